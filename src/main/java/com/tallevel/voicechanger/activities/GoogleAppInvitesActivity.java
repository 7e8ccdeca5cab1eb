/*
 * Sends app invitations through the Google Play services App Invites builder and finishes once the
 * invite flow ends. onCreate builds the invitation intent with a title, an optional message and
 * button text and a custom image, then starts it with request code 100. onActivityResult adds the
 * number of sent invitations to the total stored through AppSettings and sets an OK result. A
 * failure to build or launch the intent, or a non-OK result, shows a toast and leaves the result
 * canceled.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.google.android.gms.appinvite.AppInviteInvitation;

import org.voicechanger.app.R;

public class GoogleAppInvitesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(AppConfig.debugEnabled){
            Log.v("VOICE_CHANGER","GoogleAppInvitesActivity > onCreate");
        }

        super.onCreate(savedInstanceState);

        //Set default return code
        setResult(RESULT_CANCELED);

        try{
            AppInviteInvitation.IntentBuilder intentBuilder = new AppInviteInvitation.IntentBuilder(getString(R.string.recommend_this_app));

            // The message is added only when its localized text is at most 100 characters; longer
            // translations leave it unset.
            if(getString(R.string.check_out_this_app_long).length() <= 100) {
                intentBuilder.setMessage(getString(R.string.check_out_this_app_long));
            }

            // The upper-cased install text becomes the button label only when it is 2 to 20
            // characters long; for example, a 7-letter word is used and a 1-letter word is not.
            if(getString(R.string.install).toUpperCase().length() >= 2 && getString(R.string.install).toUpperCase().length() <= 20) {
                intentBuilder.setCallToActionText(getString(R.string.install).toUpperCase());
            }

            intentBuilder.setCustomImage(Uri.parse("http://files.vendor.example/app-invite-voice-changer-1024.png"));

            Intent intent = intentBuilder.build();
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            if(AppConfig.debugEnabled){
                Log.v("VOICE_CHANGER","GoogleAppInvitesActivity > error");
            }

            e.printStackTrace();

            Toast.makeText(this, R.string.send_invitation_failed, Toast.LENGTH_LONG).show();

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(AppConfig.debugEnabled){
            Log.v("VOICE_CHANGER","GoogleAppInvitesActivity > onActivityResult: req->" + requestCode + ", result->" + resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
            case 100:
                if(resultCode == RESULT_OK){
                    // Each returned invitation id counts as one sent invitation.
                    int invCount = AppInviteInvitation.getInvitationIds(resultCode, data).length;
                    recordInvitesSent(invCount);
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(this, R.string.send_invitation_failed, Toast.LENGTH_LONG).show();
                }

                break;
        }

        // The activity finishes after any result, whatever the request code.
        finish();
    }

    /**
     * Reads the stored counter, adds the count and writes it back; with 3 stored and 2 sent, 5 is
     * saved.
     */
    protected void recordInvitesSent(int count){
        AppSettings.setAppInvitesCount(this, AppSettings.getAppInvitesCount(this) + count);
    }
}
