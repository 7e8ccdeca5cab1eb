/*
 * Prompt callback that renames the selected recording. It stores a RenameRecordingTask built from
 * the entered text in the activity's renameTask and executes it.
 */
package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.utils.PromptCallback;

class RenameRecordingListener implements PromptCallback{

	final SavedRecordingsActivity activity;

	RenameRecordingListener(SavedRecordingsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTextEntered(String value) {
		activity.renameTask = new RenameRecordingTask(this, value);
		activity.renameTask.execute();
	}
}
