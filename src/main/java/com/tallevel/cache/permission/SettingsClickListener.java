/*
 * Snackbar action that opens this app's system settings page through the helper, using the
 * activity captured when it was built.
 */
package com.tallevel.cache.permission;

import android.app.Activity;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final PermissionHelper helper;
    final Activity activity;

    SettingsClickListener(PermissionHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        helper.openAppSettings(activity);
    }
}
