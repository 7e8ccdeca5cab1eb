/*
 * Acts on the speech synthesis result code. Code 0 starts MoveRecordingTask to move the new
 * recording into place. Code 1 dismisses the loading dialog, shuts down the engine and shows an
 * error toast. Code 2 does the same without the toast. Any other code does nothing.
 */
package com.tallevel.voicechanger.activities;

import android.widget.Toast;

import com.tallevel.voicechanger.TextToWavFile;

import org.vc2d0.j83985e4yt.R;

class SaveStatusRunnable implements Runnable {
    final ImportController owner;
    final int resultCode;
    final TextToWavFile task;

    SaveStatusRunnable(ImportController owner, int resultCode, TextToWavFile task) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.task = task;
    }

    @Override
    public void run() {
        if (resultCode == 0) {
            // Stored in saveTask so that RecordingCancelListener can cancel the move.
            owner.activity.saveTask = new MoveRecordingTask(this);
            owner.activity.saveTask.execute();
        } else if(resultCode == 1){
            owner.activity.loadingDialog.dismiss();
            task.shutdown();
            Toast.makeText(owner.activity, R.string.error, Toast.LENGTH_SHORT).show();
        } else if(resultCode == 2){
            owner.activity.loadingDialog.dismiss();
            task.shutdown();
        }
    }
}
