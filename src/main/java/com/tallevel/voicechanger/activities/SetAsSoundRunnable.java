/*
 * Sets the activity's selected recording as a system sound of the given type and title. It passes
 * the app name twice and a SetAsSoundCallback for the result.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.utils.RingtoneHelper;

import org.voicechanger.app.R;

class SetAsSoundRunnable implements Runnable {
	
	final SavedRecordingsActivity activity;
	final int soundType;
	final String title;
	
	SetAsSoundRunnable(SavedRecordingsActivity activity, int soundType, String title){
		this.activity = activity;
		this.soundType = soundType;
		this.title = title;
	}

	@Override
	public void run() {
		// selectedRecording must already be set, as RecordingSelectListener does before it opens
		// the sound dialog.
		RingtoneHelper.setRingtoneAsync(
				activity,
    			soundType,
    			activity.selectedRecording.getPath(),
    			title,
    			false,
    			activity.getString(R.string.app_name),
    			activity.getString(R.string.app_name),
    			new SetAsSoundCallback(this));
	}

}
