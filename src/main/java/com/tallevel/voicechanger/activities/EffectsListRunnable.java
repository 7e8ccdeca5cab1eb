/*
 * Scrolls MainActivity's effect list back to the top. When asked to, it also shows a dialog
 * listing every effect in AppConfig.effects by its name.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.utils.DialogUtils;

import org.vc2d0.j83985e4yt.R;

class EffectsListRunnable implements Runnable {
    final MainActivity activity;
    final boolean showDialog;

    EffectsListRunnable(MainActivity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    @Override
    public void run() {
        activity.effectList.setSelection(0);

        if (showDialog) {
            String message = "";
            // Writes one line per effect, with a line break only between entries. For example, two
            // effects give " - A", a break, then " - B".
            for (int i = 0; i < AppConfig.effects.length; i++) {
                message += (message.length() == 0 ? "" : "\n") + " - " + activity.getString(AppConfig.effects[i].getNameResId());
            }

            DialogUtils.showTextDialog(activity, activity.getString(R.string.new_effects), message).show();
        }
    }
}
