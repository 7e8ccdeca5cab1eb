/*
 * Button handler of the record-limit dialog. If its checkbox is ticked, it saves the nsarpbd
 * preference as true and rebuilds the options menu. It starts recording whether or not the box is
 * ticked.
 */
package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.tallevel.voicechanger.utils.PreferencesHelper;

class NeverAskAgainClickListener implements DialogInterface.OnClickListener{
    
	final RecordLimitRunnable owner;
	final CheckBox checkBox;
    
	NeverAskAgainClickListener(RecordLimitRunnable owner, CheckBox checkBox){
		this.owner = owner;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()){
			PreferencesHelper.setBooleanPref(owner.activity, "nsarpbd", true);
			owner.activity.supportInvalidateOptionsMenu();
		}
		
		owner.activity.startRecording();
	}
}
