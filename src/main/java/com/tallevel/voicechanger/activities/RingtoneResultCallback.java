/*
 * Shows the outcome of setting a sound. Result code 1 opens a message dialog whose button opens
 * the system sound settings through RingtoneHelper. Any other code shows a toast. The object
 * passes itself to the dialog as its click listener, so that button comes back to onClick here.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.widget.Toast;

import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.ResultCallback;
import com.tallevel.voicechanger.utils.RingtoneHelper;

import org.voicechanger.app.R;

/*
 * Tells the result of MainActivity's "set as ringtone / notification sound": code 1 asks to finish in the system settings
 */
class RingtoneResultCallback implements ResultCallback, DialogInterface.OnClickListener {
    final MainActivity activity;
    /**
     * One of RingtoneManager's TYPE_ constants: TYPE_NOTIFICATION picks the notification wording
     * and any other value picks the ringtone wording.
     */
    final int type;

    RingtoneResultCallback(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onResult(int resultCode) {
        if (resultCode == 1) {
            // The two strings are joined before String.format, so a placeholder in either one
            // receives the app name.
            DialogUtils.createMessageDialog(activity, null,
                    String.format(activity.getString(type == RingtoneManager.TYPE_NOTIFICATION ? R.string.notification_sound_created : R.string.ringtone_created)
                            + "\n\n" + activity.getString(R.string.set_it_on_next_screen), activity.getString(R.string.app_name)),
                    this, true).show();
        } else {
            // Code 0 counts as success; every code other than 0 and 1 shows the error text.
            Toast.makeText(activity, resultCode == 0 ? R.string.completed_succefully : R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RingtoneHelper.openSoundSettings(activity);
    }
}
