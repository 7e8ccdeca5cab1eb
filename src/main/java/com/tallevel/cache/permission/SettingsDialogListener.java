/*
 * Dialog button handler that opens this app's system settings page through the helper, whatever
 * button index it gets. It does not dismiss the dialog itself.
 */
package com.tallevel.cache.permission;

import android.app.Activity;
import android.content.DialogInterface;

class SettingsDialogListener implements DialogInterface.OnClickListener {
    final PermissionHelper helper;
    final Activity activity;

    SettingsDialogListener(PermissionHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        helper.openAppSettings(activity);
    }
}
