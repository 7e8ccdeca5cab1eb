/*
 * Whichever button fires this listener, it records through RateAppHelper.neverShowRateDialog that
 * the rate dialog should not appear again.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;

import com.tallevel.voicechanger.utils.RateAppHelper;

class RateDialogClickListener implements DialogInterface.OnClickListener {
    final DrawerToggle owner;

    RateDialogClickListener(DrawerToggle owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateAppHelper.neverShowRateDialog(owner.activity);
    }
}
