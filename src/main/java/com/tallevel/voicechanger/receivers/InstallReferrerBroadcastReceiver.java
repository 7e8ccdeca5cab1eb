/*
 * Hands each broadcast it receives, with extras such as "referrer", to
 * InstallReferrerIntentService under a wake lock. That service releases the lock once it has
 * handled the intent.
 */
package com.tallevel.voicechanger.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.tallevel.voicechanger.services.InstallReferrerIntentService;

public class InstallReferrerBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        // Start the service, keeping the device awake while it is launching.
        ComponentName cn = new ComponentName(context.getPackageName(), InstallReferrerIntentService.class.getName());
        // startWakefulService ties the wake lock to this intent. The lock is released when the
        // service passes the intent to completeWakefulIntent.
        startWakefulService(context, intent.setComponent(cn));
        setResultCode(Activity.RESULT_OK);
    }
}
