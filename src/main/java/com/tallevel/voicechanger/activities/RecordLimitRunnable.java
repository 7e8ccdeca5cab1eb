/*
 * Decides whether to start recording at once or to show the record-limit dialog first. The dialog
 * appears only when initialFlag is set, ads should be shown and the nsarpbd preference is false.
 * The dialog's yes button opens the remove-ads purchase. Its no button may save the never-show
 * choice and then starts recording.
 */
package com.tallevel.voicechanger.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.PreferencesHelper;

import org.voicechanger.app.R;

class RecordLimitRunnable implements Runnable{

	final PianoActivity activity;

	RecordLimitRunnable(PianoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (AppConfig.initialFlag && AppSettings.shouldShowAds(activity)){
			boolean neverShowAgain = PreferencesHelper.getBooleanPref(activity, "nsarpbd", false);
			if (!neverShowAgain){
				// The message template takes two integer arguments, filled with 20 and 10,
				// followed by a blank line and the upgrade question.
				String message = String.format(activity.getString(R.string.record_limit_message), Integer.valueOf(20), Integer.valueOf(10)) + "\n\n" +
						activity.getString(R.string.upgrade_adfree_question);
				
		    	LayoutInflater inflater = LayoutInflater.from(activity);
		    	View dialogLayout = inflater.inflate(R.layout.dialog_nevershowagain_checkbox, null);
		    	CheckBox neverShowAgainCheckbox = dialogLayout.findViewById(R.id.neverAskAgainCheckbox);
				
				activity.recordLimitDialog = DialogUtils.createChoiceDialog(activity, null, message, activity.getString(R.string.yes), activity.getString(R.string.no), new RecordLimitRemoveAdsListener(this), new NeverAskAgainClickListener(this, neverShowAgainCheckbox));

				// The inflated layout holding the checkbox becomes the dialog body.
				// NeverAskAgainClickListener reads that same checkbox when clicked.
				activity.recordLimitDialog.setView(dialogLayout);
				activity.recordLimitDialog.show();
				// Returning here leaves the start of recording to the dialog's buttons.
				return;
			}
		}
		
		activity.startRecording();
	}
}
