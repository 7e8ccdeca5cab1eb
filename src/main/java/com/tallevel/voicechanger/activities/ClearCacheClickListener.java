/*
 * Starts a background ClearCacheTask when the preference is clicked, giving it the clicked
 * preference and this listener as its way to reach the activity.
 */
package com.tallevel.voicechanger.activities;

import android.preference.Preference;

class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
	
	final MainPreferenceActivity activity;
	
	ClearCacheClickListener(MainPreferenceActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new ClearCacheTask(this, preference).execute();
		
		// Returning true reports the click as handled.
		return true;
	}

}
