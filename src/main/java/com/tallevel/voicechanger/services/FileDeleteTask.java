/*
 * Deletes one watched file on a background thread, then stops its observer on the main thread.
 * Stopping the observer cancels its pending timer and runs its onStopped hook.
 */
package com.tallevel.voicechanger.services;

import android.os.AsyncTask;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

import java.io.File;

class FileDeleteTask extends AsyncTask<Void, Void, Void> {
    final ObserverDeleteRunnable runnable;

	FileDeleteTask(ObserverDeleteRunnable runnable) {
		super();
        this.runnable = runnable;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return deleteFile(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		finishDeletion(result);
	}

	protected Void deleteFile(Void... params) {
		if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Deleting file: " + runnable.observer.fileName);
		
		// The delete result is not checked; the observer is stopped afterwards either way.
		new File(runnable.observer.path).delete();
		
		return null;
	}

	protected void finishDeletion(Void result) {
		super.onPostExecute(result);
		
		runnable.observer.stopWatching();
	}
}
