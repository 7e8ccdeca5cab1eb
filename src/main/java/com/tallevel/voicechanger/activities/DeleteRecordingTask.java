/*
 * Deletes the selected recording's file in the background. Back on the UI thread, it removes the
 * recording from the adapter's list or shows an error toast.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.utils.FileScanner;

import java.io.File;

import org.voicechanger.app.R;

class DeleteRecordingTask extends AsyncTask<Void, Void, Boolean>{

	final DeleteRecordingClickListener owner;

	DeleteRecordingTask(DeleteRecordingClickListener owner){
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// selectedRecording is read both here and in onPostExecute, so it must not change while
		// the task runs.
		File file = new File(owner.activity.selectedRecording.getPath());
		boolean success = file.delete();
		
		// Actualiza el mediascanner para quitar el archivo de la galería.
		new FileScanner(owner.activity, file, 1);
		
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		// The list changes only on success. A failed delete leaves the row in place.
		if (success){
			owner.activity.adapter.recordings.remove(owner.activity.selectedRecording);
			owner.activity.adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(owner.activity, owner.activity.getString(R.string.error), Toast.LENGTH_LONG).show();
		}
	}
}
