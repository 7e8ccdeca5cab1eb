/*
 * Imports an image from an intent's data URI in the background, with saveScaledBitmap doing the
 * actual saving. Web URLs are downloaded to a temp file and read through FileStreamSource. Any
 * other scheme is read through the content resolver via UriStreamSource. The progress dialog is
 * shown for the whole job, and the outcome either returns the image or shows an error.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.utils.DialogUtils;

import java.io.File;

import org.voicechanger.app.R;

class ImportIntentTask extends AsyncTask<Void, Void, Boolean> {
	
	final ImagePickerActivity activity;
	final Intent intent;
	
	ImportIntentTask(ImagePickerActivity activity, Intent intent){
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		activity.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return importIntent(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
	
	protected Boolean importIntent(Void... params){
		
		boolean result = false;
			
		Uri data = intent.getData();
		
		// remote images are downloaded to a temporary file first
		if("http".equalsIgnoreCase(data.getScheme()) || "https".equalsIgnoreCase(data.getScheme())){
			File file = new File(AppConstants.CAMERA_IMAGE_PATH);
			result = activity.downloadImage(data, file);
			// The temp file is removed only after a successful download; after a failed download
			// it stays in place.
			if (result)
			{
				result = activity.saveScaledBitmap(new FileStreamSource(this, file));
				
				file.delete();
			}
		}
		else{
			// Schemes such as content and file go straight to the content resolver.
			result = activity.saveScaledBitmap(new UriStreamSource(this, data));
		}
		
		return result;
	}
	
	protected void showResult(Boolean result){
		super.onPostExecute(result);
		
		activity.progressDialog.dismiss();
		
		if (result)
			activity.returnImageResult();
		else
			DialogUtils.showMessageDialog(activity, null, R.string.error).show();
	}
}
