/*
 * Ties the navigation drawer's open and close events to MainActivity, and both events refresh the
 * activity's drawer state. On close, it runs the action for the row that DrawerItemClickListener
 * stored in pendingDrawerPosition. The action is picked by the row's title string resource, and
 * each case maps one label to a screen, dialog, purchase flow, permission request or external
 * link. The pending position is then cleared, so each tap runs its action once.
 */
package com.tallevel.voicechanger.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.tallevel.cache.permission.PermissionRequest;
import com.tallevel.voicechanger.AboutDialog;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.fragments.dialogs.UnlockEffectsDialogFragment;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.MarketUtils;
import com.tallevel.voicechanger.utils.RateAppHelper;

import org.vc2d0.j83985e4yt.R;

/**
 * Extension of the {@link ActionBarDrawerToggle}
 */
class DrawerToggle extends ActionBarDrawerToggle {

    /**
     * The activity whose drawer state, adapter and pending position this toggle reads and writes.
     * The separate activityInstance argument only goes to the superclass.
     */
    final MainActivity activity;

    public DrawerToggle(MainActivity activity, Activity activityInstance, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes,
                        int closeDrawerContentDescRes) {
        super(activityInstance, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.updateDrawerState();
    }

    /**
     * Runs the action of the drawer item that was picked, if any.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        activity.updateDrawerState();

        // -1 means no row has been tapped since the last action ran, so a close without a tap does
        // nothing more.
        if(activity.pendingDrawerPosition != -1) {
            // Matching on the title resource instead of the position means reordering drawer rows
            // does not change which action runs. A title with no case runs nothing.
            switch (activity.drawerAdapter.getItem(activity.pendingDrawerPosition).getTitleRes()) {
                case R.string.piano: {
                    Intent intent = new Intent(activity, PianoActivity.class);
                    intent.putExtra("extra.PianoActivity.ShownForResult", activity.isPickIntent);
                    // Passes isPickIntent as the ShownForResult extra. Request code 500 tags the
                    // piano screen's result when it comes back to MainActivity.
                    activity.startActivityForResult(intent, 500);
                    break;
                }
                case R.string.recommend_this_app: {
                    // In offline mode without extra seconds, the invite dialog is shown with 600.
                    // Otherwise the app-invites screen is used when ICS support is configured and
                    // the Play Services check passes; if not, the invite dialog is shown with
                    // null.
                    if((AppConfig.offlineMode) && (!AppSettings.hasExtraSeconds(activity))) {
                        VoiceChangerApplication.getInstance().showInviteDialog(activity, 600);
                    } else {
                        if ((AppConfig.supportsIcs) && (MarketUtils.checkPlayServices(activity, null))) {
                            activity.startActivity(new Intent(activity, GoogleAppInvitesActivity.class));
                        } else {
                            VoiceChangerApplication.getInstance().showInviteDialog(activity, null);
                        }
                    }
                    break;
                }
                case R.string.rate_this_app:
                    // RateDialogClickListener handles the dialog's answer and calls
                    // RateAppHelper.neverShowRateDialog.
                    DialogUtils.showYesNoDialog(activity, null, RateAppHelper.getRateMessage(activity), new RateDialogClickListener(this)).show();
                    break;
                case R.string.get_more_effects: {
                    new UnlockEffectsDialogFragment().show(activity.getSupportFragmentManager(), "drawer_unlock_effects");
                    break;
                }
                case R.string.remove_ads:
                    // The extra preselects the remove-ads item on the purchase screen.
                    Intent intent = new Intent(activity, IabPurchaseActivity.class);
                    intent.putExtra("IabPurchaseActivity.extra.item", "IabPurchaseActivity.item.removeAds");
                    activity.startActivity(intent);
                    break;
                case R.string.settings: {
                    Intent settingsIntent = new Intent(activity, MainPreferenceActivity.class);
                    // Tells the settings screen whether text-to-speech is enabled. Request code
                    // 400 tags its result.
                    settingsIntent.putExtra("MainPreferenceActivity.extra.showTtsLanguage", activity.textToSpeechEnabled);
                    activity.startActivityForResult(settingsIntent, 400);
                    break;
                }
                case R.string.about:
                    AboutDialog.show(activity);
                    break;
                case R.string.saved_recordings: {
                    // Saved recordings need write storage permission. SavedRecordingsRunnable
                    // opens the screen only after the permission helper reports the permission
                    // granted.
                    PermissionRequest permissionRequest = new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissionRequest
                            .setMessage(String.format(activity.getString(R.string.permission_storage_saved_recordings), activity.getString(R.string.allow_permission_storage)));
                    permissionRequest.setOnGranted(new SavedRecordingsRunnable(this));

                    activity.permissionHelper.requestPermissions(activity, permissionRequest);

                    break;
                }
                case R.string.contact_with_support:
                    VoiceChangerApplication.getInstance().sendFeedback(activity);
                    break;
                case R.string.like_us_on_facebook: {
                    // Tries the app link first. If no activity can handle it, startActivity throws
                    // and the web page opens instead.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
                    } catch (Exception e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage")));
                    }
                    break;
                }
            }

            // Cleared so that a later close without a tap does not repeat this action.
            activity.pendingDrawerPosition = -1;
        }
    }
}
