/*
 * Saves under the entered title: sets savingMode to 3, shows progress, adds the title to the
 * prepared intent as the mp3 title extra and starts FMODService with it.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.utils.PromptCallback;

class RecordingTitleListener implements PromptCallback {
    final RecordingNameRunnable owner;

    RecordingTitleListener(RecordingNameRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onTextEntered(String text) {
        owner.activity.savingMode = 3;

        owner.activity.showProgress();

        owner.intent.putExtra("extra.FMODService.mp3Title", text);
        owner.activity.startService(owner.intent);
    }
}
