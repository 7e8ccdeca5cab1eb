/*
 * Drives the recording-time display and the progress during a timed piano recording, and stops the
 * recording when the time runs out.
 */
package com.tallevel.voicechanger.activities;

import android.os.CountDownTimer;

class PianoCountDownTimer extends CountDownTimer{

	final PianoActivity activity;
	
	protected long totalMillis;
	
	public PianoCountDownTimer(PianoActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		
		this.activity = activity;
		this.totalMillis = millisInFuture;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		long elapsedTime = totalMillis - millisUntilFinished;
		// Rounds to whole seconds. With 60000 ms in total and 58600 ms left, 1400 ms have elapsed
		// and 1 is shown.
		int secondsElapsed = Math.round(elapsedTime / 1000f);
		activity.updateRecordingTime(secondsElapsed);
		
		activity.updateProgress(elapsedTime, totalMillis);
	}

	@Override
	public void onFinish() {
		activity.stopRecording(2000);
	}
}
