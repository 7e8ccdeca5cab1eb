/*
 * Receives the work handed over by GcmBroadcastReceiver and only releases its wake lock; nothing
 * in the intent is read.
 */
package com.tallevel.voicechanger.services;

import android.app.IntentService;
import android.content.Intent;

import com.tallevel.voicechanger.receivers.GcmBroadcastReceiver;

public class GcmIntentService extends IntentService {
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}
