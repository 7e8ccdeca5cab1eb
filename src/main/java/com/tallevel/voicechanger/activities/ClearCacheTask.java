/*
 * Changes the media visibility of the downloads directory off the UI thread. The activity's
 * progress dialog is shown first. The clicked checkbox's state decides whether media is hidden.
 * The outcome is reported by a reboot notice or an error toast.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.FileUtil;

import java.io.File;

import org.voicechanger.app.R;

class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {
	
	final ClearCacheClickListener listener;
	final Preference preference;
	
	ClearCacheTask(ClearCacheClickListener listener, Preference preference){
		this.listener = listener;
		this.preference = preference;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// showResult dismisses this same progress dialog once the work ends.
		listener.activity.progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return clearCache(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
	
	protected Boolean clearCache(Void... params)
	{
		// The preference must be a CheckBoxPreference or this cast throws; checked means hide and
		// unchecked means show.
		boolean hide = ((CheckBoxPreference)preference).isChecked();
		
		return FileUtil.setMediaHidden(new File(AppSettings.getDownloadsDir(listener.activity)), hide);
	}
	
	protected void showResult(Boolean success){
		super.onPostExecute(success);
		
		listener.activity.progressDialog.dismiss();
	    // Success asks the user to reboot for the change to take effect, and failure shows a long
	    // error toast.
	    if (success.booleanValue())
	    	DialogUtils.showMessageDialog(listener.activity, null, R.string.reboot_for_changes).show();
	    else
	    	Toast.makeText(listener.activity, listener.activity.getString(R.string.error), Toast.LENGTH_LONG).show();
	}
}
