/*
 * Handles the referrer broadcast on IntentService's worker thread. It stores the "referrer" extra
 * through AppSettings.setRewardBuid and queues an AcceptInvitationJob, then releases the wake lock
 * taken by InstallReferrerBroadcastReceiver.
 */
package com.tallevel.voicechanger.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.jobs.AcceptInvitationJob;
import com.tallevel.voicechanger.receivers.InstallReferrerBroadcastReceiver;

public class InstallReferrerIntentService extends IntentService {

	public InstallReferrerIntentService() {
		super("InstallReferrerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// Without a referrer, nothing is stored or queued, but the wake lock is still released
		// below.
		if (referrer != null) {
			if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Install referrer: " + referrer);
			
			AppSettings.setRewardBuid(this, referrer);
			
			VoiceChangerApplication.getInstance().getJobManager().addJob(new AcceptInvitationJob());
		}
		
		InstallReferrerBroadcastReceiver.completeWakefulIntent(intent);
	}

}
