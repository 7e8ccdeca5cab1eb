/*
 * Receives the text-to-WAV engine's lifecycle callbacks for the settings screen. When the engine
 * reports it is initialized, whatever the status code, it posts a StartTaskRunnable to the UI
 * thread, which starts loading locales. The start and finish callbacks do nothing.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.TextToWavFile;
import com.tallevel.voicechanger.TextToWavListener;

class ConversionListener implements TextToWavListener {
    final MainPreferenceActivity activity;

    ConversionListener(MainPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitialized(TextToWavFile task, int statusCode) {
        activity.runOnUiThread(new StartTaskRunnable(this, task));
    }

    @Override
    public void onStarted(TextToWavFile task) {
    }

    @Override
    public void onFinished(TextToWavFile task, int resultCode) {
    }
}
