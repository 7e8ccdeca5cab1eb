/*
 * Starts a new recording when the activity's recording state is 0. It stops the FMOD service and
 * checks that storage for the recording path is mounted, asking for an SD card if it is not.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.services.FMODService;
import com.tallevel.voicechanger.utils.DialogUtils;

import org.voicechanger.app.R;

class SdCardCheckRunnable implements Runnable {
	
	final MainActivity activity;
	
	SdCardCheckRunnable(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// only start when no recording is in progress
		if (activity.recordingState == 0){
			activity.stopService(new Intent(activity, FMODService.class));
			if (!activity.isStorageMounted(AppConstants.RECORDING_PATH)){
				DialogUtils.showMessageDialog(activity, null, R.string.insert_sd_card).show();
			}
			else{
	    		// Any leftover recording is stopped before a new one starts; the state becomes 1
	    		// only if startRecording succeeds, and otherwise an error toast appears.
	    		activity.stopRecording();
		        if (activity.startRecording())
                    activity.setRecordingState(1);
                else
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
			}
		}
	}

}
