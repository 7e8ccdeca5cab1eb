/*
 * Runs file housekeeping on a background thread and reports to a BaseBackgroundTask listener. The
 * listener gets onStart before the work, then onFinish and onCleanup after it, or only onCleanup
 * if the task is cancelled. The work ensures the recordings folder exists and marks it with
 * FileUtil.setMediaHidden. It then copies a pending temporary recording to the fixed recording
 * path and removes leftovers from the temporary folder.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.os.AsyncTask;

import com.tallevel.voicechanger.utils.FileUtil;

import java.io.File;

class CleanupTask extends AsyncTask<File, Void, Void> {

    final BaseBackgroundTask listener;
    final Context context;

    CleanupTask(BaseBackgroundTask listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Void doInBackground(File... paths) {
        return cleanFiles(paths);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishCleanup(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    protected Void cleanFiles(File... paths) {
        // Callers must pass at least two files, the recordings folder first and the temporary
        // folder second; fewer throws ArrayIndexOutOfBoundsException.
        File recordingsDirectory = paths[0];
        File tmpRecordingsDirectory = paths[1];

        recordingsDirectory.mkdirs();
        FileUtil.setMediaHidden(recordingsDirectory, true);

        File tmpRecording = new File(tmpRecordingsDirectory, "record.wav");
        File recording = new File(AppConstants.RECORDING_PATH);

        if (tmpRecording.exists() && tmpRecording.isFile()) {
            FileUtil.copyFile(context, tmpRecording, recording);
        }

        // Delete everything in the tmp folder that is not a recording file
        File[] files = tmpRecordingsDirectory.listFiles();
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        if (files != null) {
            for (File file : files) {
                // Only plain files whose names match AppConstants.RECORDING_NAME_PATTERN are kept;
                // folders and all other files are removed.
                if (!file.isFile() ||
                        !file.getName().matches(AppConstants.RECORDING_NAME_PATTERN)) {
                    FileUtil.deleteRecursively(file);
                }
            }
        }

        // Delete tmp folder if empty
        if (FileUtil.isEmptyDirectory(tmpRecordingsDirectory)) {
            FileUtil.deleteRecursively(tmpRecordingsDirectory);
        }

        // When AppConfig.debugEnabled is set, the background work lasts three seconds longer
        // before the listener is told it finished.
        if (AppConfig.debugEnabled) {
            //Wait for 3 seconds
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onCleanup();
    }

    protected void finishCleanup(Void result) {
        super.onPostExecute(result);
        listener.onFinish();
        listener.onCleanup();
    }
}
