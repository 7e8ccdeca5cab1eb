package com.tallevel.voicechanger.activities;

import android.content.DialogInterface;
import android.preference.Preference;

import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.utils.PreferencesHelper;
import com.tallevel.voicechanger.widgets.FolderPickerDialog;

import java.io.File;

// Opens the folder picker at the downloads folder; OK stores the picked folder and shows it
class DownloadsFolderClickListener implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {
	
	final MainPreferenceActivity activity;
	final Preference preference;
	
	DownloadsFolderClickListener(MainPreferenceActivity activity, Preference preference){
		this.activity = activity;
		this.preference = preference;
		preference.setSummary(AppSettings.getDownloadsDir(activity));
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new FolderPickerDialog(activity, this, 0, new File(AppSettings.getDownloadsDir(activity)), 1).show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String path = ((FolderPickerDialog) dialog).getSelectedPath();
		PreferencesHelper.setStringPref(activity, "downloads", path);
		preference.setSummary(path);
	}
}
