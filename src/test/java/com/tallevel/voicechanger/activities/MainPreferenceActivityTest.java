/*
 * Robolectric tests that drive the settings screen the way a user would, then check what lands in
 * AppSettings, PreferencesHelper, the dialogs and the file system. Each test starts the activity
 * with the same extra the drawer sets and taps preference rows through the list adapter. The TTS
 * test answers the engine's init callback by hand and then waits for the language list. The folder
 * test walks a FolderPickerDialog, and the hidden-media test waits on file work behind a progress
 * dialog. The helpers share only the application context.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.Audio;
import com.tallevel.voicechanger.services.FMODService;
import com.tallevel.voicechanger.utils.PreferencesHelper;
import com.tallevel.voicechanger.widgets.FolderPickerDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.voicechanger.app.R;

@RunWith(RobolectricTestRunner.class)
public class MainPreferenceActivityTest {
    /**
     * Application context used to build intents and to read strings and preferences in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // As the drawer starts it
    private MainPreferenceActivity start(boolean showTtsLanguage) {
        // The extra decides whether the TTS language row is built; start(false) gives a screen
        // where findPreference("tts_lang") returns null, as the first test checks.
        Intent intent = new Intent(app, MainPreferenceActivity.class)
                .putExtra("MainPreferenceActivity.extra.showTtsLanguage", showTtsLanguage);
        // setup() takes the activity through create, start and resume, so the list view and
        // preferences exist before the helpers read them.
        return Robolectric.buildActivity(MainPreferenceActivity.class, intent).setup().get();
    }

    // A tap on the preference's row
    private void click(MainPreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        Preference preference = activity.findPreference(key);
        // Searches the adapter for the row holding this exact Preference object, so the position
        // holds whether or not optional rows such as the TTS language are present. If the key is
        // not on screen, nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // The row position serves as both position and id; no row view is passed.
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * The language argument is an index into the dialog's entries, where 0 is the system-language
     * entry. The first idle lets the list dialog show. The second lets the choice be stored and
     * the dialog close before the caller reads the locale.
     */
    private void choose(MainPreferenceActivity activity, int language) {
        click(activity, "tts_lang");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(language);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the standard message TextView of an alert-style dialog.
     */
    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ttsLanguagesLoadFromTheEngineAndTheChoiceIsTheTtsLocale() throws Exception {
        // Makes the shadow engine report France as available when the activity queries languages.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        MainPreferenceActivity activity = start(true);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not call onInit on its own, so the test reports SUCCESS. The list
        // finishes loading later, which is why the test waits on isLoaded().
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Audio.await(() -> activity.ttsLanguagePreference.isLoaded());
        assertTrue(shadowOf(engine).isShutdown());

        CharSequence[] names = activity.ttsLanguagePreference.getEntries();
        // The first entry is the system-language choice and is stored as "."; picking it makes
        // getTtsLocale return Locale.getDefault().
        assertEquals(app.getString(R.string.use_system_language), names[0]);
        assertEquals(".", activity.ttsLanguagePreference.getEntryValues()[0]);
        // Finds French by its display name, so the index does not depend on how many other
        // languages the engine lists.
        int french = Arrays.asList(names).indexOf(Locale.FRANCE.getDisplayName());
        choose(activity, french);
        assertEquals(Locale.FRANCE, AppSettings.getTtsLocale(activity));

        choose(activity, 0);
        assertEquals(Locale.getDefault(), AppSettings.getTtsLocale(activity));

        assertNull(start(false).findPreference("tts_lang"));
    }

    @Test
    public void downloadsFolderIsPickedAmongWritableFoldersAndSavedRecordingsGoThere() throws Exception {
        // Builds two subfolders of the current downloads folder, one holding a nested folder, plus
        // a file that the picker must leave out of its list.
        File downloads = new File(AppSettings.getDownloadsDir(app));
        File gone = new File(downloads, "gone");
        File sub = new File(downloads, "sub");
        gone.mkdirs();
        new File(sub, "deeper").mkdirs();
        new File(downloads, "voice.mp3").createNewFile();
        MainPreferenceActivity activity = start(true);
        assertEquals(downloads.getPath(), activity.findPreference("downloads").getSummary());

        click(activity, "downloads");
        FolderPickerDialog picker = (FolderPickerDialog) ShadowDialog.getLatestDialog();
        ListView folders = picker.findViewById(R.id.folders);
        assertEquals(3, folders.getAdapter().getCount());  // [..], gone, sub: no files
        // Row 2 is sub. Inside sub, row 1 is deeper, because row 0 is again the parent entry.
        folders.performItemClick(null, 2, 2);
        folders.performItemClick(null, 1, 1);
        assertEquals(new File(sub, "deeper").getPath(), picker.getSelectedPath());
        // Back climbs one level instead of closing the picker.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(sub.getPath(), picker.getSelectedPath());
        // Row 0, the parent entry, goes up from sub to the downloads folder.
        folders.performItemClick(null, 0, 0);
        assertEquals(downloads.getPath(), picker.getSelectedPath());

        // root may write anywhere: a folder removed under the picker is one that cannot be written
        folders.performItemClick(null, 1, 1);
        // The folder is deleted after it is selected, so OK meets a path that cannot be written:
        // the picker stays open and shows the read-only message.
        gone.delete();
        picker.findViewById(R.id.ok_btn).performClick();
        assertTrue(picker.isShowing());
        assertEquals(app.getString(R.string.read_only_folder), message(ShadowDialog.getLatestDialog()));

        // Up, then into sub. OK now saves sub as the downloads folder, closes the picker and
        // updates the row's summary.
        folders.performItemClick(null, 0, 0);
        folders.performItemClick(null, 1, 1);
        picker.findViewById(R.id.ok_btn).performClick();
        assertFalse(picker.isShowing());
        assertEquals(sub.getPath(), AppSettings.getDownloadsDir(activity));
        assertEquals(sub.getPath(), activity.findPreference("downloads").getSummary());
    }

    @Test
    public void hideRecordingsWritesNomediaAndSaysARebootMayBeNeededUncheckingRemovesIt() throws Exception {
        File nomedia = new File(AppSettings.getDownloadsDir(app), ".nomedia");
        MainPreferenceActivity activity = start(true);
        click(activity, "hide_media");
        // The file work runs behind a progress dialog, so the test waits for both the file and the
        // dialog's close before reading the message.
        Audio.await(() -> nomedia.exists() && !activity.progressDialog.isShowing());
        assertEquals(app.getString(R.string.reboot_for_changes), message(ShadowDialog.getLatestDialog()));

        // A second tap unchecks the row and the file is removed. No message is checked for this
        // direction.
        click(activity, "hide_media");
        Audio.await(() -> !nomedia.exists() && !activity.progressDialog.isShowing());
    }

    @Test
    public void playingAtTheRecordingRateMakesTheEngineStartWithTheProbedRecorderRate() {
        MainPreferenceActivity activity = start(true);
        // No value is stored under "recfr" before the test.
        assertEquals(-1, PreferencesHelper.getIntPref(app, "recfr", -1));
        click(activity, "ltm");
        assertTrue(PreferencesHelper.getBooleanPref(app, "ltm", false));

        Intent intent = new Intent(app, FMODService.class).setAction("action.FMODService.broadcastStatus");
        // One broadcastStatus start followed by destroy is enough for the service to store 44100
        // under "recfr".
        Robolectric.buildService(FMODService.class, intent).create().startCommand(0, 1).destroy();
        assertEquals(44100, PreferencesHelper.getIntPref(app, "recfr", -1));
    }

    @Test
    public void upClosesTheScreen() {
        MainPreferenceActivity activity = start(true);
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which is where the up button sits; the
        // screen is then expected to be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
