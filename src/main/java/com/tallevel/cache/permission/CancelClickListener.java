/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever button index it
 * receives.
 */
package com.tallevel.cache.permission;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PermissionHelper helper;

    CancelClickListener(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
