/*
 * Opens a stream for a non-web URI through the activity's content resolver; if that throws, the
 * exception is printed and null is returned.
 */
package com.tallevel.voicechanger.activities;

import android.net.Uri;

import java.io.InputStream;

class UriStreamSource implements InputStreamSource {
	
	final ImportIntentTask task;
	final Uri uri;
	
	UriStreamSource(ImportIntentTask task, Uri uri){
		this.task = task;
		this.uri = uri;
	}

	@Override
	public InputStream openStream() {
		InputStream is = null;
		
		try {
			is = task.activity.getContentResolver().openInputStream(uri);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return is;
	}
	
}
