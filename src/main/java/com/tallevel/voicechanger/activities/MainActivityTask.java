/*
 * Background task hooks for MainActivity. On start it shows the loading dialog. On finish it hides
 * the dialog and sets recording state 2 if the recording file exists, or 0 otherwise. On
 * completion it handles the activity's current intent.
 */
package com.tallevel.voicechanger.activities;

import java.io.File;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.BaseBackgroundTask;

class MainActivityTask extends BaseBackgroundTask {
    final MainActivity activity;

    MainActivityTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onStarted() {
        activity.loadingDialog.show();
    }

    @Override
    protected void onFinished() {
        activity.loadingDialog.dismiss();
        activity.setRecordingState(new File(AppConstants.RECORDING_PATH).exists() ? 2 : 0);
    }

    @Override
    protected void onCompleted() {
        activity.handleIntent(activity.getIntent());
    }
}
