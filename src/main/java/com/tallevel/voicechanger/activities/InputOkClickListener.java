/*
 * OK button of the speech text dialog. It stores the trimmed text in MainActivity.speechText. If
 * the text is not empty, it closes the dialog, shows progress and starts synthesis into the
 * temporary recording path; the result is handled elsewhere.
 */
package com.tallevel.voicechanger.activities;

import android.view.View;
import android.widget.EditText;

import com.tallevel.voicechanger.AppConstants;

import org.vc2d0.j83985e4yt.R;

class InputOkClickListener implements View.OnClickListener {
    final SaveDialogController owner;

    InputOkClickListener(SaveDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String text = ((EditText) owner.importController.activity.speechTextDialog.findViewById(R.id.inputEditText)).getText().toString().trim();
        owner.importController.activity.speechText = text;

        // Empty or whitespace-only input leaves the dialog open and starts nothing, but speechText
        // has already been set to the empty string.
        if (text.length() != 0) {
            owner.importController.activity.speechTextDialog.dismiss();
            owner.importController.activity.showProgress();

            // Synthesize the entered text into the temporary recording file
            owner.textToWav.synthesize(text, AppConstants.RECORDING_TMP_PATH);
        }
    }
}
