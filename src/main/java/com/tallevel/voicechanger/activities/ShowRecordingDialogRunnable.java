/*
 * Sets the piano's recording state to 0 and asks for a recording title. Entering a title starts
 * MP3 encoding; cancelling deletes the temporary file.
 */
package com.tallevel.voicechanger.activities;

import android.text.format.DateFormat;

import com.tallevel.voicechanger.utils.DialogUtils;

import java.util.Calendar;

import org.voicechanger.app.R;

class ShowRecordingDialogRunnable implements Runnable{

	final PianoActivity activity;

	ShowRecordingDialogRunnable(PianoActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setRecordingState(0);
		
        //Muestra el dialogo para preguntar el nombre de la grabación
		Calendar calendar = Calendar.getInstance();
		// The suggested title is the locale's date format plus the hour and minute as two digits
		// each. For example, 9:05 appends " 09:05".
		activity.recordingTitleDialog = DialogUtils.showInputDialog(activity,
				R.string.recording_title,
				DateFormat.getDateFormat(activity).format(calendar.getTime()) + String.format(" %02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)),
                50,
				new RecordingNameListener(this));
		// The cancel listener is attached after the dialog is built and before it is shown, so any
		// cancel deletes the temporary file.
		activity.recordingTitleDialog.setOnCancelListener(new RecordingDialogCancelListener(this));
		activity.recordingTitleDialog.show();
	}
}
