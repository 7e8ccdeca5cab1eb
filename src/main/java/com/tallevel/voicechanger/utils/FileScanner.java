/*
 * Asks the media scanner to scan one file as soon as the constructor connects, then disconnects
 * when the scan finishes. In ringtone mode it also deletes the file from disk if it is empty and
 * removes whatever media-store entry the scan reported. The constructor starts the connection, so
 * callers only create the object.
 */
package com.tallevel.voicechanger.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;

public class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection scanner;
	private File file;
	private Context context;
	private int mode;
	
	public FileScanner(Context context, File file, int mode) {
		this.file = file;
		this.context = context;
		this.mode = mode;
		
		scanner = new MediaScannerConnection(context, this);
		scanner.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// This runs only after connect() succeeds. A null MIME type lets the scanner infer the
		// type from the file.
		scanner.scanFile(file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
		
		if (mode == RingtoneManager.TYPE_RINGTONE){
			// Only a zero-length regular file is removed; a file with content is kept on disk even
			// though its media entry is deleted below.
			if (file != null && file.exists() && file.isFile() && file.length() == 0){
				file.delete();
			}
			
			if (uri != null){
				context.getContentResolver().delete(uri, null, null);
			}
		}
	}
}
