/*
 * Completion callback registered by TextToWavFile.onInit below API 15: it reports 2 if the job was
 * cancelled, 0 if the output file exists, otherwise 1, through owner.notifyFinished.
 */
package com.tallevel.voicechanger;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;

class LegacyUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
    final TextToWavFile owner;

    LegacyUtteranceListener(TextToWavFile owner) {
        this.owner = owner;
    }

    public void onUtteranceCompleted(String utteranceId) {
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> OnUtteranceCompleted");
        if(owner.cancelled) owner.notifyFinished(2);
        else if(owner.outputPath != null && new File(owner.outputPath).exists()) owner.notifyFinished(0);
        else owner.notifyFinished(1);
    }
}
