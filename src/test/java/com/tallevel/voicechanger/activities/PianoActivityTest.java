/*
 * Robolectric tests that drive the piano screen through real touch events, menu clicks and dialog
 * buttons. They check waveform markers, active channels, the recording state and the files
 * produced. Each test starts from a 3-second sine written to the recording path. The audio engine
 * runs on the wall clock while key updates run on the main looper, so until() advances both
 * together, and Audio.await waits on background work such as encoding and deletion. Recording goes
 * from the record menu through the limit prompt (state 1) to stop or the 20-second limit, then the
 * title prompt (state 0), which encodes or deletes the temporary wav.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.Audio;
import com.tallevel.voicechanger.Converter;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.views.WaveformView;
import com.tallevel.voicechanger.views.Waveforms;
import com.tallevel.voicechanger.utils.PreferencesHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.cmc.music.myid3.MyID3;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.voicechanger.app.R;

@RunWith(RobolectricTestRunner.class)
public class PianoActivityTest {
    /**
     * Application context, used to grant permissions and to read settings and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // As the drawer starts it, on a 3-second recording of a 440 Hz sine at 22050 Hz
    private PianoActivity start(boolean forResult) throws Exception {
        // 3000 ms at 22050 Hz is 66150 samples, written where the screen loads its recording.
        Audio.writeSine(new File(AppConstants.RECORDING_PATH), 22050, 3000);
        // Storage permission is granted before setup so the screen can use storage without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(PianoActivity.class, new Intent(app, PianoActivity.class)
                .putExtra("extra.PianoActivity.ShownForResult", forResult)).setup().get();
    }

    // Runs the screen (key updates every 33 ms of the looper's clock, the engine on the wall clock) until the condition holds
    private static void until(Callable<Boolean> condition) throws Exception {
        // A 20-second real-time deadline. Each round moves the looper clock 33 ms and sleeps 10 ms
        // of real time so the engine thread can advance.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            Thread.sleep(10);
        }
    }

    /**
     * Waits ms of real time while the looper keeps advancing 33 ms per round, so looper time runs
     * independently of the real time waited.
     */
    private static void play(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end);
    }

    // A touch through the window on view v; xy: v's coordinates of each pointer
    private static void touch(Activity a, View v, int action, float... xy) {
        // Adds the view's window offset, because Activity.dispatchTouchEvent hit-tests from the
        // window root.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // xy holds x,y pairs, so there are xy.length / 2 pointers. Ids equal indices, so a pointer
        // index shifted into the action picks the pointer with the same id.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + xy[2 * i];
            coords[i].y = at[1] + xy[2 * i + 1];
        }
        // Down and event times are 0, meta and button state 0, x and y precision 1, and device id,
        // edge flags, source and flags 0.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    // Key 8 (black, at the top between the 5th and 6th white keys) and key 18 (the last white key); 11 white keys
    private static float[] key8(PianoActivity a) {
        // x at 5/11 of the width is the boundary between the 5th and 6th white keys (500 of 1100
        // px). y = 10 is near the top, where the black keys are.
        return new float[]{a.pianoView.getWidth() * 5 / 11f, 10};
    }

    private static float[] key18(PianoActivity a) {
        // 10.5/11 of the width is the middle of the 11th white key, and 10 px above the bottom is
        // below the black keys.
        return new float[]{a.pianoView.getWidth() * 10.5f / 11f, a.pianoView.getHeight() - 10};
    }

    /**
     * Idling afterwards runs the work that the button's handler posts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog titlePrompt(PianoActivity a) throws Exception {
        // Waits until the title dialog exists and shows; by then recording has ended and the state
        // is back to 0.
        Audio.await(() -> a.recordingTitleDialog != null && a.recordingTitleDialog.isShowing());
        assertEquals(0, a.recordingState);
        return a.recordingTitleDialog;
    }

    // Record, through the 20-second limit prompt (ads are on) answered "no"
    private static void record(PianoActivity a, boolean neverAskAgain) {
        // The record menu opens the limit prompt. The checkbox is set before answering so it
        // applies with the answer. The negative button starts recording, which gives state 1.
        shadowOf(a).clickMenuItem(R.id.recordMenu);
        ((CheckBox) a.recordLimitDialog.findViewById(R.id.neverAskAgainCheckbox)).setChecked(neverAskAgain);
        click(a.recordLimitDialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, a.recordingState);
    }

    @Test
    public void opensOnTheRecordingAndKeysPlayFromTheMarkerAtTheirPitch() throws Exception {
        PianoActivity a = start(false);
        WaveformView w = a.waveformView;
        // Drawing on a bare canvas starts the waveform load; until() runs the screen until a peak
        // appears.
        w.draw(new Canvas());  // the host draws the screen: the waveform loads
        until(() -> Waveforms.peak(w) > 0);
        // Expects a peak of 8000 on a 16-bit full scale of 32768, about 0.244, within 0.01.
        assertEquals(8000 / 32768f, Waveforms.peak(w), 0.01);

        // A touch a quarter of the way across a 3000 ms recording puts the main marker, read with
        // -1, at 750 ms.
        touch(a, w, MotionEvent.ACTION_DOWN, w.getWidth() / 4f, 10);
        assertEquals(750, w.getMarkerPosition(-1));

        // Key 8's frequency equals the recording's sample rate.
        assertEquals(22050, a.keyFrequencies[8]);
        float[] k8 = key8(a), k18 = key18(a);
        touch(a, a.pianoView, MotionEvent.ACTION_DOWN, k8[0], k8[1]);
        // POINTER_DOWN with index 1 adds key 18 as a second pointer, and the event carries both
        // pointers' positions.
        touch(a, a.pianoView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), k8[0], k8[1], k18[0], k18[1]);
        play(300);
        assertTrue(Waveforms.shown(w, 8) && Waveforms.shown(w, 18) && !Waveforms.shown(w, 0));
        // Both from the marker; key 18 is 10 semitones above key 8
        float moved8 = w.getMarkerPosition(8) - 750, moved18 = w.getMarkerPosition(18) - 750;
        assertTrue(moved8 > 100);
        assertEquals(Math.pow(2, 10 / 12.0), moved18 / moved8, 0.03);

        // Keeps key 18's channel so it can still be polled after the key is released.
        int channel = a.activeChannels.get(18);
        // POINTER_UP with index 1 lifts only key 18; key 8 stays down.
        touch(a, a.pianoView, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), k8[0], k8[1], k18[0], k18[1]);
        assertTrue(a.isNotePlaying(channel));  // fading out
        // Once the fade ends, key 18's marker is hidden while key 8's still shows.
        until(() -> !a.isNotePlaying(channel));
        assertFalse(Waveforms.shown(w, 18));
        assertTrue(Waveforms.shown(w, 8));
    }

    @Test
    public void recordsWhatIsPlayedAsATitledPianoMp3AndShowsItOnThePianoTab() throws Exception {
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));  // a locale whose digits are not ASCII
        PianoActivity a = start(false);
        record(a, false);
        float[] k = key18(a);
        touch(a, a.pianoView, MotionEvent.ACTION_DOWN, k[0], k[1]);
        play(500);
        touch(a, a.pianoView, MotionEvent.ACTION_UP, k[0], k[1]);
        shadowOf(a).clickMenuItem(R.id.stopMenu);
        AlertDialog prompt = titlePrompt(a);
        ((EditText) prompt.findViewById(R.id.inputEditText)).setText("Tune");
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        // Encoding runs in an AsyncTask, so the checks wait for it to report FINISHED.
        Audio.await(() -> a.encodeTask.getStatus() == AsyncTask.Status.FINISHED);

        // The downloads folder must hold just the one recording.
        File[] saved = new File(AppSettings.getDownloadsDir(app)).listFiles();
        assertEquals(1, saved.length);
        // In Java regex \d matches only ASCII digits, so under the Arabic locale this also checks
        // that the name's date digits were not localised.
        assertTrue(saved[0].getName().matches("piano-\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}\\.mp3"));
        assertEquals("Tune", new MyID3().read(saved[0]).getSimplified().getSongTitle());
        // The file must be at least as long as the 500 ms the key was held.
        assertTrue(Audio.lengthMs(saved[0].getPath()) >= 500);
        assertTrue(peak(saved[0]) > 4000);  // the note, not silence
        // The temporary wav is gone once encoding is done.
        assertFalse(new File(AppConstants.PIANO_WAV_PATH).exists());

        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);  // "show"
        // The "show" answer opens the saved recordings for a result, on the piano tab, with
        // request code 300.
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SavedRecordingsActivity.class.getName(), open.intent.getComponent().getClassName());
        assertTrue(open.intent.getBooleanExtra("extra.SavedRecordingsActivity.ShowPianoTab", false));
        assertEquals(300, open.requestCode);
    }

    /**
     * Decodes the mp3 to an 8000 Hz mono wav, skips the 44-byte header and returns the largest
     * absolute little-endian 16-bit sample. The temporary wav is deleted once it has been read.
     */
    private static int peak(File mp3) throws Exception {
        File wav = new File(mp3.getPath() + ".wav");
        Converter.getInstance().convert(RuntimeEnvironment.getApplication(), mp3.getPath(), wav.getPath(), 8000, 1);
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        wav.delete();
        int peak = 0;
        for (int i = 44; i + 1 < b.limit(); i += 2) peak = Math.max(peak, Math.abs(b.getShort(i)));
        return peak;
    }

    @Test
    public void removeAdsOpensThePurchaseAndARecordingPickedOnThePianoTabGoesToTheCaller() throws Exception {
        PreferencesHelper.setBooleanPref(app, "nsarpbd", true);  // "never ask again" was chosen: the item shows
        PianoActivity a = start(true);
        // The buy item and the positive answer open IabPurchaseActivity for the remove-ads item.
        shadowOf(a).clickMenuItem(R.id.buyMenu);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(IabPurchaseActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("IabPurchaseActivity.item.removeAds", buy.getStringExtra("IabPurchaseActivity.extra.item"));

        // Encodes a 300 ms sine under a piano-style name so the piano tab has exactly one row.
        File wav = new File(AppConstants.TEMP_DIR, "in.wav");
        Audio.writeSine(wav, 22050, 300);
        LameMp3Encoder.getInstance().encode(wav.getPath(), 69,
                new File(AppSettings.getDownloadsDir(app), "piano-2021-01-01-10-00.mp3").getPath(), 22050);
        shadowOf(a).clickMenuItem(R.id.savedRecordingsMenu);
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        // The requested activity is not launched automatically, so the test builds it from the
        // captured intent.
        SavedRecordingsActivity s = Robolectric.buildActivity(SavedRecordingsActivity.class, open.intent).setup().get();
        Audio.await(() -> s.loadingView.getVisibility() == View.GONE);
        // The extra selects tab 1, the piano tab.
        assertEquals(1, s.tabLayout.getSelectedTabPosition());
        shadowOf(Looper.getMainLooper()).idle();
        // The row's more button sets the picker's result. receiveResult hands that result to the
        // piano screen, which finishes with the same data.
        s.recordingsList.getChildAt(0).findViewById(R.id.moreImageButton).performClick();
        shadowOf(a).receiveResult(open.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(shadowOf(s).getResultIntent().getData(), shadowOf(a).getResultIntent().getData());
    }

    @Test
    public void aSecondRecordPressIsIgnoredAndTheLimitEndsTheRecordingWhoseCancelledTitleDeletesIt() throws Exception {
        PianoActivity a = start(false);
        record(a, false);
        AlertDialog limitPrompt = a.recordLimitDialog;
        // A second record press shows no new dialog, and the state stays 1.
        shadowOf(a).clickMenuItem(R.id.recordMenu);
        assertSame(limitPrompt, ShadowDialog.getLatestDialog());
        assertEquals(1, a.recordingState);

        // 19 seconds of looper time is not enough to stop the recording. One more second reaches
        // the 20-second limit, which ends it and leaves the temporary wav.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(1, a.recordingState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File tmp = new File(AppConstants.PIANO_WAV_PATH);
        assertTrue(tmp.exists());
        // Cancelling the title deletes the temporary wav.
        click(titlePrompt(a), DialogInterface.BUTTON_NEGATIVE);
        Audio.await(() -> !tmp.exists());
    }

    @Test
    public void neverAskAgainSkipsTheLimitPromptAndShowsRemoveAds() throws Exception {
        PianoActivity a = start(false);
        // With "never ask again" checked, the next record press skips the prompt.
        record(a, true);
        AlertDialog limitPrompt = a.recordLimitDialog;
        shadowOf(a).clickMenuItem(R.id.stopMenu);
        click(titlePrompt(a), DialogInterface.BUTTON_NEGATIVE);
        Audio.await(() -> !new File(AppConstants.PIANO_WAV_PATH).exists());
        // Idling lets the menu rebuild so the remove-ads item can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.toolbar.getMenu().findItem(R.id.buyMenu).isVisible());

        // Recording starts at once. The dialog field still holds the same object, so no new prompt
        // was built.
        shadowOf(a).clickMenuItem(R.id.recordMenu);
        assertEquals(1, a.recordingState);
        assertSame(limitPrompt, a.recordLimitDialog);
    }
}
