/*
 * Deletes the current recording and output mp3 files off the UI thread. It then resets the
 * recording state to 0 and shows a success toast.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConstants;

import java.io.File;

import org.voicechanger.app.R;

class ResetSettingsTask extends AsyncTask<Void, Void, Void> {
	
	final ResetSettingsClickListener listener;
	
	ResetSettingsTask(ResetSettingsClickListener listener){
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return resetSettings(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
	
	protected Void resetSettings(Void... params)
	{
		// The delete results are ignored, so a missing file still counts as done.
		new File(AppConstants.RECORDING_PATH).delete();
		new File(AppConstants.OUTPUT_MP3_PATH).delete();
		return null;
	}
	
	protected void showResult(Void result){
		super.onPostExecute(result);
		// State 0 is the state SdCardCheckRunnable requires before it starts a recording.
		listener.activity.setRecordingState(0);
	    Toast.makeText(listener.activity, listener.activity.getString(R.string.completed_succefully), Toast.LENGTH_LONG).show();
	}
}
