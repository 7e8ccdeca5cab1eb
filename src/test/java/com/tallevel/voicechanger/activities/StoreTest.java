/*
 * Robolectric tests check what purchases, invitations and ads unlock or hide. Buying "remove ads"
 * through IabPurchaseActivity, sent invitations counted up to the effect limit, and sharing the
 * user id after registering with a local AppServer are covered. So are the unlock-effects dialog's
 * buttons, the ad banner and interstitial callback, and which effects MainActivity lists.
 * Purchases sit in BillingHelper's test store and are cleared after each test, so a purchase made
 * in one test cannot change the next one's results.
 */
package com.tallevel.voicechanger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.inapp.billing.util.iab.BillingHelper;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.Audio;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.ads.AdmobAds;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.voicechanger.app.R;
import org.voicechanger.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetPurchases() {
        BillingHelper.clearPurchases();
    }

    /**
     * Starts the purchase of the remove-ads item and idles the main looper so the store's answer
     * arrives; the activity finishes in both outcomes, and the caller reads its result code.
     */
    private Activity buyRemoveAds() {
        Intent intent = new Intent(app, IabPurchaseActivity.class).putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
        Activity activity = Robolectric.buildActivity(IabPurchaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void removeAdsStaysUnpaidUntilTheStoreReportsThePurchase() {
        // With nothing bought, the purchase ends as RESULT_CANCELED and ads stay on.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buyRemoveAds()).getResultCode());
        assertTrue(AppSettings.shouldShowAds(app));

        // Recording the purchase with the item's SKU and payload from the resources makes the next
        // attempt end with RESULT_OK and turns ads off.
        BillingHelper.addPurchase(app.getString(R.string.iab_sku_remove_ads), app.getString(R.string.iab_payload_remove_ads));
        assertEquals(Activity.RESULT_OK, shadowOf(buyRemoveAds()).getResultCode());
        assertFalse(AppSettings.shouldShowAds(app));
    }

    @Test
    public void invitationsAreCountedAndTheServerIdIsSharedOnceRegistered() throws Exception {
        Activity invites = Robolectric.buildActivity(GoogleAppInvitesActivity.class).setup().get();
        // An array of effectLimit ids, left null, is returned as the sent invitations; the count
        // that follows equals the array's length.
        Intent sent = new Intent().putExtra(AppInviteInvitation.RESULT_INVITATION_IDS, new String[AppConfig.effectLimit]);
        shadowOf(invites).receiveResult(shadowOf(invites).getNextStartedActivityForResult().intent, Activity.RESULT_OK, sent);
        assertEquals(AppConfig.effectLimit, AppSettings.getAppInvitesCount(app));
        assertTrue(AppSettings.isAppInviteLimitReached(app));

        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // A local AppServer on port 8089 records the ids it accepts; it is stopped in finally so
        // the port is freed even when an assertion fails.
        AppServer server = new AppServer(8089);
        try {
            VoiceChangerApplication.getInstance().showInviteDialog(activity, null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The first confirm registers in the background, so the test waits for a non-empty
            // buid before checking the server accepted it.
            Audio.await(() -> !AppSettings.getBuid(app).isEmpty());
            assertTrue(server.accepted.containsKey(AppSettings.getBuid(app)));

            // Once a buid exists, confirming the invite dialog instead starts a chooser whose
            // shared text ends with "/" plus the buid.
            VoiceChangerApplication.getInstance().showInviteDialog(activity, null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + AppSettings.getBuid(app)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unlockEffectsDialogOffersInvitationsAndRemovingAds() {
        SavedRecordingsActivity saved = Robolectric.buildActivity(SavedRecordingsActivity.class).setup().get();
        new SavedUnlockEffectsClickListener(saved).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IabPurchaseActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

        new SavedUnlockEffectsClickListener(saved).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog unlock = ShadowDialog.getLatestDialog();
        ((AlertDialog) unlock).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite != unlock && invite.isShowing());
        assertTrue(((AlertDialog) invite).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()
                .equals(app.getString(R.string.send_invitation)));
    }

    @Test
    public void theBannerShowsWhileAdsAreOnAndTheInterstitialCallbackStillRuns() throws Exception {
        Audio.writeSine(new File(AppConstants.RECORDING_PATH), 22050, 500);
        PianoActivity piano = Robolectric.buildActivity(PianoActivity.class).setup().get();
        // The banner is the first child of the wrapper; it is an AdView and is visible while ads
        // are enabled.
        View banner = ((ViewGroup) piano.findViewById(R.id.adBannerWrapper)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Disabling AdmobAds and refreshing the activity's helper hides the banner.
        AdmobAds.setEnabled(false);
        piano.getHelper().refresh();
        assertEquals(View.GONE, banner.getVisibility());

        // A one-element array lets the anonymous Runnable set a flag the test can read; the check
        // follows the call directly, so the callback must run before showInterstitialWithCallback
        // returns.
        final boolean[] ran = {false};
        new AdmobAds().showInterstitialWithCallback(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        assertTrue(ran[0]);
    }

    @Test
    public void atStartTheInventoryKeepsAdsOnAndTheInvitationLimitUnlocksTheExtraEffects() {
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.shouldShowAds(app));
        // With no purchases and no invitations, ads show and the extra effects stay locked.
        assertFalse(plain.unlockedExtras);

        AppSettings.setAppInvitesCount(app, AppConfig.effectLimit);
        MainActivity unlocked = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.shouldShowAds(app));
        // Reaching effectLimit invitations adds exactly AppConfig.effects.length effects to the
        // list but leaves ads on.
        assertEquals(plain.effectsAdapter.getCount() + AppConfig.effects.length, unlocked.effectsAdapter.getCount());
    }
}
