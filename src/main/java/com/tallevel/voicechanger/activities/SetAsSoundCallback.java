/*
 * Reports the outcome of setting a saved recording as a system sound.
 */
package com.tallevel.voicechanger.activities;

import android.media.RingtoneManager;
import android.widget.Toast;

import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.ResultCallback;

import org.voicechanger.app.R;

class SetAsSoundCallback implements ResultCallback {
	
	final SetAsSoundRunnable runnable;
	
	SetAsSoundCallback(SetAsSoundRunnable runnable){
		this.runnable = runnable;
	}

	@Override
	public void onResult(int resultCode) {
		// 1: the sound was created but has to be set by the user in the system settings
		if (resultCode == 1)
    	{
			// The message is picked by notification or ringtone type and formatted with the app
			// name, and its OK button opens the system sound settings through
			// SetAsSoundDialogOkListener.
			DialogUtils.createMessageDialog(
    				runnable.activity,
    				null,
    				String.format(
		    				runnable.activity.getString(runnable.soundType == RingtoneManager.TYPE_NOTIFICATION ?
		    						R.string.notification_sound_created : R.string.ringtone_created)
		    				+ "\n\n"
		    				+ runnable.activity.getString(R.string.set_it_on_next_screen),
	    					runnable.activity.getString(R.string.app_name)),
    				new SetAsSoundDialogOkListener(this),
    				true).show();
			
    	}
    	else{
			// Code 0 shows the success text, and any code other than 0 or 1 shows the error text.
			Toast.makeText(
					runnable.activity,
					runnable.activity.getString(resultCode == 0 ? R.string.completed_succefully : R.string.error),
					Toast.LENGTH_LONG).show();
    	}
	}

}
