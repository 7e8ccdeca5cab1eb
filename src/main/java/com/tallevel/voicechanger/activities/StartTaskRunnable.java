/*
 * Creates a LocaleLoadTask for the initialized text-to-WAV engine, stores it in the settings
 * activity's loadTask field and starts it.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.TextToWavFile;

class StartTaskRunnable implements Runnable {
    final ConversionListener owner;
    final TextToWavFile task;

    StartTaskRunnable(ConversionListener owner, TextToWavFile task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        owner.activity.loadTask = new LocaleLoadTask(this);
        owner.activity.loadTask.execute();
    }
}
