/*
 * Connects a TempFileObserver to DeleteTempFilesService. An accessed file schedules the service's
 * next run, and a stopped observer removes itself from the observers map, stopping the service if
 * it was the last one.
 */
package com.tallevel.voicechanger.services;

import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

class ServiceFileObserver extends TempFileObserver {
    final ScanTempFilesTask task;

	ServiceFileObserver(ScanTempFilesTask task, String path) {
		super(path);
        this.task = task;
	}
	
	@Override
	protected void onExpired() {
		super.onExpired();
		DeleteTempFilesService.scheduleNextRun(task.service);
	}
	
	@Override
	public void onStopped() {
		super.onStopped();		
		task.service.observers.remove(path);
		if (task.service.observers.size() == 0) {
			if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "No more files to observe -> Stop service");
			task.service.stopSelf();
		}
	}

}
