/*
 * Runs one scan for DeleteTempFilesService. In the background, it deletes temp files older than a
 * day from TEMP_DIR and lists files to watch in RECORDINGS_DIR through OldTempFileFilter. Back on
 * the main thread, it adds observers for new files or stops the service when there is nothing to
 * watch.
 */
package com.tallevel.voicechanger.services;

import android.Manifest;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import com.tallevel.cache.permission.PermissionHelper;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.utils.FileUtil;

import java.io.File;
import java.util.Calendar;

class ScanTempFilesTask extends AsyncTask<Void, Void, File[]> {
    final DeleteTempFilesService service;

	ScanTempFilesTask(DeleteTempFilesService service) {
		super();
        this.service = service;
	}
	
	@Override
	protected File[] doInBackground(Void... params) {
		return listTempFiles(params);
	}
	
	@Override
	protected void onPostExecute(File[] result) {
		watchFiles(result);
	}
	
	protected File[] listTempFiles(Void... params) {

		// Cleaning TEMP_DIR requires write permission; the RECORDINGS_DIR listing below runs
		// whether or not it is granted.
		if (PermissionHelper.hasPermission(service, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			File tempDir = new File(AppConstants.TEMP_DIR);
			if (tempDir.exists() && tempDir.isDirectory()) {
	            File[] files = tempDir.listFiles();
	            if (files != null) {
		            for (File file : files) {
						if (file.isFile() && file.getName().matches(AppConstants.TEMP_FILE_PATTERN)) {
							// Older than one day
							if (Calendar.getInstance().getTimeInMillis() - file.lastModified() > DateUtils.DAY_IN_MILLIS) {
								file.delete();
							}
						}
					}
		            // Removes the temp directory once the cleanup leaves it empty.
		            if (FileUtil.isEmptyDirectory(tempDir)) tempDir.delete();
	            }
			}
		}
		
		File folder = new File(AppConstants.RECORDINGS_DIR);
        // listFiles returns null when the folder is missing or cannot be read. The filter may also
        // delete day-old files while listing.
        return folder.listFiles(new OldTempFileFilter(this));
	}
	
	protected void watchFiles(File[] files) {
		// With no files found and no observers left from earlier scans, the service has nothing to
		// wait for and stops itself.
		if ((files == null || files.length == 0) && service.observers.size() == 0) {				
			if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "No files to watch for -> Stop service");
				
			service.stopSelf();
		} else if (files != null) {				
			for (File f : files) {					
				String path = f.getAbsolutePath();
				// Observers are keyed by absolute path, so a file watched since an earlier scan
				// does not get a second observer.
				if (!service.observers.containsKey(path)) {
					TempFileObserver observer = new ServiceFileObserver(this, path);
					service.observers.put(path, observer);
					observer.startWatching();
				}
			}
		}
	}
}
