/*
 * Sets the ID3 song title of the selected recording's MP3 in the background and passes the file to
 * the media scanner. On the UI thread it then updates the in-memory item and the list, or shows an
 * error toast.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.tallevel.voicechanger.utils.FileScanner;

import java.io.File;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.voicechanger.app.R;

class RenameRecordingTask extends AsyncTask<Void, Void, Boolean>{

	final RenameRecordingListener owner;
	final String newTitle;

	RenameRecordingTask(RenameRecordingListener owner, String newTitle){
		this.owner = owner;
		this.newTitle = newTitle;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean success;
		try {
			File mp3File = new File(owner.activity.selectedRecording.getPath());
			MusicMetadataSet metadataSet = new MyID3().read(mp3File);
			MusicMetadata meta = metadataSet.getSimplified();
			meta.setSongTitle(newTitle);
			new MyID3().update(mp3File, metadataSet, meta);
			
			//Actualiza el mediascanner para que el cambio de título aparezca.
			new FileScanner(owner.activity, mp3File, 0);
			// Reached only when reading, writing and scanning all succeeded. Any exception in them
			// yields false instead.
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (success){
			// The in-memory title changes only after the file write succeeded, so the list and the
			// file stay in step.
			owner.activity.selectedRecording.setTitle(newTitle);
			owner.activity.adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(owner.activity, owner.activity.getString(R.string.error), Toast.LENGTH_LONG).show();
		}
	}
}
