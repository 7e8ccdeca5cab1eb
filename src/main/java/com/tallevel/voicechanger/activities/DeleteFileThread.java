/*
 * Deletes the file at the given path on a thread of its own, so the caller does not wait on file
 * I/O.
 */
package com.tallevel.voicechanger.activities;

import java.io.File;

class DeleteFileThread extends Thread{

	final PianoActivity activity;
	final String path;

	DeleteFileThread(PianoActivity activity, String path){
		this.activity = activity;
		this.path = path;
	}
	
	@Override
	public void run() {
		super.run();
		// The boolean result of delete is ignored, so a failed delete goes unnoticed.
		new File(path).delete();
	}
}
