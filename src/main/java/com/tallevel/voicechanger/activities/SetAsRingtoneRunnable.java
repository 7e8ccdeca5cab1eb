package com.tallevel.voicechanger.activities;

import android.content.Intent;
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
		// 2: notification sound, 1: ringtone
		int ringtoneType = item.getItemId() == R.id.notificationMenu ?
				2 : 1;
		activity.savingMode = ringtoneType == 2 ? 5 : 4;
		String soundPath = ringtoneType == 2 ? AppConstants.notificationSoundPath : AppConstants.ringtonePath;	
		if (RingtoneHelper.isRingtoneSetTo(activity, ringtoneType, soundPath)){
			DialogUtils.showYesNoDialog(
					activity,
					null,
					activity.getString(ringtoneType == 2 ? R.string.set_as_notification_confirm : R.string.set_as_ringtone_confirm)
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
