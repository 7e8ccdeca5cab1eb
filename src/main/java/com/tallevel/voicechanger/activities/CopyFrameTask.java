/*
 * Copies the bundled frame image from raw resources to the app's image path in the background. It
 * then either returns the image result from the picker or shows an error dialog.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import org.voicechanger.app.R;

class CopyFrameTask extends AsyncTask<Void, Void, Boolean> {
	
	final ImagePickerActivity activity;
	
	CopyFrameTask(ImagePickerActivity activity){
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return copyFrame(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
	
	protected Boolean copyFrame(Void... params){
		try {
			// Overwrites whatever is at IMAGE_PATH; an IOException is printed and turned into a
			// false result.
			FileUtil.copyRawResource(activity, R.raw.frame, new File(AppConstants.IMAGE_PATH));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	protected void showResult(Boolean result){
		super.onPostExecute(result);
		
		// Unlike the import tasks, this task neither shows nor dismisses a progress dialog.
		if (result)
			activity.returnImageResult();
		else
			DialogUtils.showMessageDialog(activity, null, R.string.error).show();
	}
}
