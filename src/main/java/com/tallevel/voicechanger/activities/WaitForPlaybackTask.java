/*
 * Shows the loading dialog and waits in the background, first for delayMillis and then until the
 * activity stops writing its WAV. It then hides the dialog and runs the callback.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

class WaitForPlaybackTask extends AsyncTask<Void, Void, Void>{

	final PianoActivity activity;
	final int delayMillis;
	final Runnable callback;

	WaitForPlaybackTask(PianoActivity activity, int delayMillis, Runnable callback){
		this.activity = activity;
		this.delayMillis = delayMillis;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.loadingDialog.show();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (delayMillis > 0){
				Thread.sleep(delayMillis);
			}
			
			// Polls every 500 ms. An interrupt ends the wait early, and the callback still runs
			// unless the task was cancelled.
			while (activity.isWavWriting()){
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {}
		
		return null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.loadingDialog.dismiss();
	}
	
	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		activity.loadingDialog.dismiss();
		callback.run();
	}
}
