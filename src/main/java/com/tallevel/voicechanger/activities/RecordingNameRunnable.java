/*
 * Asks for a title before saving. It builds a default title from the selected effect's name, the
 * locale's date format and a 24-hour time, then shows an input dialog whose answer goes to
 * RecordingTitleListener.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.text.format.DateFormat;

import com.tallevel.voicechanger.EffectInfo;
import com.tallevel.voicechanger.utils.DialogUtils;

import java.util.Calendar;

import org.vc2d0.j83985e4yt.R;

class RecordingNameRunnable implements Runnable {
    final MainActivity activity;
    final Intent intent;

    RecordingNameRunnable(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        EffectInfo effectInfo = activity.findEffectById(activity.selectedEffectId);
        Calendar calendar = Calendar.getInstance();
        // For example, at 9:05 the default is the effect name, a space, the date, then " 09:05".
        // If no effect matches the selected id, only the date and time remain.
        String defaultTitle =
                (effectInfo != null ? activity.getString(effectInfo.getNameResId()) + " " : "")
                        + DateFormat.getDateFormat(activity).format(calendar.getTime())
                        + String.format(" %02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        DialogUtils.showInputDialog(activity, R.string.recording_title, defaultTitle, 50, new RecordingTitleListener(this)).show();
    }
}
