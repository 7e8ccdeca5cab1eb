package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.TextToWavFile;
import com.tallevel.voicechanger.TextToWavListener;
import com.tallevel.voicechanger.utils.DialogUtils;

import org.voicechanger.app.R;

/*
 * Follows the text to speech job of MainActivity: asks for the text once the engine is ready,
 * then hands the result to SaveStatusRunnable on the UI thread
 */
class ImportController implements TextToWavListener {
    final MainActivity activity;

    ImportController(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted(TextToWavFile textToWav) {
    }

    @Override
    public void onInitialized(TextToWavFile textToWav, int result) {
        activity.loadingDialog.dismiss();
        if (result == 0) {
            new SaveDialogController(this, textToWav).show();
        } else {
            textToWav.shutdown();
            if (result != 2) {
                DialogUtils.showMessageDialog(activity, null,
                        result == 3 ? R.string.tts_missing_data : result == 4 ? R.string.tts_not_supported : R.string.tts_error).show();
            }
        }
    }

    @Override
    public void onFinished(TextToWavFile textToWav, int result) {
        activity.runOnUiThread(new SaveStatusRunnable(this, result, textToWav));
    }
}
