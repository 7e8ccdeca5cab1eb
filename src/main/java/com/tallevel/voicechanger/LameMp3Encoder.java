/*
 * Wraps the native mp3lame library, loaded once when the class is first used, behind a lazily
 * created shared instance. encode configures the native encoder, converts a WAV file to MP3, then
 * releases the encoder, in that order, and returns the native encodeFile result.
 */
package com.tallevel.voicechanger;

public class LameMp3Encoder {

    static {
        System.loadLibrary("mp3lame");
    }

    private static LameMp3Encoder instance;

    public static LameMp3Encoder getInstance() {
        if (instance == null) {
            instance = new LameMp3Encoder();
        }
        return instance;
    }

    public int encode(String wavFile, int channels, String mp3File, int sampleRate) {
        initEncoder(1, sampleRate, 64, 3, 2);
        int samples = encodeFile(wavFile, channels, mp3File);
        destroyEncoder();
        return samples;
    }

    public void cancelEncoding() {
        cancel();
    }

    private native void initEncoder(int inChannels, int inSamplerate, int inBitrate, int quality, int decimalQuality);
    private native int encodeFile(String sourceFilePath, int inChannels, String mp3FilePath);
    private native void cancel();
    private native void destroyEncoder();
}
