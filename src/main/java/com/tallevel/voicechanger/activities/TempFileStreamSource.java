/*
 * Supplies a stream over the owning ImportCleanupTask's camera temp file; on failure the exception
 * is printed and null is returned.
 */
package com.tallevel.voicechanger.activities;

import java.io.FileInputStream;
import java.io.InputStream;

class TempFileStreamSource implements InputStreamSource {
	
	final ImportCleanupTask task;
	
	TempFileStreamSource(ImportCleanupTask task){
		this.task = task;
	}

	@Override
	public InputStream openStream() {
		InputStream is = null;
		
		try {
			is = new FileInputStream(task.tempFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return is;
	}
	
}
