/*
 * Cancel button of the speech text dialog: cancels the dialog, cancels any synthesis in progress
 * and shuts down the text-to-WAV engine.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;

class InputCancelClickListener implements View.OnClickListener{
    final SaveDialogController owner;

    InputCancelClickListener(SaveDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.importController.activity.speechTextDialog.cancel();
        owner.textToWav.cancel();
        owner.textToWav.shutdown();
    }
}
