package com.tallevel.voicechanger.activities;

import com.tallevel.voicechanger.utils.PromptCallback;

class RecordingNameListener implements PromptCallback{

	final ShowRecordingDialogRunnable owner;

	RecordingNameListener(ShowRecordingDialogRunnable owner){
		this.owner = owner;
	}

	@Override
	public void onTextEntered(String value) {
		// Convierte a MP3 el archivo temporal y muestra un diálogo de carga
		owner.activity.encodeTask = new Mp3EncodeTask(owner.activity, value);
		// The entered text becomes the ID3 title. Mp3EncodeTask substitutes a fixed value for
		// null.
		owner.activity.encodeTask.execute();
	}
}
