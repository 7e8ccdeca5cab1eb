/*
 * Robolectric tests drive the saved-recordings screen, its per-recording action dialog and the
 * pickers that open it, using real MP3 files written into the downloads folder. Each test builds
 * its files with mp3 and starts the activity with start, which waits until background loading has
 * finished. Row views are then reached through row, which first drains the main looper so the list
 * has laid out its children. action and confirm chain the usual flow: open a row's "more" dialog
 * and pick an action by position, then press the positive button of the latest dialog. The main
 * looper is idled after each click so posted work runs before the assertions.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.Audio;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.RecordingItem;
import com.tallevel.voicechanger.utils.FileUtil;
import com.tallevel.voicechanger.utils.PreferencesHelper;

import java.io.File;
import java.time.Duration;

import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.voicechanger.app.R;

@RunWith(RobolectricTestRunner.class)
public class SavedRecordingsActivityTest {
    /**
     * The Robolectric application, used by every helper and test as the context for files,
     * intents, preferences, system services and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // A saved recording as the app writes it: LAME MP3 with an ID3 title, registered with the MediaPlayer shadow
    private File mp3(String name, String title, int ms) throws Exception {
        // The encoder takes a WAV path as input, so a sine tone is written to a temporary WAV
        // first; each call reuses the same in.wav path.
        File wav = new File(AppConstants.TEMP_DIR, "in.wav");
        Audio.writeSine(wav, 22050, ms);
        File mp3 = new File(AppSettings.getDownloadsDir(app), name);
        // The sample rate passed to the encoder matches the 22050 Hz the sine was written at.
        LameMp3Encoder.getInstance().encode(wav.getPath(), 69, mp3.getPath(), 22050);
        // A null title leaves the ID3 title unset, which the list shows as "-- No title --", as
        // the first test checks.
        if (title != null) {
            MusicMetadataSet set = new MyID3().read(mp3);
            set.getSimplified().setSongTitle(title);
            new MyID3().update(mp3, set, set.getSimplified());
        }
        // Robolectric's MediaPlayer does not decode the file, so its duration is registered under
        // the file's path with no preparation delay; a 2000 ms file then reports a total of 2000,
        // as the play test checks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return mp3;
    }

    private SavedRecordingsActivity start(Intent intent) throws Exception {
        SavedRecordingsActivity a = Robolectric.buildActivity(SavedRecordingsActivity.class, intent).setup().get();
        // setup() returns before the recordings finish loading in the background, so this polls
        // until the loading view is GONE; without the wait the adapter could still be empty. The
        // tab-switch test repeats the same wait.
        Audio.await(() -> a.loadingView.getVisibility() == View.GONE);
        return a;
    }

    private SavedRecordingsActivity start() throws Exception {
        return start(new Intent(app, SavedRecordingsActivity.class));
    }

    private View row(SavedRecordingsActivity a, int i, int id) {
        // Idling first lets the list lay out rows posted after loading or after a change; without
        // it getChildAt(i) could be null or could show the old data.
        shadowOf(Looper.getMainLooper()).idle();
        return a.recordingsList.getChildAt(i).findViewById(id);
    }

    // "more" on a row, then an action of the recording's dialog
    private void action(SavedRecordingsActivity a, int i, int which) {
        row(a, i, R.id.moreImageButton).performClick();
        // List items are clicked by position; in these tests 0 renames, 1 deletes, 2 makes a
        // ringtone, 3 a notification sound and 4 a video.
        a.soundDialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title(File f) throws Exception {
        // Reads the title back from the file's ID3 tag, so a check against it shows the change
        // reached the file and not just the row.
        return new MyID3().read(f).getSimplified().getSongTitle();
    }

    @Test
    public void listsEachTabsRecordingsNewestFirstWithTheirTitles() throws Exception {
        // Four files over three name prefixes: the first tab shows only the two voice- files, the
        // second only the piano- one, and the other- file is on neither.
        mp3("voice-2020-01-01-10-00.mp3", null, 300);
        mp3("voice-2021-01-01-10-00.mp3", "New", 300);
        mp3("piano-2021-01-01-10-00.mp3", "Tune", 300);
        mp3("other-2021-01-01-10-00.mp3", "Other", 300);
        SavedRecordingsActivity a = start(new Intent(app, SavedRecordingsActivity.class)
                .putExtra("extra.SavedRecordingsActivity.highlightLast", true));
        // The 2021 file is newer than the 2020 one, so "New" is item 0 and the untitled file is
        // item 1.
        assertEquals(2, a.adapter.getCount());
        assertEquals("New", a.adapter.getItem(0).getTitle());
        assertEquals("-- No title --", a.adapter.getItem(1).getTitle());
        shadowOf(Looper.getMainLooper()).idle();
        // With highlightLast set, only the first (newest) row gets a TransitionDrawable
        // background.
        assertTrue(a.recordingsList.getChildAt(0).getBackground() instanceof TransitionDrawable);
        assertFalse(a.recordingsList.getChildAt(1).getBackground() instanceof TransitionDrawable);

        // Selecting the second tab reloads the list in the background, hence the same loading wait
        // as start.
        a.tabLayout.getTabAt(1).select();
        Audio.await(() -> a.loadingView.getVisibility() == View.GONE);
        assertEquals(1, a.adapter.getCount());
        assertEquals("Tune", a.adapter.getItem(0).getTitle());
    }

    @Test
    public void anEmptyTabShowsTheEmptyText() throws Exception {
        mp3("voice-2021-01-01-10-00.mp3", "New", 300);
        SavedRecordingsActivity a = start(new Intent(app, SavedRecordingsActivity.class)
                .putExtra("extra.SavedRecordingsActivity.ShowPianoTab", true));
        assertEquals(View.VISIBLE, a.emptyText.getVisibility());
        assertEquals(View.GONE, a.recordingsList.getVisibility());

        // a downloads folder that cannot be listed shows no recordings
        File unlistable = new File(app.getCacheDir(), "downloads");
        // createNewFile makes an ordinary file at this path, and listing a plain file as a
        // directory yields null, so the screen falls back to the empty text.
        unlistable.createNewFile();
        // The "downloads" preference is pointed at that file before a second activity is started.
        PreferencesHelper.setStringPref(app, "downloads", unlistable.getPath());
        assertEquals(View.VISIBLE, start().emptyText.getVisibility());
    }

    @Test
    public void playSeeksAndStopsAndAnotherRowsPlayStopsTheFirst() throws Exception {
        mp3("voice-2020-01-01-10-00.mp3", "Old", 2000);
        mp3("voice-2021-01-01-10-00.mp3", "New", 2000);
        SavedRecordingsActivity a = start();
        RecordingItem first = a.adapter.getItem(0);
        row(a, 0, R.id.playImageButton).performClick();
        // Advancing 700 ms of looper time lets the shadow player move on; the progress check only
        // requires 400 of those ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(a.isPlaying());
        assertEquals(2000, first.getTotal());
        assertTrue(first.getProgress() >= 400);
        SeekBar bar = (SeekBar) row(a, 0, R.id.seekBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getProgress() > 0);

        // Three quarters of the bar's max; for the 2000 ms recording this should land at 1500 ms,
        // checked within 50 ms.
        bar.setProgress(bar.getMax() * 3 / 4);
        // The test calls onStopTrackingTouch itself, as a finished drag would, and the seek is
        // checked only after that callback has run.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, a.mediaPlayer.getCurrentPosition(), 50);

        // Playing the second row while the first plays leaves only the second one processing, with
        // playback still running.
        row(a, 1, R.id.playImageButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(first.isProcessing());
        assertTrue(a.adapter.getItem(1).isProcessing());
        assertTrue(a.isPlaying());

        // Stopping ends playback and clears the row's processing flag, and the row shows its play
        // button layout again.
        row(a, 1, R.id.stopImageButton).performClick();
        assertFalse(a.isPlaying());
        assertFalse(a.adapter.getItem(1).isProcessing());
        assertEquals(View.VISIBLE, row(a, 1, R.id.playButtonLayout).getVisibility());
    }

    @Test
    public void renameChangesTheTitleInTheFileAndTheRowAndDeleteAsksFirst() throws Exception {
        File old = mp3("voice-2020-01-01-10-00.mp3", "Old", 300);
        File mp3 = mp3("voice-2021-01-01-10-00.mp3", "New", 300);
        SavedRecordingsActivity a = start();
        // Renames the newest row, whose file is mp3; the new title is typed into the input dialog
        // before confirming.
        action(a, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText)).setText("Renamed");
        confirm();
        // The rename runs in the background, so the test waits for the adapter to show the new
        // title before reading the file's tag.
        Audio.await(() -> "Renamed".equals(a.adapter.getItem(0).getTitle()));
        assertEquals("Renamed", title(mp3));
        assertEquals("Renamed", ((TextView) row(a, 0, R.id.titleTextView)).getText().toString());

        // Deletes row 1, the older file; it still exists before confirm, so the delete waits for
        // the confirmation dialog.
        action(a, 1, 1);
        assertTrue(old.exists());
        confirm();
        Audio.await(() -> a.adapter.getCount() == 1);
        assertFalse(old.exists());
        assertEquals(1, a.recordingsList.getChildCount());
    }

    @Test
    public void aFailedRenameLeavesTheTitle() throws Exception {
        File mp3 = mp3("voice-2021-01-01-10-00.mp3", "New", 300);
        SavedRecordingsActivity a = start();
        // Removing the file after the list has loaded makes the rename's tag write fail.
        mp3.delete();
        action(a, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.inputEditText)).setText("Renamed");
        confirm();
        // The title never changes here, so the test waits on the rename task's status instead of
        // on the title.
        Audio.await(() -> a.renameTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("New", a.adapter.getItem(0).getTitle());
    }

    // The host's media store refuses rows naming their _data (as Android 14+ does): the resolver's plain record stands in
    private SavedRecordingsActivity setAsSound(int which) throws Exception {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        mp3("voice-2021-01-01-10-00.mp3", "New", 300);
        SavedRecordingsActivity a = start();
        // which is the action's position in the dialog; the helper returns right after confirming,
        // so each caller waits for its own result.
        action(a, 0, which);
        confirm();
        return a;
    }

    @Test
    public void ringtoneLandsInRingtonesAndAsksToFinishInTheSettings() throws Exception {
        // the app may not write the system settings
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Position 2 makes a ringtone; with settings writes denied, the activity ends on a message
        // dialog instead of setting the ringtone.
        SavedRecordingsActivity a = setAsSound(2);
        Audio.await(() -> ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("The ringtone was created."));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
                "voice_changer_ringtone.mp3").exists());
        // Confirming that message dialog starts the system sound settings screen.
        confirm();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationSoundLandsInNotificationsAndIsSetWhenSettingsMayBeWritten() throws Exception {
        // Position 3 makes a notification sound; no app-op mode is set here, and success is
        // reported by a toast that the test waits for.
        setAsSound(3);
        Audio.await(() -> "Completed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS),
                "voice_changer_notification.mp3").exists());
    }

    @Test
    public void makesAVideoFromTheDefaultFrameShowsItAndDeletesIt() throws Exception {
        mp3("voice-2021-01-01-10-00.mp3", "New", 1000);
        // The storage permission is granted before the video action is used.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SavedRecordingsActivity a = start();
        action(a, 0, 4);
        // The video action first asks for a frame image through ImagePickerActivity; the test runs
        // that picker itself and hands its result back.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.defaultImageButton).performClick();
        Audio.await(picker::isFinishing);
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Building the video runs in the background, so the test waits until the activity starts
        // the next activity for result.
        Audio.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);

        Intent show = shadowOf(a).getNextStartedActivityForResult().intent;
        File video = new File(show.getStringExtra("extra.VideoActivity.VideoPath"));
        assertEquals(AppConstants.VIDEOS_DIR, video.getParent());
        // The video's length matches the 1000 ms recording within 150 ms, and the frame image at
        // IMAGE_PATH has been removed.
        assertEquals(1000, Audio.lengthMs(video.getPath()), 150);
        assertFalse(new File(AppConstants.IMAGE_PATH).exists());

        // VideoActivity plays the file it was given; its delete button asks first, then removes
        // the file and finishes.
        VideoActivity v = Robolectric.buildActivity(VideoActivity.class, show).setup().get();
        assertEquals(video.getPath(), shadowOf(v.videoView).getVideoPath());
        v.findViewById(R.id.deleteButton).performClick();
        confirm();
        Audio.await(v::isFinishing);
        assertFalse(video.exists());
    }

    @Test
    public void aCancelledVideoLeavesNoFile() throws Exception {
        // A 60-second recording keeps the video build running long enough to cancel it partway.
        mp3("voice-2021-01-01-10-00.mp3", "New", 60000);
        SavedRecordingsActivity a = start();
        action(a, 0, 4);
        // The frame is copied to IMAGE_PATH directly and RESULT_OK is delivered with no data,
        // skipping the image picker.
        FileUtil.copyRawResource(app, R.raw.frame, new File(AppConstants.IMAGE_PATH));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        File dir = new File(AppConstants.VIDEOS_DIR);
        // Waiting until a partial video appears makes sure the cancel hits a running build.
        Audio.await(() -> dir.list() != null && dir.list().length > 0);
        a.progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Audio.await(() -> !new File(AppConstants.IMAGE_PATH).exists());
        // After cancelling, no video file is left in the folder and no VideoActivity was started.
        assertEquals(0, dir.list().length);
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void audioPickerReturnsAPickedSavedRecordingOrAFileFromTheSystemPicker() throws Exception {
        File mp3 = mp3("voice-2021-01-01-10-00.mp3", "New", 300);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioFilePickerActivity picker = Robolectric.buildActivity(AudioFilePickerActivity.class).setup().get();
        // The saved-recordings button opens this screen for result; started with that intent,
        // clicking a row's "more" returns the recording and finishes instead of opening the action
        // dialog.
        picker.findViewById(R.id.savedRecordingsImageButton).performClick();
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        SavedRecordingsActivity a = start(open.intent);
        row(a, 0, R.id.moreImageButton).performClick();
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("com.tallevel.voicechanger.ACTION_RETURN_FILE", result.getAction());
        assertEquals("audio/mpeg", result.getType());
        // (left open: closing a ParcelFileDescriptor fails on this host's Java)
        assertEquals(mp3.length(), app.getContentResolver().openInputStream(result.getData()).available());
        // Handing the result back makes the audio picker finish with the same URI.
        shadowOf(picker).receiveResult(open.intent, shadowOf(a).getResultCode(), result);
        assertTrue(picker.isFinishing());
        assertEquals(result.getData(), shadowOf(picker).getResultIntent().getData());

        picker = Robolectric.buildActivity(AudioFilePickerActivity.class).setup().get();
        // The file-system button opens the system document picker; the URI it returns is passed on
        // unchanged.
        picker.findViewById(R.id.fileSystemImageButton).performClick();
        open = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        Uri chosen = Uri.parse("content://docs/audio.ogg");
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void whereNoDocumentPickerIsTheFilePickersOkReturnsAUriOfTheChosenFile() throws Exception {
        File song = new File(AppConstants.TEMP_DIR, "song.wav");
        Audio.writeSine(song, 22050, 300);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // opened as AudioFilePickerActivity opens it below Android 4.4
        Intent open = new Intent(app, FilePickerActivity.class).putExtra("nononsense.intent.MODE", 0)
                .putExtra("nononsense.intent.START_PATH", song.getParent())
                .putExtra("com.tallevel.nononsense.intent.EXTENSIONS", AudioFilePickerActivity.fileExtensions);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(android.R.id.list);
        Audio.await(() -> list.getChildCount() == 2);  // "..", then the song
        // Clicking the song selects it; OK then finishes with a URI that opens to the WAV's bytes.
        list.getChildAt(1).performClick();
        picker.findViewById(R.id.nnf_button_ok).performClick();
        assertTrue(picker.isFinishing());
        Uri uri = shadowOf(picker).getResultIntent().getData();
        assertEquals(song.length(), app.getContentResolver().openInputStream(uri).available());
    }
}
