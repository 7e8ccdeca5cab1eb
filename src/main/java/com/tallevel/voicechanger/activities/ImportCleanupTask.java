/*
 * Runs in the background after a camera capture. It scales the image at the camera temp path into
 * the picker's output through TempFileStreamSource and deletes the temp file. It then returns the
 * image or shows an error dialog.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.utils.DialogUtils;

import java.io.File;

import org.voicechanger.app.R;

class ImportCleanupTask extends AsyncTask<Void, Void, Boolean> {
	
	final ImagePickerActivity activity;
	
	/**
	 * ImportIntentTask uses this same path for downloaded images; TempFileStreamSource reads it.
	 */
	File tempFile = new File(AppConstants.CAMERA_IMAGE_PATH);
	
	ImportCleanupTask(ImagePickerActivity activity){
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		activity.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return cleanup(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
	
	protected Boolean cleanup(Void... params){
		boolean result = activity.saveScaledBitmap(new TempFileStreamSource(this));
		
		// The temp file is deleted whether or not saving succeeded.
		tempFile.delete();
		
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
