/*
 * Sets the current sound as the ringtone or notification sound through a service intent. It asks
 * for confirmation first when the system sound already points at the app's file.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.media.RingtoneManager;
import android.view.MenuItem;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.RingtoneHelper;

import org.voicechanger.app.R;

class SetAsRingtoneRunnable implements Runnable {
	
	final MainActivity activity;
	final MenuItem item;
	final Intent intent;
	
	SetAsRingtoneRunnable(MainActivity activity, MenuItem item, Intent intent){
		this.activity = activity;
		this.item = item;
		this.intent = intent;
	}

	@Override
	public void run() {
		// Only the notification menu item picks TYPE_NOTIFICATION; every other item picks
		// TYPE_RINGTONE.
		int ringtoneType = item.getItemId() == R.id.notificationMenu ?
				RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
		// Notification gives saving mode 5 and the notification path, while ringtone gives 4 and
		// the ringtone path.
		activity.savingMode = ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? 5 : 4;
		String soundPath = ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? AppConstants.notificationSoundPath : AppConstants.ringtonePath;	
		// If the sound is already set to this path, a yes/no dialog with
		// SetAsRingtoneDialogListener holds back the service start; otherwise the service starts
		// at once.
		if (RingtoneHelper.isRingtoneSetTo(activity, ringtoneType, soundPath)){
			DialogUtils.showYesNoDialog(
					activity,
					null,
					activity.getString(ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? R.string.set_as_notification_confirm : R.string.set_as_ringtone_confirm)
					+ ". " + activity.getString(R.string.are_you_sure),
					new SetAsRingtoneDialogListener(this)
					).show();
		}
		else{
			activity.showProgress();
			activity.startService(intent);
		}
		
	}

}
