/*
 * Builds the entries and values of the TTS language preference in the background from the locales
 * the owner's task supports. It then hands both arrays to the preference and shuts that task down.
 */
package com.tallevel.voicechanger.activities;

import android.os.AsyncTask;

import com.tallevel.voicechanger.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.voicechanger.app.R;

class LocaleLoadTask extends AsyncTask<Void, Void, Void>{

	final StartTaskRunnable owner;
	
	protected List<String> names;
	protected List<String> values;
	
	
	LocaleLoadTask(StartTaskRunnable owner){
		this.owner = owner;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The lists are created here, on the UI thread, before doInBackground fills them.
		names = new ArrayList<String>();
		values = new ArrayList<String>();
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		List<Locale> locales = owner.task.getSupportedLocales();
		// The first entry is always the system-language choice, whose value is the locale
		// separator. From there on, names and values stay index-aligned.
		names.add(owner.owner.activity.getString(R.string.use_system_language));
		values.add(AppSettings.getLocaleSeparator());
		// Stops early if cancelled. A cancelled task skips onPostExecute, so the shutdown below
		// does not run then.
		for (int i = 0; i < locales.size() && !isCancelled(); i++){
			names.add(locales.get(i).getDisplayName());
			values.add(AppSettings.formatLocale(locales.get(i)));
		}
		
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);

		owner.owner.activity.ttsLanguagePreference.setEntriesAndValues(names.toArray(new String[names.size()]),
				values.toArray(new String[values.size()]));
		
		owner.task.shutdown();
	}
}
