/*
 * Opens SavedRecordingsActivity for a result, on the piano tab, passing on shownForResult. Unlike
 * OpenRecordingsClickListener, it does not ask for the last item to be highlighted.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;

class OpenSavedRecordingsRunnable implements Runnable{

	final PianoActivity activity;

	OpenSavedRecordingsRunnable(PianoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(activity, SavedRecordingsActivity.class);
		intent.putExtra("extra.SavedRecordingsActivity.ShownForResult", activity.shownForResult);
		intent.putExtra("extra.SavedRecordingsActivity.ShowPianoTab", true);
		activity.startActivityForResult(intent, 300);
	}
}
