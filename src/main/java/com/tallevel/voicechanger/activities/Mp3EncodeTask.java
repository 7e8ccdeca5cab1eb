/*
 * Turns the PianoActivity's temporary recording into an MP3 while a loading dialog is shown. It
 * encodes tempFilePath into outputPath and writes ID3 artist, title and comment tags. It then
 * renames the result to a timestamped unique name in the downloads directory and passes that file
 * to the media scanner. The temporary file is deleted at the end on every path, and the output is
 * also deleted when the task was cancelled. On success the user gets a dialog offering to open the
 * saved recordings; otherwise an error toast appears.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.FileScanner;
import com.tallevel.voicechanger.utils.FileUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.voicechanger.app.R;

class Mp3EncodeTask extends AsyncTask<Void, Void, Boolean> {

    final PianoActivity activity;

    /**
     * Título que se grabará en el mp3 (meta-etiqueta ID3)
     */
    protected String title;

    public Mp3EncodeTask(PianoActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showLoadingDialog();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (AppConfig.debugEnabled) {
            Log.v("VOICE_CHANGER", "PianoActivity -> MP3 encoding...");
        }

        // Elimina el mp3 si existe
        new File(activity.outputPath).delete();

        //Encodificar temporal
        boolean success = true;
        try {
            // Any exception from the encoder marks the task as failed, which skips tagging and
            // moving. The sample rate is narrowed to int for the encoder.
            LameMp3Encoder.getInstance().encode(activity.tempFilePath, 69, activity.outputPath, (int) activity.sampleRate);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        //Actualizar ID3
        if (!isCancelled() && success) {
            // Tagging errors are only printed and do not change success, so an untagged MP3 is
            // still moved and reported as saved.
            try {
                if (AppConfig.debugEnabled) {
                    Log.v("VOICE_CHANGER", "PianoActivity -> Writing ID3 Tag...");
                }
                File mp3File = new File(activity.outputPath);
                MusicMetadataSet metadataSet = new MyID3().read(mp3File);
                MusicMetadata meta = metadataSet.getSimplified();

                String authorTag = activity.getString(R.string.app_name) + " (http://voice-app.example)";
                meta.setArtist(authorTag);
                meta.setSongTitle(title != null ? title : "http://voice-app.example");
                meta.setComment("http://voice-app.example");
                new MyID3().update(mp3File, metadataSet, meta);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Renombrar el archivo y mover a Descargas
        if (!isCancelled() && success) {
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, hence the +1. Month index 2, day 5, at 14:07 gives a
            // name ending -03-05-14-07.mp3. Locale.US keeps the digits ASCII.
            String filename = "piano-" + String.format(Locale.US, "%02d-%02d-%02d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)) + ".mp3";
            File dstFile = FileUtil.uniqueFile(AppSettings.getDownloadsDir(activity), filename);
            File srcFile = new File(activity.outputPath);
            // From here success reflects only the rename. If the rename fails, the user sees the
            // error toast.
            success = srcFile.renameTo(dstFile);
            new FileScanner(activity, dstFile, 0);
        }

        //Borrar el archivo mp3 si fue cancelado; el temporal se borra siempre
        if (isCancelled()) {
            if (AppConfig.debugEnabled) {
                Log.v("VOICE_CHANGER", "PianoActivity -> Cancelled, deleting files...");
            }
            new File(activity.outputPath).delete();
        }
        new File(activity.tempFilePath).delete();

        return success;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled task never reaches onPostExecute, so the loading dialog must be dismissed
        // here as well.
        activity.loadingDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        activity.loadingDialog.dismiss();
        if (success) {
            DialogUtils.createChoiceDialog(activity, null, activity.getString(R.string.recording_saved), activity.getString(android.R.string.ok), activity.getString(R.string.show), null, new OpenRecordingsClickListener(this)).show();
        } else {
            Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
        }
    }
}
