/*
 * Supplies a stream over a local file, which ImportIntentTask uses to read a downloaded image.
 */
package com.tallevel.voicechanger.activities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class FileStreamSource implements InputStreamSource {
	
	final ImportIntentTask task;
	final File file;
	
	FileStreamSource(ImportIntentTask task, File file){
		this.task = task;
		this.file = file;
	}

	@Override
	public InputStream openStream() {
		// Stays null when the file can't be opened; the exception is only printed, so callers must
		// check for null.
		InputStream is = null;
		
		try {
			is = new FileInputStream(file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return is;
	}
	
}
