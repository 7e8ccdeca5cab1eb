/*
 * Builds and shows MainActivity's non-cancelable text-to-speech prompt and keeps it in the
 * activity's speechTextDialog field. The OK and Cancel handlers are its own listener classes. They
 * receive this controller, which gives them the ImportController and the TextToWavFile.
 */
package com.tallevel.voicechanger.activities;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.text.InputFilter;

import androidx.appcompat.app.AlertDialog;

import com.tallevel.voicechanger.TextToWavFile;

import org.voicechanger.app.R;

/*
 * The dialog where the text to speak is typed: OK (InputOkClickListener) keeps it open while the text is empty
 */
class SaveDialogController {
    final ImportController importController;
    final TextToWavFile textToWav;

    SaveDialogController(ImportController importController, TextToWavFile textToWav) {
        this.importController = importController;
        this.textToWav = textToWav;
    }

    void show() {
        MainActivity activity = importController.activity;
        activity.speechTextDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.text_to_speech)
                .setView(LayoutInflater.from(activity).inflate(R.layout.ui_utils_prompt, null))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // show() has to come first: an AlertDialog creates its content views and buttons only when
        // it is first shown, so findViewById and getButton would return null before this.
        activity.speechTextDialog.show();
        ((EditText) activity.speechTextDialog.findViewById(R.id.inputEditText)).setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(TextToWavFile.getMaxInputLength())});
        // A listener set directly on the button replaces AlertDialog's automatic dismiss, which
        // the null listener passed to setPositiveButton would otherwise keep.
        activity.speechTextDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new InputOkClickListener(this));
        activity.speechTextDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new InputCancelClickListener(this));
    }
}
