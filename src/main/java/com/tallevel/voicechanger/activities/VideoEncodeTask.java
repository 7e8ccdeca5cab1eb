/*
 * Makes an MP4 video in the background from a fixed image path and the selected recording, behind
 * a cancelable progress dialog. The output gets a timestamped unique name in the videos directory
 * and goes to the media scanner unless the task was cancelled. The temporary image is deleted
 * after conversion. On success a toast is shown and VideoActivity opens with the video path; a
 * null result means failure.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.Converter;
import com.tallevel.voicechanger.utils.FileScanner;
import com.tallevel.voicechanger.utils.FileUtil;

import java.io.File;
import java.util.Calendar;

import org.voicechanger.app.R;

class VideoEncodeTask extends AsyncTask<Void, Void, File>{

	final SavedRecordingsActivity activity;

	VideoEncodeTask(SavedRecordingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		/*acción para el botón cancelar del Spinner/progress dialog*/
		activity.progressDialog.showCancelable(new VideoEncodeCancelListener(this));	
	}
	
	@Override
	protected File doInBackground(Void... params) {

		File outputFile;
		try {
	        Calendar c = Calendar.getInstance();
	        // Calendar months are zero-based, hence the +1. Unlike Mp3EncodeTask, this format uses
	        // the default locale.
	        String filename = "video-" +
			        String.format("%02d-%02d-%02d-%02d-%02d",
			                c.get(Calendar.YEAR),
			                c.get(Calendar.MONTH) + 1,
			                c.get(Calendar.DAY_OF_MONTH),

			                c.get(Calendar.HOUR_OF_DAY),
			                c.get(Calendar.MINUTE)) +
	                ".mp4";
	        // The directory is created first so that the unique name and the converter's output
	        // land in an existing folder.
	        new File(AppConstants.VIDEOS_DIR).mkdirs();
	        outputFile = FileUtil.uniqueFile(AppConstants.VIDEOS_DIR, filename);

	        try {
	            Converter.getInstance().makeVideo(activity,
	            		AppConstants.IMAGE_PATH,
	            		activity.selectedRecording.getPath(),
	            		outputFile.getAbsolutePath(),
	            		320);
	            
	            if (!isCancelled()){
	            	new FileScanner(activity, outputFile, 0);
	            }
	        }catch (Exception e) {
	        	// A failed conversion returns null, but the image below is still deleted.
	        	outputFile = null;/*devuelve null si da error*/
	        }
	        
	        //borra el archivo temporal de imagen
	        new File(AppConstants.IMAGE_PATH).delete();
		}catch (Exception e) {
			// The outer catch covers failures before conversion, such as choosing the output name.
			outputFile = null;
		}
		
		return outputFile;
	}
	
	@Override
	protected void onCancelled() {
		// A cancelled task never reaches onPostExecute, so the dialog is dismissed here.
		activity.progressDialog.dismiss();
	}
	
	@Override
	protected void onPostExecute(File outputFile) {
		activity.progressDialog.dismiss();
		if (outputFile != null){
			Toast.makeText(activity, activity.getString(R.string.video_added_to_gallery), Toast.LENGTH_SHORT).show();
			
			Intent intent = new Intent(activity, VideoActivity.class);
			intent.putExtra("extra.VideoActivity.VideoPath", outputFile.getAbsolutePath());
			
			activity.startActivityForResult(intent, 200);
		}else{
			Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
		}
	}
}
