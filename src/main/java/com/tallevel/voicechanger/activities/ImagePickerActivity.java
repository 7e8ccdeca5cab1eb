/*
 * Lets the user pick an image from a default frame, the gallery or the camera, and hands a file
 * URI back to the calling activity. The result is set to cancelled first, so any exit that never
 * reaches returnImageResult reports cancellation. onClick either starts CopyFrameTask directly or
 * launches a gallery or camera intent, and onActivityResult passes a successful reply to
 * ImportIntentTask or ImportCleanupTask. downloadImage, saveScaledBitmap and returnImageResult are
 * helpers for those tasks, with saveScaledBitmap writing the same IMAGE_PATH file that
 * returnImageResult returns.
 */
package com.tallevel.voicechanger.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.utils.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.vc2d0.j83985e4yt.R;

public class ImagePickerActivity extends BaseActivity {
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Default result, so that the back button or the permission check in onStart yields
		// RESULT_CANCELED to the caller.
		super.setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.activity_image_picker);

		// No apagar la pantalla mientras este activo
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//Si el dispositivo no tiene camara, ocultar boton
		if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && 
				!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
			findViewById(R.id.cameraImageButtonLayout).setVisibility(View.GONE);
		}
		
		//progress dialog
		progressDialog = DialogUtils.createProgressDialog(this, null, getString(R.string.loading)+"...", true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Without storage write permission the activity closes at once, and the caller sees the
		// cancelled result set in onCreate.
		if(!com.tallevel.cache.permission.PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			finish();
		}
	}
	
	@SuppressLint("InlinedApi")
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.defaultImageButton:
			new CopyFrameTask(this).execute();
			break;
		case R.id.galleryImageButton:
			// Request code 100 marks a gallery pick and is matched in onActivityResult.
			Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			galleryIntent.setType("image/*");
			startActivityForResult(galleryIntent, 100);
			break;
		case R.id.cameraImageButton:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    // The camera writes its photo straight to CAMERA_IMAGE_PATH, so its reply (request
		    // code 200) carries no data and only the result code is checked.
		    startActivityForResult(cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConstants.CAMERA_IMAGE_PATH))), 200);			
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        switch(requestCode) {
        case 100:
        	// A gallery reply is used only when it carries a content URI, and ImportIntentTask
        	// receives the whole intent.
        	if(resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
        		if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","Foto obtenida de galeria: "+data.getData());
        		new ImportIntentTask(this, data).execute();
        	}
        	break;
        case 200:
        	if(resultCode == Activity.RESULT_OK){
        		new ImportCleanupTask(this).execute();
        	}
        	break;
        }
	}
	
	/*
	 * Downloads an image from a url 
	 * @return true if success 
	 */
	protected boolean downloadImage(Uri uri, File localFile){
		InputStream is = null; 
		OutputStream os = null;
		boolean success = false;
			
		try {
			is = com.github.kevinsawicki.http.HttpRequest.get(uri.toString()).connectTimeout(5000).readTimeout(20000).stream();
			os = new FileOutputStream(localFile);
			
			byte[] buf = new byte[4096];
			int len;
			while((len=is.read(buf))>0) {
				os.write(buf, 0, len);
			}
			success = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally{
			if(is!=null){
				try{
					is.close();
				}
				catch(Exception ex1){
					ex1.printStackTrace();
				}
			}
			if(os!=null){
				try{
					os.close();
				}
				catch(Exception ex1){
					ex1.printStackTrace();
				}
			}
		}

		return success;
	}
	
	/*
	 * Saves the image source into a scaled reference file
	 * @param source
	 * @return true if success
	 */
	protected boolean saveScaledBitmap(InputStreamSource source){
		boolean success = false;
		
		InputStream is = null;
        OutputStream os = null;
        
        try {
        	is = source.openStream();	
        	// Reads the image twice: the first pass only measures the bounds, and the second
        	// decodes pixels, which is why the stream is reopened.
        	final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
        	BitmapFactory.decodeStream(is, null, options);
        	// Aims for a width near 320 pixels. A 1280-pixel-wide image gives 4, and the decoder
        	// reads every 4th pixel in each direction. Images narrower than 320 give 0, which the
        	// decoder treats as 1 (no scaling).
        	options.inSampleSize = options.outWidth / 320;
        	is.close();
        	
        	is = source.openStream();
        	os = new FileOutputStream(new File(AppConstants.IMAGE_PATH));
        	options.inJustDecodeBounds = false;
        	// RGB_565 uses 2 bytes per pixel and drops alpha, halving memory compared with
        	// ARGB_8888 before the image is saved as JPEG at quality 80.
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	// If decoding fails and returns null, the compress call throws, and the method returns
        	// false.
        	Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        	bitmap.recycle();
        	
        	success = true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        finally{
        	if(is!=null){
        		try{
        			is.close();
        		}
        		catch(Exception ex1){
        			ex1.printStackTrace();
        		}
        	}
        	if(os!=null){
        		try{
        			os.close();
        		}
        		catch(Exception ex2){
        			ex2.printStackTrace();
        		}
        	}
        }
        
        return success;
	}
	
	
	/*
	 * Returns the reference image result
	 */
	protected void returnImageResult(){
		Intent finalIntent = new Intent();
		// Returns a file URI for IMAGE_PATH, the file that saveScaledBitmap writes.
		finalIntent.setData(Uri.fromFile(new File(AppConstants.IMAGE_PATH)));
		setResult(RESULT_OK , finalIntent);
		finish();		
	}
}
