/*
 * End-to-end Robolectric tests of MainActivity: recording, playing effects through FMODService,
 * saving, sharing, ringtones, text to speech, import, the drawer, and pick mode. start launches
 * the activity on an optional sine recording and waits out the loading dialog. runService acts as
 * the system: it creates or reuses the FMODService for each intent the activity started. render
 * waits for savingMode to return to 0, and recorder grants permissions, mounts storage and feeds
 * the fake microphone. Tests drive the UI with clicks and menu items, then idle the main looper so
 * posted work and dialogs appear.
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
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.inapp.billing.util.iab.BillingHelper;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.Audio;
import com.tallevel.voicechanger.ads.AdmobAds;
import com.tallevel.voicechanger.services.DeleteTempFilesService;
import com.tallevel.voicechanger.services.FMODService;
import com.tallevel.voicechanger.utils.FileUtil;
import com.tallevel.voicechanger.utils.PreferencesHelper;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.cmc.music.myid3.MyID3;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.voicechanger.app.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private final String recording = AppConstants.RECORDING_PATH;
    /**
     * The single FMODService instance, kept across runService calls until the activity asks it to
     * stop; null when none runs.
     */
    private ServiceController<FMODService> service;

    @After
    public void tearDown() {
        // Purchases added in a test are cleared so the next test starts with ads on.
        BillingHelper.clearPurchases();
    }

    // Launched as the host does, on a recording of ms (if any), once the start-up work is done
    private <T extends MainActivity> T start(Class<T> type, Intent intent, int ms) throws Exception {
        // With ms 0, no recording file is written and the activity starts with nothing recorded.
        if (ms > 0) {
            Audio.writeSine(new File(recording), 22050, ms);
        }
        T a = Robolectric.buildActivity(type, intent).setup().get();
        // The loading dialog covers the start-up work; the test goes on only once it is hidden.
        Audio.await(() -> !a.loadingDialog.isShowing());
        // Drains the started-service queue so later getNextStartedService calls see only services
        // the test's actions started.
        while (shadowOf(app).getNextStartedService() != null) {
            // the application's own start of the temp files cleanup
        }
        return a;
    }

    private MainActivity start(int ms) throws Exception {
        return start(MainActivity.class, null, ms);
    }

    // The host runs FMODService for the intent the activity started, after the stop it asked for
    private void runService() {
        // A stop requested since the last run destroys the old instance, so the next intent
        // reaches a newly created service, as the system would do.
        if (shadowOf(app).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
        Intent intent = shadowOf(app).getNextStartedService();
        // The first intent creates the service; later ones go to the same instance through
        // withIntent, and startCommand delivers each one with flags 0 and start id 1.
        service = service == null ? Robolectric.buildService(FMODService.class, intent).create() : service.withIntent(intent);
        service.startCommand(0, 1);
    }

    private boolean rendered() {
        // Reads the service's private renderTask field; FINISHED means that render's background
        // work has ended.
        return ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(service.get(), "renderTask").getStatus() == AsyncTask.Status.FINISHED;
    }

    private void render(MainActivity a) throws Exception {
        runService();
        // Delivers the pending intent to the service, then waits until the activity has handled
        // the render's end and savingMode is back to 0.
        Audio.await(() -> a.savingMode == 0);
    }

    // The host: the storage holding the app's recordings is mounted; the microphone gives ms of samples, then none
    private int[] recorder(int ms) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, STORAGE);
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        return Audio.microphone(ms);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running everything posted within that span,
        // including delayed timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void menu(Activity a, int item) {
        shadowOf(a).clickMenuItem(item);
    }

    private static AlertDialog dialog() {
        // Running pending posts first makes sure a dialog just requested is shown before it is
        // fetched.
        idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    private static boolean visible(MainActivity a, int item) {
        idle(0);
        // Read after the looper has run, so a menu refresh requested by the last action has taken
        // effect.
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible();
    }

    // Drawer item i as the user picks it: open the drawer, tap the item; the drawer closes (the host draws it) and runs it
    private static Intent drawer(MainActivity a, int i) {
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        ((ListView) a.findViewById(R.id.drawerList)).performItemClick(null, i, i);
        idle(1000);
        // The picked item runs only after the drawer has closed and been drawn;
        // pendingDrawerPosition back at -1 shows that it ran.
        a.getWindow().getDecorView().draw(new Canvas());
        idle(0);
        assertEquals(-1, a.pendingDrawerPosition);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startShowsWhatsNewAfterAnUpgradeAndRestoresAnInterruptedRecording() throws Exception {
        // A stored version code of 3112 makes this launch an upgrade from that version.
        app.getSharedPreferences("versionmanager", 0).edit().putInt("vu_current_version", 3112).commit();
        MainActivity a = start(0);
        // The loading dialog was shown during start-up even though start waited until it closed.
        assertTrue(ShadowDialog.getShownDialogs().contains(a.loadingDialog));
        // recordingState is 0 with nothing recorded; the later tests show 1 while recording and 2
        // once a recording exists.
        assertEquals(0, a.recordingState);
        // The upgrade's changelog begins at v3.2.3 and leaves out v3.1.12.
        assertTrue(message().startsWith("v3.2.3:") && !message().contains("v3.1.12"));
        // The upgrade sets the remaining rating prompts, "rrta", to 2.
        assertEquals(2, PreferencesHelper.getIntPref(app, "rrta", 0));
        // 26 effects with ads on; the remove-ads purchase in the drawer test raises this to 31.
        assertEquals(26, a.effectsAdapter.getCount());
        // The effect list stays hidden until there is a recording.
        assertEquals(View.INVISIBLE, a.effectList.getVisibility());

        // the cleanup brings back the copy of an interrupted recording and empties the temp folder
        Audio.writeSine(new File(AppConstants.TEMP_DIR, "record.wav"), 22050, 500);
        new File(AppConstants.TEMP_DIR, "stale.tmp").createNewFile();
        MainActivity b = start(0);
        // State 2: the restored record.wav became the current recording, and the effect list
        // shows.
        assertEquals(2, b.recordingState);
        assertEquals(View.VISIBLE, b.effectList.getVisibility());
        // The temp folder is deleted entirely, not just emptied.
        assertFalse(new File(AppConstants.TEMP_DIR).exists());
        // The stored version now matches, so only the loading dialog was shown.
        assertEquals(b.loadingDialog, ShadowDialog.getLatestDialog());  // no "what's new" this time
    }

    @Test
    public void theRecordButtonRecordsTheMicrophoneShowingTheTimeUntilPressedAgain() throws Exception {
        int[] left = recorder(500);
        // Denied at first, so the first tap has to ask for the microphone.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity a = start(0);
        a.recordImageButton.performClick();  // asks for the microphone; the system interrupts the request
        // Empty permission and result arrays are what an interrupted request delivers; the state
        // stays at 0.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(0, a.recordingState);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.recordImageButton.performClick();
        assertEquals(1, a.recordingState);
        // Two seconds of looper time move the timer to 00:02.
        idle(2000);
        assertEquals("00:02", a.recordingTimeText.getText().toString());
        assertEquals(10, a.recordingProgressBar.getProgress(), 1);  // of the 20 seconds allowed with ads
        // Waits until the fake microphone has handed over all 500 ms of bytes.
        Audio.await(() -> left[0] == 0);
        a.recordImageButton.performClick();
        assertEquals(2, a.recordingState);
        // The file holds what the microphone delivered, 500 ms ±50, not the two seconds of looper
        // time.
        assertEquals(500, Audio.lengthMs(recording), 50);
        assertFalse(a.recordImageButton.isShown());  // a new recording comes after discarding this one
    }

    @Test
    public void anEffectPlaysTheRecordingShownActiveAndATapOnItStopsIt() throws Exception {
        MainActivity a = start(1000);
        // Position 1 is Robot, as the save test shows; each tap sends an intent that runService
        // then delivers to FMODService.
        a.effectList.performItemClick(null, 1, 1);
        runService();
        Audio.await(() -> a.effectsAdapter.getItem(1).isActive());
        // The progress bar's maximum is the recording length in ms.
        assertEquals(1000, a.recordingProgressBar.getMax());
        idle(400);
        assertTrue(a.recordingProgressBar.getProgress() > 0);
        // Left alone, playback ends and the effect turns inactive by itself.
        Audio.await(() -> !a.effectsAdapter.getItem(1).isActive());  // to its end

        a.effectList.performItemClick(null, 1, 1);
        runService();
        Audio.await(() -> a.effectsAdapter.getItem(1).isActive());
        // A second tap on the playing effect stops it.
        a.effectList.performItemClick(null, 1, 1);
        runService();
        // isPlaying is a private service method, called by reflection.
        assertFalse(ReflectionHelpers.<Boolean>callInstanceMethod(service.get(), "isPlaying"));
        assertFalse(a.effectsAdapter.getItem(1).isActive());

        // a menu action stops playback: no effect stays lit, and one tap plays again
        a.effectList.performItemClick(null, 1, 1);
        runService();
        Audio.await(() -> a.effectsAdapter.getItem(1).isActive());
        menu(a, R.id.resetMenu);
        // The negative answer keeps the recording; opening the menu action alone stopped playback.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.effectsAdapter.getItem(1).isActive());
        a.effectList.performItemClick(null, 1, 1);
        runService();
        Audio.await(() -> a.effectsAdapter.getItem(1).isActive());
    }

    @Test
    public void saveAsMp3WritesTheTitledRenderToTheDownloadsFolderAndTheSnackbarShowsIt() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity a = start(1000);
        a.effectList.performItemClick(null, 1, 1);  // Robot
        runService();
        menu(a, R.id.saveMenu);
        EditText title = dialog().findViewById(R.id.inputEditText);
        // Suggested title: the effect name, one word without spaces, then two digits, a colon and
        // two digits.
        assertTrue(title.getText().toString().matches("Robot \\S+ \\d\\d:\\d\\d"));
        title.setText("My voice");
        click(AlertDialog.BUTTON_POSITIVE);
        // savingMode 3 marks a pending save; render waits until it returns to 0.
        assertEquals(3, a.savingMode);
        render(a);

        File[] saved = new File(AppSettings.getDownloadsDir(app)).listFiles();
        assertEquals(1, saved.length);
        // The file is named from the date and time, not the title; the title goes into the ID3
        // tag.
        assertTrue(saved[0].getName().matches("voice-\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}\\.mp3"));
        assertEquals("My voice", new MyID3().read(saved[0]).getSimplified().getSongTitle());
        idle(0);
        // A non-null last-shown time means an interstitial ad was shown.
        assertTrue(ReflectionHelpers.getStaticField(AdmobAds.class, "lastInterstitialShownTime") != null);  // ads on: the interstitial came first
        TextView snackbar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.recording_saved), snackbar.getText().toString());
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowActivity.IntentForResult show = shadowOf(a).getNextStartedActivityForResult();
        // The snackbar action opens the saved recordings screen with request code 300, asking it
        // to highlight the newest one.
        assertTrue(show.requestCode == 300 && show.intent.getBooleanExtra("extra.SavedRecordingsActivity.highlightLast", false));
    }

    @Test
    public void cancellingTheRenderSavesNoMp3() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // A 90-second recording makes the render long enough to cancel part way through.
        MainActivity a = start(90000);
        menu(a, R.id.saveMenu);
        click(AlertDialog.BUTTON_POSITIVE);
        runService();
        // The loading dialog's neutral button cancels: savingMode drops to 0 and the activity asks
        // the service to stop.
        a.loadingDialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(0, a.savingMode);
        assertEquals(FMODService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();  // mostly mid-render; a render just ended sends a status that saves nothing now
        // Waits for the render's background work to end, whether cut short or finished, before
        // checking that nothing was written.
        Audio.await(this::rendered);
        idle(0);
        assertEquals(0, new File(AppSettings.getDownloadsDir(app)).list().length);
    }

    @Test
    public void ringtoneAndNotificationSoundAskFirstWhenAlreadySetAndNoLeavesAPlainPlay() throws Exception {
        // the host's media store as in SavedRecordingsActivityTest; the app may not write settings
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(app).grantPermissions(STORAGE);
        File notification = new File(AppConstants.notificationSoundPath);
        // Points the default notification sound at the app's own notification file, so the menu
        // finds it already set and asks first.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, Uri.fromFile(notification).toString());
        MainActivity a = start(500);
        menu(a, R.id.notificationMenu);
        assertEquals("This recording is already your notification sound. Are you sure?", message());
        click(AlertDialog.BUTTON_NEGATIVE);
        // Effect 0 is played after the refusal; the end of that render must not be taken for the
        // refused save.
        a.effectList.performItemClick(null, 0, 0);
        runService();
        Audio.await(this::rendered);
        idle(0);
        assertEquals(null, ShadowToast.getTextOfLatestToast());  // the play's end is no saving

        menu(a, R.id.notificationMenu);
        // Confirming renders the recording into the notification file, which a toast reports.
        click(AlertDialog.BUTTON_POSITIVE);
        render(a);
        Audio.await(() -> "Completed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(notification.exists());

        menu(a, R.id.ringtoneMenu);
        render(a);
        // The ringtone is not yet set, so no question comes first; the result dialog's positive
        // button opens the system sound settings.
        Audio.await(() -> message().startsWith("The ringtone was created."));
        assertTrue(new File(AppConstants.ringtonePath).exists());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsATempCopyOfTheRenderAndStartsTheTempFilesCleanup() throws Exception {
        MainActivity a = start(500);
        menu(a, R.id.shareMenu);
        render(a);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " audio/mpeg", send.getAction() + " " + send.getType());
        // Exactly one temp copy matching TEMP_FILE_PATTERN sits in the recordings folder, and its
        // URI is what gets shared.
        File[] temps = new File(AppConstants.RECORDINGS_DIR).listFiles((d, n) -> n.matches(AppConstants.TEMP_FILE_PATTERN));
        assertEquals(1, temps.length);
        assertEquals(AppConstants.getFileUri(app, temps[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(500, Audio.lengthMs(temps[0].getPath()), 100);
        // Sharing also starts the temp files cleanup.
        assertEquals(DeleteTempFilesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void typedTextIsSpokenInTheSettingsLanguageIntoTheRecordingAndAFailedEngineSaysSo() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        // Stores France as the text to speech language, in the format AppSettings parses.
        PreferencesHelper.setStringPref(app, "tts_lang", AppSettings.formatLocale(Locale.FRANCE));
        MainActivity a = start(0);
        menu(a, R.id.textToSpeechMenu);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine's init is triggered by hand; on success the settings language is applied.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.FRANCE, shadowOf(engine).getCurrentLanguage());
        AlertDialog prompt = dialog();
        // An empty text is refused and the prompt stays open.
        click(AlertDialog.BUTTON_POSITIVE);  // empty: not accepted
        assertTrue(prompt.isShowing());
        ((EditText) prompt.findViewById(R.id.inputEditText)).setText("Bonjour");
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prompt.isShowing());
        assertEquals("Bonjour", shadowOf(engine).getLastSynthesizeToFileText());
        Audio.writeSine(shadowOf(engine).getLastSynthesizeToFile(), 22050, 700);  // what the engine speaks
        // Reporting utterance "1" as done makes the activity take the synthesized file as the
        // recording and shut the engine down.
        shadowOf(engine).getUtteranceProgressListener().onDone("1");
        Audio.await(() -> a.recordingState == 2);
        assertEquals(700, Audio.lengthMs(recording), 50);
        assertTrue(shadowOf(engine).isShutdown());

        menu(a, R.id.textToSpeechMenu);
        // A failed engine init shows the tts_error message.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(app.getString(R.string.tts_error), message());
    }

    @Test
    public void importedAudioBecomesTheMonoRecordingAtTheAppsRateAndOtherFilesAreRefused() throws Exception {
        File song = new File(app.getCacheDir(), "song.wav");
        Audio.writeSine(song, 22050, 800);
        MainActivity a = start(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("audio/wav")
                .putExtra(Intent.EXTRA_STREAM, AppConstants.getFileUri(app, song)), 0);
        assertEquals(2, a.recordingState);
        AudioFormat wav = AudioSystem.getAudioFileFormat(new File(recording)).getFormat();
        // Input at 22050 Hz comes out as 44100 Hz mono.
        assertEquals("44100.0 Hz, 1 channel", wav.getSampleRate() + " Hz, " + wav.getChannels() + " channel");
        // The length survives the resampling: 800 ms ±50.
        assertEquals(800, Audio.lengthMs(recording), 50);

        // from the audio picker: a file that is no audio
        File text = new File(app.getCacheDir(), "notes.txt");
        // The R.raw.frame resource is copied under a .txt name and offered through the audio
        // picker.
        FileUtil.copyRawResource(app, R.raw.frame, text);
        menu(a, R.id.importMenu);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        Audio.await(() -> !a.loadingDialog.isShowing());
        // The import is refused as "Invalid format" and the previous recording stays (state 2).
        assertEquals("Invalid format", ShadowToast.getTextOfLatestToast());
        assertEquals(2, a.recordingState);

        // opened in the app (VIEW) without storage permission: asked, then retried
        File other = new File(app.getCacheDir(), "other.wav");
        // other.wav does not exist yet and storage permission is not granted, so the activity asks
        // for it.
        MainActivity b = start(MainActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(other), "audio/wav"), 0);
        ShadowActivity.PermissionsRequest ask = shadowOf(b).getLastRequestedPermission();
        // The file appears only before the retry, so the length checked comes from this 300 ms
        // file.
        Audio.writeSine(other, 8000, 300);
        shadowOf(app).grantPermissions(STORAGE);
        // Result 0 is PERMISSION_GRANTED, and the import is retried.
        b.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        Audio.await(() -> !b.loadingDialog.isShowing());
        assertEquals(300, Audio.lengthMs(recording), 50);
    }

    @Test
    public void discardDeletesTheRecordingAndTheNextOneEndsAtTheTimeLimit() throws Exception {
        // The fake microphone runs dry after 300 ms, yet recording goes on until the time limit.
        int[] left = recorder(300);
        MainActivity a = start(500);
        menu(a, R.id.resetMenu);
        // Confirming the discard deletes the file, hides the effect list and hides the save
        // action.
        click(AlertDialog.BUTTON_POSITIVE);
        Audio.await(() -> a.recordingState == 0);
        assertFalse(new File(recording).exists());
        assertEquals(View.INVISIBLE, a.effectList.getVisibility());
        assertFalse(visible(a, R.id.saveMenu));

        a.recordImageButton.performClick();
        Audio.await(() -> left[0] == 0);
        // At 19 s recording is still running; one more second reaches the 20-second limit with ads
        // and stops it.
        idle(19000);
        assertEquals(1, a.recordingState);
        idle(1000);  // 20 seconds with ads
        assertEquals(2, a.recordingState);
        // Only the 300 ms the microphone delivered end up in the file.
        assertEquals(300, Audio.lengthMs(recording), 50);
    }

    @Test
    public void drawerItemsDoWhatTheySayAndAPurchaseHidesRemoveAdsAndUnlocksTheExtraEffects() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity a = start(0);
        // Drawer positions 0 to 9 in order: piano, saved recordings, unlock effects, remove ads,
        // recommend, rate, settings, an fb: link, e-mail and about.
        assertEquals(PianoActivity.class.getName(), drawer(a, 0).getComponent().getClassName());
        assertEquals(SavedRecordingsActivity.class.getName(), drawer(a, 1).getComponent().getClassName());
        drawer(a, 2);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("drawer_unlock_effects") != null);
        assertEquals("IabPurchaseActivity.item.removeAds", drawer(a, 3).getStringExtra("IabPurchaseActivity.extra.item"));
        assertEquals(GoogleAppInvitesActivity.class.getName(), drawer(a, 4).getComponent().getClassName());  // recommend
        drawer(a, 5);
        // The rate prompt's positive button opens this app's store page.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(drawer(a, 6).getBooleanExtra("MainPreferenceActivity.extra.showTtsLanguage", false));
        assertEquals("fb", drawer(a, 7).getData().getScheme());
        assertEquals("mailto", drawer(a, 8).getData().getScheme());
        drawer(a, 9);
        assertEquals("Voice Changer v3.2.3", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // With ads on, both the unlock-effects and remove-ads items are enabled.
        assertTrue(a.drawerAdapter.getItem(2).isEnabled() && a.drawerAdapter.getItem(3).isEnabled());

        // After the remove-ads purchase, the next launch lists 31 effects and disables both items.
        BillingHelper.addPurchase(app.getString(R.string.iab_sku_remove_ads), null);
        MainActivity paid = start(0);
        Audio.await(() -> paid.effectsAdapter.getCount() == 31);
        assertFalse(paid.drawerAdapter.getItem(2).isEnabled() || paid.drawerAdapter.getItem(3).isEnabled());
    }

    @Test
    public void inPickModeARecordingSavedAndChosenInSavedRecordingsOrMadeInThePianoGoesToTheCaller() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
        // GET_CONTENT for audio launches pick mode, where a chosen recording goes back to the
        // caller.
        MainActivityForResult a = start(MainActivityForResult.class, get, 500);
        menu(a, R.id.savedRecordingsMenu);
        assertTrue(shadowOf(a).getNextStartedActivityForResult().intent.getBooleanExtra("extra.SavedRecordingsActivity.ShownForResult", false));
        // Pick mode keeps save and discard but hides share.
        assertTrue(visible(a, R.id.saveMenu) && visible(a, R.id.resetMenu) && !visible(a, R.id.shareMenu));
        menu(a, R.id.saveMenu);
        click(AlertDialog.BUTTON_POSITIVE);
        render(a);
        idle(0);
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        SavedRecordingsActivity saved = Robolectric.buildActivity(SavedRecordingsActivity.class, open.intent).setup().get();
        Audio.await(() -> saved.adapter.getCount() == 1);
        idle(0);
        // Tapping the row's more button sets the saved recordings screen's result, which is then
        // handed back to the activity as its activity result.
        saved.recordingsList.getChildAt(0).findViewById(R.id.moreImageButton).performClick();
        shadowOf(a).receiveResult(open.intent, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        assertTrue(a.isFinishing());
        File mp3 = new File(AppSettings.getDownloadsDir(app)).listFiles()[0];
        // The byte count available from the returned URI must equal the saved MP3's length.
        assertEquals(mp3.length(), app.getContentResolver().openInputStream(shadowOf(a).getResultIntent().getData()).available());
        Intent chosen = new Intent().setData(Uri.parse("content://recordings/voice.mp3"));

        MainActivityForResult b = start(MainActivityForResult.class, get, 0);
        drawer(b, 0);
        ShadowActivity.IntentForResult piano = shadowOf(b).getNextStartedActivityForResult();
        // The piano opens for result with request code 500; its result is passed straight through
        // as the activity's own, and the activity finishes.
        assertTrue(piano.requestCode == 500 && piano.intent.getBooleanExtra("extra.PianoActivity.ShownForResult", false));
        shadowOf(b).receiveResult(piano.intent, Activity.RESULT_OK, chosen);
        assertTrue(b.isFinishing());
        assertEquals(chosen.getData(), shadowOf(b).getResultIntent().getData());
    }
}
