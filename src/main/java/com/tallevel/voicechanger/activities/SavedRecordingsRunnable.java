/*
 * Set as the on-granted action of the storage permission request. Opens the saved recordings
 * screen under request code 300, passing isPickIntent as its ShownForResult extra.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

class SavedRecordingsRunnable implements Runnable {
    final DrawerToggle owner;

    SavedRecordingsRunnable(DrawerToggle owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(owner.activity, SavedRecordingsActivity.class);
        intent.putExtra("extra.SavedRecordingsActivity.ShownForResult", owner.activity.isPickIntent);
        owner.activity.startActivityForResult(intent, 300);
    }
}
