/*
 * Lists the saved mp3 recordings for the selected tab in the background and fills the activity's
 * adapter. onPreExecute switches the UI to the loading view and builds the file-name pattern that
 * RecordingFileFilter reads during doInBackground. Files are sorted newest first by
 * RecordingDateComparator, titled from their ID3 song title, and the first one may be flagged
 * fresh. showRecordings then replaces the adapter contents and shows either the list or the empty
 * text.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.RecordingItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.voicechanger.app.R;

class LoadRecordingsTask extends AsyncTask<Void, Void, ArrayList<RecordingItem>> {
	
	final SavedRecordingsActivity activity;
	
	/**
	 * Set on the UI thread before doInBackground runs, then read by RecordingFileFilter for every
	 * file.
	 */
	protected String filePattern;
	
	LoadRecordingsTask(SavedRecordingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		activity.emptyText.setVisibility(View.GONE);
		activity.recordingsList.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.VISIBLE);
		
		// first tab lists voice recordings, the other one piano recordings
		filePattern = "^" + (activity.tabLayout.getSelectedTabPosition() == 0 ? "voice" : "piano") + "-[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}.*.mp3$";
		
	}
	
	@Override
	protected ArrayList<RecordingItem> doInBackground(Void... params) {
		return loadRecordings(params);
	}

	@Override
	protected void onPostExecute(ArrayList<RecordingItem> result) {
		showRecordings(result);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		// Only the loading view is hidden; the list and the empty text stay hidden as onPreExecute
		// left them, and any partial list is dropped.
		activity.loadingView.setVisibility(View.GONE);
	}
	
	protected void showRecordings(ArrayList<RecordingItem> list)
	{
		super.onPostExecute(list);

		activity.adapter.clear();
	    // ArrayAdapter.addAll needs API 11, so older devices add the items one at a time.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    	for (int i = 0, length = list.size(); i < length; i++)
	    		activity.adapter.add(list.get(i));
	    }
	    else{
	    	activity.adapter.addAll(list);
	    }
		
	    // Exactly one of the empty text and the list ends up visible.
	    activity.emptyText.setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		activity.recordingsList.setVisibility(activity.adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		
		activity.loadingView.setVisibility(View.GONE);
	    
	}
	
	protected ArrayList<RecordingItem> loadRecordings(Void... params)
	{
		ArrayList<RecordingItem> list = new ArrayList<RecordingItem>();
    	
    	File dir = new File(AppSettings.getDownloadsDir(activity));
    	
    	if (dir.exists()){
			File[] files = dir.listFiles(new RecordingFileFilter(this));
			// listFiles returns null on an I/O error or when the path is not a directory, and an
			// empty list is returned in that case.
			if (files == null)
				return list;
			Arrays.sort(files, new RecordingDateComparator(this));
			for (int i = 0, length = files.length; i < length; i++){
				// Cancellation ends the loop early.
				if (isCancelled())
					break;
				
				String title = "";
				try{
					MyID3 id3 = new MyID3();
					MusicMetadataSet metadata = id3.read(files[i]);
					MusicMetadata songMetadata = metadata.getSimplified();
					title = songMetadata.getSongTitle();
					// A missing tag or an empty title falls back to a placeholder built from the
					// no_title string.
					if (title == null || title.length() == 0)
						title = "";
				}
				catch(Exception ex){
					ex.printStackTrace();
					title = "";
				}
				
				RecordingItem item = new RecordingItem(files[i].getAbsolutePath(),
						title == null || title.length() == 0 ?
								"-- " + activity.getString(R.string.no_title) + " --" : title);
				
				// Only the first, newest file can be marked fresh, and the activity flag is
				// cleared so later loads don't mark it again.
				if (activity.selectFirstOnLoad && i == 0){
					activity.selectFirstOnLoad = false;
					item.setFresh(true);
				}
						
				list.add(item);
			}
    	}
    	
		return list;
		
	}
}
