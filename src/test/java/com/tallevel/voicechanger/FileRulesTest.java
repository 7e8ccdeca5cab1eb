/*
 * Plain JUnit tests, without Robolectric, of three areas: file naming and .nomedia handling in
 * FileUtil, silence padding and header sizes in WavWriter, and locale strings in AppSettings. Each
 * test works in a fresh TemporaryFolder that JUnit deletes afterwards, so files from one test
 * never affect another.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallevel.voicechanger.utils.FileUtil;
import com.tallevel.voicechanger.utils.WavWriter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uniqueFileCountsUpPastTakenNames() throws Exception {
        File dir = tmp.getRoot();
        // A free name comes back unchanged; nothing is created on disk.
        assertEquals("voice.mp3", FileUtil.uniqueFile(dir.getPath(), "voice.mp3").getName());
        new File(dir, "voice.mp3").createNewFile();
        new File(dir, "voice-1.mp3").createNewFile();
        // With voice.mp3 and voice-1.mp3 taken, uniqueFile tries -1 and then -2, and stops at the
        // first name that does not exist.
        assertEquals("voice-2.mp3", FileUtil.uniqueFile(dir.getPath(), "voice.mp3").getName());
    }

    @Test
    public void mediaHiddenAddsAndRemovesNomedia() {
        File dir = tmp.getRoot();
        // Both calls must report success: creating the marker file, then deleting it.
        assertTrue(FileUtil.setMediaHidden(dir, true));
        assertTrue(new File(dir, ".nomedia").exists());
        assertTrue(FileUtil.setMediaHidden(dir, false));
        assertFalse(new File(dir, ".nomedia").exists());
    }

    @Test
    public void wavPaddingAppendsSilenceAndFixesTheHeaderSizes() throws Exception {
        File src = tmp.newFile("in.wav");
        File dst = new File(tmp.getRoot(), "out.wav");
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(src))) {
            // Source: a 100-byte WAV of zero samples at 8000 Hz.
            WavWriter.writeWavHeader(os, (short) 1, 8000, 16, (short) 16, 100);
            os.write(new byte[100]);
        }
        // The expected sizes below treat the last argument as 2 seconds of silence appended: 2 ×
        // 16000 bytes at 8000 Hz 16-bit mono.
        WavWriter.writeWavFile(src.getPath(), 8000, dst.getPath(), 2);
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(dst.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 100 original bytes plus 32000 bytes of silence gives 32100 data bytes.
        int audio = 100 + 2 * 16000;
        assertEquals(44 + audio, wav.capacity());
        // The RIFF size at offset 4 counts everything after its own 8 bytes: data + 36.
        assertEquals(audio + 36, wav.getInt(4));
        assertEquals(8000, wav.getInt(24));
        // The byte rate at offset 28 is 8000 Hz × 2 bytes = 16000; offset 40 holds the data chunk
        // size.
        assertEquals(16000, wav.getInt(28));
        assertEquals(audio, wav.getInt(40));
    }

    @Test
    public void localesSurviveFormatAndParse() {
        for (Locale locale : new Locale[]{new Locale("es"), new Locale("en", "GB"), new Locale("ja", "JP", "JP")}) {
            // A language alone, a language with a country, and one with a variant must each come
            // back equal after formatting and parsing.
            assertEquals(locale, AppSettings.parseLocale(AppSettings.formatLocale(locale)));
        }
        // A missing country and variant are written as the text null, joined with '-'.
        assertEquals("fr-null-null", AppSettings.formatLocale(Locale.FRENCH));
        // A string that is only the separator parses to the device's default locale.
        assertEquals(Locale.getDefault(), AppSettings.parseLocale(AppSettings.getLocaleSeparator()));
    }
}
