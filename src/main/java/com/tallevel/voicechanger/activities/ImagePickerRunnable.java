/*
 * Opens the image picker screen for a result under request code 100. The picked image therefore
 * comes back to MainActivity's onActivityResult tagged with 100.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

class ImagePickerRunnable implements Runnable {
    final MainActivity activity;

    ImagePickerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        activity.startActivityForResult(intent, 100);
    }
}
