/*
 * When the dialog is cancelled, resets savingMode to 0, stops FMODService and cancels whichever
 * load, speech and save tasks exist. Each AsyncTask reference is set to null after cancel(true).
 * The speech task is cancelled and shut down, but its reference is kept.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.tallevel.voicechanger.services.FMODService;

class RecordingCancelListener implements DialogInterface.OnCancelListener{
    final MainActivity activity;

    RecordingCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.savingMode = 0;

        activity.stopService(new Intent(activity, FMODService.class));

        if ((activity.loadFileTask != null) && (!activity.loadFileTask.isCancelled())) {
            activity.loadFileTask.cancel(true);
            activity.loadFileTask = null;
        }

        if ((activity.loadUriTask != null) && (!activity.loadUriTask.isCancelled())) {
            activity.loadUriTask.cancel(true);
            activity.loadUriTask = null;
        }

        if (activity.speechTask != null) {
            activity.speechTask.cancel();
            activity.speechTask.shutdown();
        }

        if ((activity.saveTask != null) && (!activity.saveTask.isCancelled())) {
            activity.saveTask.cancel(true);
            activity.saveTask = null;
        }
    }
}
