/*
 * Progress callback used from API 15 on: a finished utterance reports 2 if cancelled, 0 if the
 * output file exists and 1 otherwise; an error reports 2 if cancelled, else 1. Start events are
 * ignored because synthesize already reports started.
 */
package com.tallevel.voicechanger;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.io.File;

class UtteranceListener extends UtteranceProgressListener {
    final TextToWavFile owner;

    UtteranceListener(TextToWavFile owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(String utteranceId) {
        //ignore
    }

    @Override
    public void onDone(String utteranceId) {
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> onDone");
        if(owner.cancelled) owner.notifyFinished(2);
        else if(owner.outputPath != null && new File(owner.outputPath).exists()) owner.notifyFinished(0);
        else owner.notifyFinished(1);
    }

    @Override
    public void onError(String utteranceId) {
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> onError");
        if(owner.cancelled) owner.notifyFinished(2);
        else owner.notifyFinished(1);
    }
}
