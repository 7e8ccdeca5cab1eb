/*
 * Test helpers shared by the Robolectric tests. writeSine writes a mono 16-bit PCM WAV of a 440 Hz
 * tone. lengthMs measures any audio file by decoding it to 8000 Hz mono through the app's
 * Converter. microphone makes Robolectric's AudioRecord deliver a fixed number of bytes. await
 * polls a condition while running the main looper.
 */
package com.tallevel.voicechanger;

import android.os.Looper;

import com.tallevel.voicechanger.utils.WavWriter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAudioRecord;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a sine WAV, and waiting for background work while the main looper runs. */
public class Audio {
    public static void writeSine(File file, int rate, int ms) throws IOException {
        // Example: 22050 Hz for 500 ms gives 11025 samples, which is 22050 data bytes at 2 bytes
        // per sample.
        int samples = rate * ms / 1000;
        ByteBuffer data = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            // Amplitude 8000 out of the 16-bit maximum 32767 keeps the tone well clear of
            // clipping.
            data.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        file.getParentFile().mkdirs();
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(file))) {
            WavWriter.writeWavHeader(os, (short) 1, rate, 16, (short) 16, samples * 2);
            os.write(data.array());
        }
    }

    // The length of an audio file, decoded through the app's Converter
    public static long lengthMs(String path) throws Exception {
        File wav = new File(path + ".decoded.wav");
        Converter.getInstance().convert(org.robolectric.RuntimeEnvironment.getApplication(), path, wav.getPath(), 8000, 1);
        // At 8000 Hz mono 16-bit there are 16000 bytes a second, which is 16 bytes a millisecond;
        // for example, 8000 bytes after the header give 500 ms.
        long ms = (wav.length() - WavWriter.HEADER_SIZE) / 16;
        wav.delete();
        return ms;
    }

    // The microphone (Robolectric's AudioRecord) gives ms of 44100 Hz 16-bit samples, then none; left[0] counts the bytes still to give
    public static int[] microphone(int ms) {
        // 44100 samples per second × 2 bytes × ms / 1000; for example, 500 ms gives 44100 bytes. A
        // one-element array lets the anonymous reader count down and lets tests watch it reach 0.
        final int[] left = {44100 * 2 * ms / 1000};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Reports up to size bytes as read, without writing into data, and 0 once the
                // count is spent.
                int n = Math.min(size, left[0]);
                left[0] -= n;
                return n;
            }
        });
        return left;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        // 20-second deadline. Each failed check idles the main looper so posted callbacks run,
        // then sleeps 20 ms to give background threads time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
