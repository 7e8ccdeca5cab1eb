/*
 * Imports audio from a URI in the background. A file URI is read in place; any other URI is first
 * copied to the temporary import path. The audio is then converted at the app's recording
 * frequency and moved in as the current recording. doInBackground returns 0 for OK, 1 for a copy
 * error, 2 for a conversion error or 3 for missing storage permission. onPostExecute then closes
 * the loading dialog and sets the recording state from whether the recording file exists. It then
 * either shows a result toast or requests storage permission, and once that is granted,
 * ImportPermissionRetryRunnable re-runs the import through loadUri.
 */
package com.tallevel.voicechanger.activities;

import android.Manifest;
import android.net.Uri;
import android.os.AsyncTask;
import com.google.android.material.snackbar.Snackbar;
import android.widget.Toast;

import com.tallevel.cache.permission.PermissionHelper;
import com.tallevel.cache.permission.PermissionRequest;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.Converter;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.vc2d0.j83985e4yt.R;

class ImportFileTask extends AsyncTask<Void, Void, Integer> {
    final MainActivity activity;
    final Uri uri;

    ImportFileTask(MainActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int errorCode = 0;// 0: OK || 1: Error on Copy || 2: Error on Conversion || 3: No Permission

        File inputFile = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            // The stream is opened even for file URIs, so an unreadable source fails here, with
            // FileNotFoundException, before any conversion starts.
            inputStream = activity.getContentResolver().openInputStream(uri);

            if ("file".equals(uri.getScheme())) {
                inputFile = new File(uri.getPath());
            } else {
                // Deletes any earlier temporary copy so the new copy starts from an empty file.
                inputFile = new File(AppConstants.IMPORT_TMP_PATH);
                inputFile.getParentFile().mkdirs();
                inputFile.delete();

                outputStream = new FileOutputStream(inputFile);

                byte[] byteArray = new byte[4096];
                int read;
                // Cancellation is checked before each read of up to 4096 bytes. A cancelled task
                // stops copying, skips conversion, and its partial copy is deleted at the end.
                while ((!isCancelled()) && (read = inputStream.read(byteArray)) > 0) {
                    outputStream.write(byteArray, 0, read);
                }
            }
        } catch(FileNotFoundException fe) {
            // A missing file is reported as a permission problem when storage permission is not
            // held, so the user can grant it and retry.
            if(!PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                //No storage permission
                errorCode = 3;
            } else {
                errorCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }

        // Converts only when the copy succeeded and the task has not been cancelled.
        if ((errorCode == 0) && (!isCancelled())) {
            // Convert the imported file to a mono recording at the app's frequency
            File tmpOutputFile = new File(AppConstants.RECORDING_TMP_PATH);
            File outputFile = new File(AppConstants.RECORDING_PATH);
            try {
                tmpOutputFile.getParentFile().mkdirs();
                tmpOutputFile.delete();

                int recordingFrequency = VoiceChangerApplication.getRecordingFrequency(activity);

                // The output is written to the temporary recording path, so a failed or cancelled
                // conversion does not replace the existing recording.
                Converter.getInstance().convert(activity, inputFile.getAbsolutePath(), tmpOutputFile.getAbsolutePath(), recordingFrequency, 1);

                if (!isCancelled()) {
                    // Replaces the current recording with the converted file and calls
                    // FileUtil.setMediaHidden on its folder.
                    outputFile.delete();
                    tmpOutputFile.renameTo(outputFile);

                    FileUtil.setMediaHidden(outputFile.getParentFile(), true);
                }
            } catch (Exception e) {
                errorCode = 2;
            }
        }

        // Removes the temporary import copy on every path. For file URIs this path was never
        // written.
        new File(AppConstants.IMPORT_TMP_PATH).delete();

        return errorCode;
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        super.onPostExecute(errorCode);

        activity.loadingDialog.dismiss();
        // Sets state 2 when a recording file exists and 0 otherwise, whatever the error code.
        activity.setRecordingState(new File(AppConstants.RECORDING_PATH).exists() ? 2 : 0);

        if(errorCode == 3) {
            PermissionRequest permissionRequest = new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionRequest
                    .setMessage(String.format(activity.getString(R.string.permission_storage_import_file), activity.getString(R.string.allow_permission_storage)));
            // Keeps the permission snackbar on screen until the user acts on it.
            permissionRequest.setDuration(Snackbar.LENGTH_INDEFINITE);
            permissionRequest.setOnGranted(new ImportPermissionRetryRunnable(this));

            activity.permissionHelper.requestPermissions(activity, permissionRequest);
        } else {
            // Code 0 shows a success message, 2 an invalid-format message, and 1 the generic
            // error.
            Toast.makeText(activity, errorCode == 0 ? R.string.completed_succefully : (errorCode == 2 ? R.string.importing_invalid_format : R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
