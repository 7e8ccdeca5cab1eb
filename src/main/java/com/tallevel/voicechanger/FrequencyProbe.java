package com.tallevel.voicechanger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.tallevel.voicechanger.utils.WavWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.IOUtils;

/**
 * The WAV recorder over AudioRecord ("ExtAudioRecorder"): finds the highest rate the microphone records at,
 * then records 16-bit mono PCM into a WAV file (setOutputFile, prepare, start, stop, release).
 */
public class FrequencyProbe {
    private static final int[] FREQUENCIES = {44100, 22050, 11025, 8000};

    private RecorderState state = RecorderState.ERROR;
    private int frequency;
    private String outputPath;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;
    private volatile boolean writeFailed;
    private int audioSize;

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

    public void setOutputFile(String path) {
        outputPath = path;
    }

    public void prepare() {
        if (state != RecorderState.INITIALIZING || outputPath == null) {
            state = RecorderState.ERROR;
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        state = audioRecord.getState() == AudioRecord.STATE_INITIALIZED ? RecorderState.READY : RecorderState.ERROR;
    }

    public void start() {
        if (state != RecorderState.READY) {
            state = RecorderState.ERROR;
            return;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(outputPath));
            WavWriter.writeWavHeader(out, WavWriter.channelCount, frequency, WavWriter.fmtChunkSize, WavWriter.bitsPerSample, 0);
        } catch (IOException e) {
            IOUtils.closeQuietly(out);
            state = RecorderState.ERROR;
            return;
        }
        final DataOutputStream os = out;
        audioSize = 0;
        recording = true;
        audioRecord.startRecording();
        state = RecorderState.RECORDING;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            os.write(buffer, 0, read);
                            audioSize += read;
                        }
                    }
                    os.close();
                } catch (IOException e) {
                    writeFailed = true;
                    Log.e("VOICE_CHANGER", "ExtAudioRecorder -> write failed", e);
                } finally {
                    IOUtils.closeQuietly(os);
                }
            }
        });
        thread.start();
    }

    // Stops the recording and writes the final sizes into the WAV header
    public void stop() {
        if (state != RecorderState.RECORDING) {
            state = RecorderState.ERROR;
            return;
        }
        recording = false;
        try {
            thread.join();
            audioRecord.stop();
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            WavWriter.writeWavHeader(new DataOutputStream(header), WavWriter.channelCount, frequency, WavWriter.fmtChunkSize, WavWriter.bitsPerSample, audioSize);
            RandomAccessFile file = new RandomAccessFile(outputPath, "rw");
            try {
                file.write(header.toByteArray());
            } finally {
                file.close();
            }
            // A recording whose samples could not all be written is no recording
            state = writeFailed ? RecorderState.ERROR : RecorderState.STOPPED;
        } catch (Exception e) {
            state = RecorderState.ERROR;
        }
    }

    public void release() {
        if (state == RecorderState.RECORDING) {
            stop();
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
