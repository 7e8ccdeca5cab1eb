/*
 * Drives a recording's time limit. On each tick it shows the elapsed seconds and, if the bar is
 * determinate, the percent done. When time runs out, it calls the record button's click handler as
 * if the button had been pressed.
 */
package com.tallevel.voicechanger.activities;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.tallevel.voicechanger.AppConfig;

class RecordCountDownTimer extends CountDownTimer {
    protected long totalMillis;
    final MainActivity activity;

    public RecordCountDownTimer(MainActivity activity, long totalMillis, long countDownInterval) {
        super(totalMillis, countDownInterval);
        this.activity = activity;

        this.totalMillis = totalMillis;
    }

    @Override
    public void onFinish() {
        if(AppConfig.debugEnabled)
            Log.v("VOICE_CHANGER", "MainActivity -> RecordCountDownTimer -> onFinish");

        activity.recordImageButton_Click(activity.recordImageButton);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long elapsedMillis = totalMillis - millisUntilFinished;
        // Rounds to the nearest second, so 59,600 ms elapsed shows 60.
        int seconds = Math.round((elapsedMillis) / 1000f);
        activity.showRecordingTime(seconds);

        if(!activity.recordingProgressBar.isIndeterminate()){
            // The percent is truncated: 30,000 of 120,000 ms gives 25.
            int percent = (int)(((float)(elapsedMillis) / (float)(totalMillis)) * 100);

            activity.recordingProgressBar.setProgress(percent);
        }

        // Only in offline mode, with a 120,000 ms limit and recording still in progress (state 1),
        // the increase-recording layout appears from 60 seconds onward.
        if((AppConfig.offlineMode) && (totalMillis == 120000) && (seconds >= 60) && (activity.recordingState == 1)){
            activity.increaseRecordingLayout.setVisibility(View.VISIBLE);
        }
    }
}
