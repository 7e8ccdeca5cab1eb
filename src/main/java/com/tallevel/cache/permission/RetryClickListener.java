/*
 * Snackbar OK action that sends the stored request to the system permission prompt through the
 * helper. It asks only for the permissions that were missing when the Snackbar was built and does
 * not check them again at click time.
 */
package com.tallevel.cache.permission;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

class RetryClickListener implements View.OnClickListener {
    final PermissionHelper helper;
    final Activity activity;
    final PermissionRequest request;
    final ArrayList<String> missingPermissions;

    RetryClickListener(PermissionHelper helper, Activity activity, PermissionRequest request, ArrayList<String> missingPermissions) {
        this.helper = helper;
        this.activity = activity;
        this.request = request;
        this.missingPermissions = missingPermissions;
    }

    @Override
    public void onClick(View view) {
        helper.requestFromSystem(
                activity, request,
                missingPermissions.toArray( new String[ missingPermissions.size() ]) );
    }
}
