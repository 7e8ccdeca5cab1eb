/*
 * Writes an eight-sample, 16-bit WAV and checks that decoding it into two bars gives each bar the
 * minimum and maximum of its whole four-sample block, as a fraction of 32768. The first block
 * {0,0,0,16384} must give max 0.5 and min 0; the second block {0,0,-8192,0} must give max 0 and
 * min -0.25.
 */
package com.tallevel.voicechanger.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tallevel.voicechanger.utils.WavWriter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveformLoadTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachBarSpansTheLowestAndHighestSampleOfItsWholeBlock() throws Exception {
        // two bars of four samples each; the peaks are in the second half of each block
        short[] samples = {0, 0, 0, 16384, 0, 0, -8192, 0};
        File wav = new File(app.getCacheDir(), "bars.wav");
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(wav))) {
            // The data size is 8 samples × 2 bytes = 16 bytes.
            WavWriter.writeWavHeader(os, (short) 1, 8000, 16, (short) 16, samples.length * 2);
            for (short s : samples) {
                // DataOutputStream writes big-endian, while WAV samples are little-endian, so each
                // short is byte-swapped first.
                os.writeShort(Short.reverseBytes(s));
            }
        }
        WaveformData bars = new WaveformLoadTask(new WaveformView(app, null)).decodeSamples(wav.getPath(), "2");
        // A delta of 0 demands exact values; 16384/32768 and -8192/32768 are exact in float.
        assertEquals(0.5f, bars.maxValues[0], 0);
        assertEquals(0f, bars.minValues[0], 0);
        assertEquals(0f, bars.maxValues[1], 0);
        assertEquals(-0.25f, bars.minValues[1], 0);
    }
}
