package com.tallevel.voicechanger;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/** The app's file layout, set once from its storage by {@link #init(Context)}. */
public class AppConstants {

    // Saved recordings: "voice-" / "piano-" followed by the date, as the recordings list names them
    public static final String RECORDING_NAME_PATTERN = "^(voice|piano)-[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}.*\\.mp3$";
    // Copies handed to other apps, deleted once read or after a day
    public static final String TEMP_FILE_PATTERN = "^tmp_[0-9]+\\.(mp3|mp4|wav)$";

    // Work folder of the app, hidden from the media scanner
    public static String RECORDINGS_DIR;
    public static String TEMP_DIR;

    public static String RECORDING_PATH;
    public static String RECORDING_TMP_PATH;
    public static String PADDED_RECORDING_PATH;
    public static String OUTPUT_WAV_PATH;
    public static String OUTPUT_MP3_PATH;
    public static String IMPORT_TMP_PATH;

    // Piano
    public static String PIANO_WAV_PATH;
    public static String PIANO_MP3_PATH;

    // Video picture
    public static String IMAGE_PATH;
    public static String CAMERA_IMAGE_PATH;

    // Public folders
    public static String DEFAULT_DOWNLOADS_DIR;
    public static String VIDEOS_DIR;
    public static String ringtonePath;
    public static String notificationSoundPath;

    public static void init(Context context) {
        File workDir = context.getExternalFilesDir(null);
        if (workDir == null) {
            workDir = context.getFilesDir();
        }

        File recordingsDir = new File(workDir, "recordings");
        RECORDINGS_DIR = recordingsDir.getAbsolutePath();
        TEMP_DIR = new File(workDir, "tmp").getAbsolutePath();

        RECORDING_PATH = new File(recordingsDir, "record.wav").getAbsolutePath();
        RECORDING_TMP_PATH = new File(recordingsDir, "record_tmp.wav").getAbsolutePath();
        PADDED_RECORDING_PATH = new File(recordingsDir, "record_padded.wav").getAbsolutePath();
        OUTPUT_WAV_PATH = new File(recordingsDir, "output.wav").getAbsolutePath();
        OUTPUT_MP3_PATH = new File(recordingsDir, "output.mp3").getAbsolutePath();
        IMPORT_TMP_PATH = new File(recordingsDir, "import.tmp").getAbsolutePath();

        PIANO_WAV_PATH = new File(recordingsDir, "piano.wav").getAbsolutePath();
        PIANO_MP3_PATH = new File(recordingsDir, "piano.mp3").getAbsolutePath();

        IMAGE_PATH = new File(recordingsDir, "image.jpg").getAbsolutePath();
        CAMERA_IMAGE_PATH = new File(recordingsDir, "camera.jpg").getAbsolutePath();

        DEFAULT_DOWNLOADS_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                "Voice Changer").getAbsolutePath();
        VIDEOS_DIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Voice Changer").getAbsolutePath();
        ringtonePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
                "voice_changer_ringtone.mp3").getAbsolutePath();
        notificationSoundPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS),
                "voice_changer_notification.mp3").getAbsolutePath();
    }

    // A content URI that other apps may read once granted FLAG_GRANT_READ_URI_PERMISSION
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
