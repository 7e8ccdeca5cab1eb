/*
 * Accepts only regular files whose whole name matches the pattern the owning LoadRecordingsTask
 * built for the current tab.
 */
package com.tallevel.voicechanger.activities;

import java.io.File;
import java.io.FileFilter;

class RecordingFileFilter implements FileFilter {
	
	final LoadRecordingsTask task;
	
	RecordingFileFilter(LoadRecordingsTask task){
		this.task = task;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().matches(task.filePattern);
	}
}
