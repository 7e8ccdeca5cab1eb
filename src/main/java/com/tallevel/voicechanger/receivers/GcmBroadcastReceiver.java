/*
 * Forwards each received push intent to GcmIntentService in this package. It rewrites the intent's
 * component so the same intent targets the service, starts it with a wake lock held through
 * startWakefulService, and reports RESULT_OK to the ordered broadcast.
 */
package com.tallevel.voicechanger.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.tallevel.voicechanger.services.GcmIntentService;

/** Hands the received message to GcmIntentService, keeping the device awake while it starts. */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName cn = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(cn));
        setResultCode(Activity.RESULT_OK);
    }
}
