/*
 * Robolectric tests of application-wide behaviour that is in place before any activity runs. They
 * cover the defaults written at start-up, the temp files service the application starts, the ads
 * flag and invitation counter kept through AppSettings, and the what's-new dialog from
 * VersionManager. They also cover the changelog range and the about dialog's store link.
 * Robolectric creates a new application for each test, so each test starts with its own
 * preferences and with the application's start-up already run.
 */
package com.tallevel.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevel.voicechanger.services.DeleteTempFilesService;
import com.tallevel.voicechanger.utils.VersionManager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.voicechanger.app.R;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangerApplicationTest {
    /**
     * The test application is the app's own class, so its start-up work has already run when each
     * test begins.
     */
    private final VoiceChangerApplication app = (VoiceChangerApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startSetsDefaultsCreatesDownloadsFolderAndStartsTempFilesService() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Start-up writes defaults, such as "ltm", and a downloads folder path that must exist as
        // a directory.
        assertTrue(prefs.contains("ltm"));
        assertTrue(new File(prefs.getString("downloads", "")).isDirectory());
        assertTrue(AppSettings.shouldShowAds(app));
        // The first service the application started is the temp files cleanup.
        assertEquals(DeleteTempFilesService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void adsFlagTurnsAdsOffAndIsNotStoredInClear() {
        // Setting the flag turns ads off; clearing it turns them back on.
        AppSettings.setVoiceAdsFlag(app, true);
        assertFalse(AppSettings.shouldShowAds(app));
        // No stored preference key may contain "arb" while the flag is set.
        for (String key : PreferenceManager.getDefaultSharedPreferences(app).getAll().keySet()) {
            assertFalse(key.contains("arb"));
        }
        AppSettings.setVoiceAdsFlag(app, false);
        assertTrue(AppSettings.shouldShowAds(app));
    }

    @Test
    public void invitationsCountRoundTripsAndUnlocksAtTheLimit() {
        assertEquals(0, AppSettings.getAppInvitesCount(app));
        // One below AppConfig.effectLimit stays locked; reaching the limit exactly unlocks.
        AppSettings.setAppInvitesCount(app, AppConfig.effectLimit - 1);
        assertEquals(AppConfig.effectLimit - 1, AppSettings.getAppInvitesCount(app));
        assertFalse(AppSettings.isAppInviteLimitReached(app));
        AppSettings.setAppInvitesCount(app, AppConfig.effectLimit);
        assertTrue(AppSettings.isAppInviteLimitReached(app));
    }

    @Test
    public void whatsNewListsTheChangesOnceAfterAnUpgrade() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // On this application's preferences the first check returns true and shows the changelog;
        // the second returns false, so the dialog appears once.
        assertTrue(VersionManager.checkForUpdate(activity, new ChangelogProvider(), null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Newest first: the text opens with v3.2.3 and still contains the older v3.1.0 entry.
        assertTrue(text, text.startsWith("v3.2.3:"));
        assertTrue(text, text.contains("v3.1.0:"));
        assertFalse(VersionManager.checkForUpdate(activity, new ChangelogProvider(), null));
    }

    @Test
    public void changelogKeepsTheRangeNewestFirstAndSkipsEmptyEntries() {
        // Version codes 3103 to 3200 yield four entries, newest (3.1.12) first and 3.1.4 last.
        ArrayList<ChangelogEntry> entries = new ChangelogProvider().getChangeLog(app, 3103, 3200);
        assertEquals(4, entries.size());
        assertEquals("3.1.12", entries.get(0).getVersionName());
        assertEquals("3.1.4", entries.get(3).getVersionName());
    }

    @Test
    public void aboutDialogOpensWithItsStoreLinks() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AboutDialog.show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tallevelButton).performClick();
        assertEquals("market://details?id=com.djpep.tallevel",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
