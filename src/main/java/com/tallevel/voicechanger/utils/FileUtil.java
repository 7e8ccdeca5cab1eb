package com.tallevel.voicechanger.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/** File helpers. */
public class FileUtil {

    // Hides the folder from the media scanner with a ".nomedia" file, or shows it by removing that file
    public static boolean setMediaHidden(File dir, boolean hide) {
        File noMedia = new File(dir, ".nomedia");
        try {
            if (hide) {
                // An existing ".nomedia" counts as success. If dir is missing, createNewFile
                // throws and the method returns false.
                return noMedia.exists() || noMedia.createNewFile();
            }
            // An already visible folder counts as success.
            return !noMedia.exists() || noMedia.delete();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // The file of that name in dir, or "name-1.ext", "name-2.ext"... if that one is taken
    public static File uniqueFile(String dir, String name) {
        File file = new File(dir, name);
        // Only the last dot splits the name: "a.b.mp3" gives "a.b-1.mp3" and "voice" gives
        // "voice-1". For ".nomedia", lastIndexOf gives 0, so the result is "-1.nomedia".
        int dot = name.lastIndexOf('.');
        String base = dot != -1 ? name.substring(0, dot) : name;
        String ext = dot != -1 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }

    public static boolean isEmptyDirectory(File dir) {
        String[] names = dir.list();
        // A missing path or a regular file gives false, since list() returns null for those.
        return dir.isDirectory() && names != null && names.length == 0;
    }

    public static boolean deleteRecursively(File file) {
        // Never throws. It returns false when nothing was deleted, including for a missing file.
        return FileUtils.deleteQuietly(file);
    }

    // Extension without the dot, "" if there is none
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "archive.tar.gz" gives "gz", and a name ending in a dot gives "".
        return dot != -1 ? name.substring(dot + 1) : "";
    }

    public static void copyRawResource(Context context, int resId, File file) throws IOException {
        // Overwrites the target and creates missing parent folders; the resource stream is closed
        // after copying.
        FileUtils.copyInputStreamToFile(context.getResources().openRawResource(resId), file);
    }

    // Copies a file; a copy that lands in a folder not hidden from media is made known to the media scanner
    public static boolean copyFile(Context context, File from, File to) {
        try {
            FileUtils.copyFile(from, to);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Only the target's own folder is checked; a ".nomedia" in a folder higher up is not
        // looked at.
        if (!new File(to.getParentFile(), ".nomedia").exists()) {
            MediaScannerConnection.scanFile(context, new String[]{to.getAbsolutePath()}, null, null);
        }
        return true;
    }
}
