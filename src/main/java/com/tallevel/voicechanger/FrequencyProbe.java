package com.tallevel.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/** The WAV recorder over AudioRecord ("ExtAudioRecorder"): finds the highest rate the microphone records at. */
public class FrequencyProbe {
    private static final int[] FREQUENCIES = {44100, 22050, 11025, 8000};

    private RecorderState state = RecorderState.ERROR;
    private int frequency;

    // Only uncompressed (PCM, WAV) recording is done here: a compressed recorder is in the ERROR state
    public static FrequencyProbe create(boolean compressed) {
        FrequencyProbe probe = new FrequencyProbe();
        if (!compressed) {
            for (int frequency : FREQUENCIES) {
                if (canRecordAt(frequency)) {
                    probe.frequency = frequency;
                    probe.state = RecorderState.INITIALIZING;
                    break;
                }
            }
        }
        return probe;
    }

    private static boolean canRecordAt(int frequency) {
        int bufferSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
        } catch (Exception e) {
            if (AppConfig.debugEnabled) {
                Log.v("VOICE_CHANGER", "ExtAudioRecorder -> cannot record at " + frequency + " Hz: " + e.getMessage());
            }
            return false;
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    public RecorderState getState() {
        return state;
    }

    public int getFrequency() {
        return frequency;
    }
}
