/*
 * Checks the app's Converter with real decoding. A 1-second 44.1 kHz sine WAV is encoded to MP3
 * with LameMp3Encoder and converted to 8000 Hz mono. The output's channel count, sample rate and
 * data length are then read back from the WAV header. A text file named .mp3 must make convert
 * throw without leaving a WAV that holds any audio data.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void convertTurnsAnMp3IntoAMonoWavAtTheGivenRate() throws Exception {
        File wav = new File(AppConstants.TEMP_DIR, "in.wav");
        File mp3 = new File(AppConstants.TEMP_DIR, "in.mp3");
        File out = new File(AppConstants.TEMP_DIR, "out.wav");
        Audio.writeSine(wav, 44100, 1000);
        LameMp3Encoder.getInstance().encode(wav.getPath(), 69, mp3.getPath(), 44100);

        Converter.getInstance().convert(app, mp3.getPath(), out.getPath(), 8000, 1);
        try (RandomAccessFile file = new RandomAccessFile(out, "r")) {
            // In the 44-byte WAV header, offset 22 holds the channel count (2 bytes), followed by
            // the sample rate (4 bytes), both little-endian; hence reverseBytes on
            // RandomAccessFile's big-endian reads.
            file.seek(22);
            assertEquals(1, Short.reverseBytes(file.readShort()));
            assertEquals(8000, Integer.reverseBytes(file.readInt()));
            // One second at 8000 Hz 16-bit mono is 16000 bytes after the header; the decoded
            // length may differ by up to 1600 bytes, which is 100 ms.
            assertEquals(8000 * 2, file.length() - 44, 8000 * 2 / 10);
        }
    }

    @Test
    public void aTextFileGivenAsAudioThrows() throws Exception {
        File text = new File(AppConstants.TEMP_DIR, "notes.mp3");
        text.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(text)) {
            w.write("not audio at all");
        }
        File out = new File(AppConstants.TEMP_DIR, "notes.wav");
        try {
            Converter.getInstance().convert(app, text.getPath(), out.getPath(), 8000, 1);
            fail();
        } catch (Exception expected) {
            // A file holding only a header (44 bytes or less) is tolerated; any audio data after
            // it is not.
            assertFalse(out.exists() && out.length() > 44);
        }
    }
}
