/*
 * Reacts to a chosen recording. In pick mode it returns the file to the caller as an audio/mpeg
 * URI with read permission and finishes. Otherwise it stores the selection and opens the sound
 * dialog.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.RecordingItem;
import com.tallevel.voicechanger.ResultListener;

import java.io.File;

class RecordingSelectListener implements ResultListener {
	
	final SavedRecordingsActivity activity;
	
	RecordingSelectListener(SavedRecordingsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(RecordingItem item) {
		if (activity.pickMode) {
			Uri uri = AppConstants.getFileUri(activity, new File(item.getPath()));
			Intent i = new Intent("com.tallevel.voicechanger.ACTION_RETURN_FILE");
			i.setDataAndType(uri, "audio/mpeg");
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.setResult(Activity.RESULT_OK, i);
			activity.finish();
		}
		else{
			// SetAsSoundRunnable reads selectedRecording later, so it must be set before the
			// dialog shows.
			activity.selectedRecording = item;
			activity.soundDialog.show();
		}
	}

}
