/*
 * Deletes the activity's video file off the UI thread. On success it hands the removed path to a
 * FileScanner and closes the activity.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.utils.FileScanner;

import java.io.File;

import org.voicechanger.app.R;

class DeleteVideoTask extends AsyncTask<Void, Void, Boolean> {
	
	final DeleteVideoClickListener listener;
	
	DeleteVideoTask(DeleteVideoClickListener listener){
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return deleteFile(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
	
	protected Boolean deleteFile(Void... params){
		// File.delete returns false rather than throwing when the file is missing or can't be
		// removed.
		return new File(listener.activity.videoPath).delete();
		
	}
	
	protected void showResult(Boolean result){
		// A failed delete leaves the activity open and shows an error toast.
		if (result){
			new FileScanner(
					listener.activity.getApplicationContext(),
					new File(listener.activity.videoPath), 1);
			listener.activity.finish();
		}
		else{
			Toast.makeText(listener.activity, R.string.error, Toast.LENGTH_LONG).show();
		}
	}
}
