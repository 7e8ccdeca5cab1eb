/*
 * Opens SavedRecordingsActivity in pick mode from AudioFilePickerActivity and waits for its answer
 * under request code 300.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

class OpenSavedRecordingsTask implements Runnable {

    final AudioFilePickerActivity activity;

    OpenSavedRecordingsTask(AudioFilePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, SavedRecordingsActivity.class);
        // This flag switches SavedRecordingsActivity's adapter into selection mode.
        intent.putExtra("extra.SavedRecordingsActivity.ShownForResult", true);
        activity.startActivityForResult(intent, 300);
    }
}
