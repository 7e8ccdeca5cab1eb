/*
 * Helpers around the device's default sounds. They save a recording as ringtone or notification
 * sound in the background through SaveRingtoneTask, find the file path behind the current default
 * sound of a type, compare it with a given path, check the write-settings permission and open the
 * system sound settings. isRingtoneSetTo builds on getRingtonePath, which resolves file URIs
 * directly and content URIs through a media query.
 */
package com.tallevel.voicechanger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

/** Ringtone and notification sound helpers (type: RingtoneManager.TYPE_RINGTONE or TYPE_NOTIFICATION). */
public class RingtoneHelper {

    // Saves the sound as ringtone in the background (see SaveRingtoneTask) and hands its result code to the callback
    public static void setRingtoneAsync(Context context, int type, String source, String ringtoneName, boolean moveFile,
                                        String title, String artist, final ResultCallback callback) {
        new SaveRingtoneTask() {
            @Override
            protected void onPostExecute(Integer result) {
                // super runs first, so SaveRingtoneTask's own completion handling finishes before
                // the callback sees the result code; a null callback simply drops it.
                super.onPostExecute(result);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.execute(context, type, source, ringtoneName, moveFile, title, artist);
    }

    // Path of the current default sound of that type, null if unknown
    public static String getRingtonePath(Context context, int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // A content URI, such as one from MediaStore, is resolved to a file path through the
            // DATA column; a failed or empty query is logged or skipped and yields null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isRingtoneSetTo(Context context, int type, String path) {
        // A null path never matches, even when no default sound is set and getRingtonePath also
        // returns null.
        return path != null && path.equals(getRingtonePath(context, type));
    }

    public static boolean canWriteSettings(Context context) {
        // Before API 23 (M), writing system settings needs no runtime grant, so only newer
        // versions ask Settings.System.canWrite.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static void openSoundSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
    }
}
