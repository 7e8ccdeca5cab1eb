package com.tallevel.voicechanger;

import android.content.Context;

import java.io.File;

/** Tidies the recordings folders in the background (CleanupTask) and reports its steps to the subclass. */
public abstract class BaseBackgroundTask {

    public void execute(Context context) {
        new CleanupTask(this, context).execute(new File(AppConstants.RECORDINGS_DIR), new File(AppConstants.TEMP_DIR));
    }

    void onStart() {
        onStarted();
    }

    void onFinish() {
        onFinished();
    }

    void onCleanup() {
        onCompleted();
    }

    protected abstract void onStarted();

    protected abstract void onFinished();

    protected abstract void onCompleted();
}
