/*
 * OK action of the new-effects snackbar. It unlocks the extra effects with true, where the
 * immediate unlock in InventoryQueryListener passes false.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

class PremiumPromptClickListener implements View.OnClickListener {
    final InventoryQueryListener owner;

    PremiumPromptClickListener(InventoryQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.unlockExtraEffects(true);
    }
}
