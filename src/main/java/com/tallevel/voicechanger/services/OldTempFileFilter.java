package com.tallevel.voicechanger.services;

import android.text.format.DateUtils;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppConstants;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;

/**
 * Accepts files matching TEMP_FILE_PATTERN whose age is between ten minutes and one day, so they
 * can be watched. As a side effect, it deletes matching files older than a day.
 */
class OldTempFileFilter implements FileFilter {
    final ScanTempFilesTask task;

	OldTempFileFilter(ScanTempFilesTask task) {
        this.task = task;
	}
	
	@Override
	public boolean accept(File file) {
		boolean ret = false;
		// Age is the current time minus lastModified, with the clock read anew for each check. A
		// file 5 minutes old is skipped, 30 minutes old is accepted, and 25 hours old is deleted
		// and skipped.
		if (file.isFile() && file.getName().matches(AppConstants.TEMP_FILE_PATTERN)) {
			if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Checking: " + file.getName() + " (" + (Calendar.getInstance().getTimeInMillis() - file.lastModified()) + " ms)");
			// Older than ten minutes: watch it; older than one day: delete it
			if (Calendar.getInstance().getTimeInMillis() - file.lastModified() > 600000L) {
				if (Calendar.getInstance().getTimeInMillis() - file.lastModified() > DateUtils.DAY_IN_MILLIS) {
					if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Deleting old file: " + file.getAbsolutePath());
					file.delete();
				} else {
					ret = true;
				}
			}
		}
		return ret;
	}
}
