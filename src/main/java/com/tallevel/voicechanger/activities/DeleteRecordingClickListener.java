package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

/**
 * Dialog button handler that deletes the selected recording. It stores a new DeleteRecordingTask
 * in the activity's deleteTask and then executes it.
 */
class DeleteRecordingClickListener implements DialogInterface.OnClickListener{

	final SavedRecordingsActivity activity;

	DeleteRecordingClickListener(SavedRecordingsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	activity.deleteTask = new DeleteRecordingTask(this);
    	activity.deleteTask.execute();
	}
}
