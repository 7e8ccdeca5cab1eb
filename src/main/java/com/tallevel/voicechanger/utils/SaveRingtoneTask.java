/*
 * Copies or moves an audio file into the public ringtones or notifications folder, registers it in
 * the media store and sets it as the default sound of the given type, all on an AsyncTask
 * background thread. The 0/1/2 result code from saveRingtone is returned unchanged by
 * doInBackground. Parameters arrive as an untyped Object array in a fixed order.
 */
package com.tallevel.voicechanger.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.apache.commons.io.FileUtils;

class SaveRingtoneTask extends AsyncTask<Object, Integer, Integer> {
	
	@Override
	protected Integer doInBackground(Object... params) {
		return saveRingtone(params);
	}

	
	/**
	 * Saves ringtone.
	 * 
	 * @param params - Context, ringtone type (RingtoneManager.TYPE_XXX), source file path,
	 * 	ringtone file name, move instead of copy, title and artist.
	 * @return 
	 * 	0 - Successful. 
	 * 	1 - Cannot change current ringtone.
	 * 	2 - Error.
	 */
	protected Integer saveRingtone(Object ... params) {
		Integer result = 0;
		
		// These casts sit outside the try block, so a wrong order or type, or a null boolean or
		// int, throws instead of giving result 2.
		Context context = (Context)params[0];
		int type = (Integer)params[1];
		String source = (String)params[2];
		String ringtoneName = (String)params[3];
		boolean moveFile = (Boolean)params[4];
		String title = (String)params[5];
		String artist = (String)params[6];
		
		try {
			// Notification type goes to the notifications directory; every other type, alarms
			// included, goes to ringtones.
			File destDir = Environment.getExternalStoragePublicDirectory((type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES));
			File ringtoneFile = new File(source);
			File saveFile = new File(destDir, ringtoneName);
			
			// Removes an earlier file of the same name so the move or copy starts fresh; delete
			// simply returns false when nothing is there.
			saveFile.delete();
			
			if (moveFile){
				FileUtils.moveFile(ringtoneFile, saveFile);
			}else{
				FileUtils.copyFile(ringtoneFile, saveFile);
			}
			
			String currentRingPath = RingtoneHelper.getRingtonePath(context, type);
			// Only the trailing file name is compared. For example, a current default ending in
			// "/voice.mp3" with ringtoneName "voice.mp3" skips re-registration and keeps result 0,
			// though the file was still replaced above.
			if (currentRingPath != null && currentRingPath.endsWith("/" + ringtoneName)){
				//mp3 already exists and it's set as default ringtone
				//nothing to do
				result = 0;
				
			}else{
				// The content URI is chosen for the storage volume of the path. The old row with
				// the same _data path is deleted first so only one entry exists for the file.
				Uri ringUri = MediaStore.Audio.Media.getContentUriForPath(
						saveFile.getAbsolutePath());

				//Delete existing file entry
				context.getContentResolver().delete(ringUri, "_data=?", new String[] { saveFile.getAbsolutePath() });

				//Create new file entry
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
				cv.put(MediaStore.MediaColumns.TITLE, title);
				cv.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
				cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
				cv.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, (type == RingtoneManager.TYPE_RINGTONE));
				cv.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, (type == RingtoneManager.TYPE_NOTIFICATION));
				cv.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
				cv.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

				Uri uri = context.getContentResolver().insert(ringUri, cv);
				// Without permission to write system settings, the file stays registered but does
				// not become the default, giving result 1.
				if (RingtoneHelper.canWriteSettings(context)){
					RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
				}else{
					result = 1;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while copying, accessing the media store or setting the default gives
			// result 2.
			result = 2;						
		}
		
		return result;
	}
}
