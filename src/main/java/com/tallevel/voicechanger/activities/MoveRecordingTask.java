/*
 * After speech synthesis succeeds, moves the temporary recording over the current one in the
 * background. Back on the UI thread it dismisses the loading dialog, shuts down the text-to-WAV
 * engine, shows a success toast and refreshes the recording state from whether the recording file
 * exists.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.utils.FileUtil;

import java.io.File;

import org.vc2d0.j83985e4yt.R;

class MoveRecordingTask extends AsyncTask<Void, Void, Void>{
    final SaveStatusRunnable owner;

    MoveRecordingTask(SaveStatusRunnable owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File fileSource = new File(AppConstants.RECORDING_TMP_PATH);
        File fileDest = new File(AppConstants.RECORDING_PATH);
        fileDest.delete();
        fileSource.renameTo(fileDest);

        FileUtil.setMediaHidden(fileDest.getParentFile(), true);

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onPostExecute does not run for a cancelled AsyncTask, so the engine is shut down here as
        // well.
        owner.task.shutdown();
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        owner.owner.activity.loadingDialog.dismiss();
        owner.task.shutdown();

        Toast.makeText(owner.owner.activity, R.string.completed_succefully, Toast.LENGTH_LONG).show();

        owner.owner.activity.setRecordingState(new File(AppConstants.RECORDING_PATH).exists() ? 2 : 0);
    }
}
