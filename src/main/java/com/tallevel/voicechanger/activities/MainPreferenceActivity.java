/*
 * Shows the app preferences from XML, with a "tts_lang" list whose entries load asynchronously
 * through a TextToWavFile whose listener receives this activity. The extra read in onCreate
 * decides whether that list is shown at all. onStart starts the loader only while the list is
 * still unloaded, and onStop cancels the loader and any pending loadTask, so leaving the screen
 * stops the work and returning starts it again.
 */
package com.tallevel.voicechanger.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.TextToWavFile;
import com.tallevel.voicechanger.activities.base.BasePreferenceActivity;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.widgets.preferences.AsyncLoadListPreference;

import org.vc2d0.j83985e4yt.R;

/*
 * Main preferences activity
 */

public class MainPreferenceActivity extends BasePreferenceActivity {
	protected TextToWavFile ttsLanguageLoader;
	protected AsyncLoadListPreference ttsLanguagePreference;
	protected AsyncTask<Void, Void, Void> loadTask;
	protected boolean showTtsLanguage;
	protected ProgressDialog progressDialog;
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true, so callers that send no extra get the TTS language list.
        showTtsLanguage = getIntent().getBooleanExtra("MainPreferenceActivity.extra.showTtsLanguage", true);

        // set content view
		setContentView(R.layout.activity_preferences);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Preferences
    	addPreferencesFromResource(R.xml.preferences);
    	// Kept as a field so that onStart can check isLoaded and the loader can fill the list.
    	ttsLanguagePreference = (AsyncLoadListPreference)findPreference("tts_lang");
    	progressDialog = DialogUtils.createProgressDialog(this, null, getString(R.string.loading), true);
    	findPreference("hide_media").setOnPreferenceClickListener(new ClearCacheClickListener(this));
    	findPreference("downloads").setOnPreferenceClickListener(new DownloadsFolderClickListener(this, findPreference("downloads")));
    	
    	// Remove TTS language from preferences if is not to be used 
    	if(!showTtsLanguage){
    		// Removed before any loading starts, and onStart also checks showTtsLanguage, so the
    		// removed list is never loaded.
    		getPreferenceScreen().removePreference(ttsLanguagePreference);
    	}
    }
	
    
	@Override
	protected void onStart() {
		if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","MainPreferenceActivity -> onStart");
		super.onStart();
		
        //load TTS language preference entries
		if(showTtsLanguage && !ttsLanguagePreference.isLoaded()){
	    	loadTtsLanguagePreference();
		}
	}
	
	
	@Override
	protected void onStop() {
		if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","MainPreferenceActivity -> onStop");
		// cancel load task
		if(loadTask!=null && !loadTask.isCancelled()){
			loadTask.cancel(false);
			loadTask = null;
		}
		// cancel TTS language loader
		if(ttsLanguageLoader!=null){
			// The loader is cancelled and shut down but the field keeps the old instance; onStart
			// builds a new one if the list is still unloaded.
			ttsLanguageLoader.cancel();
			ttsLanguageLoader.shutdown();
		}
		
		super.onStop();
	}
	
	
	protected void loadTtsLanguagePreference(){
		if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","MainPreferenceActivity -> loadTtsLanguagePreference");
		// request TTS language entries
    	ttsLanguageLoader = new TextToWavFile();
    	// The activity passes itself to both init and the ConversionListener, so results return to
    	// this screen.
    	ttsLanguageLoader.init(this, null, new ConversionListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean result;
		
  	  	switch(item.getItemId()){
  	  	// The toolbar's up arrow simply closes this screen.
  	  	case android.R.id.home:
  	  		finish();
  	  		result = true; 
  	  		break;
  	  	default:
  	  		result = super.onOptionsItemSelected(item);
  	  		break;
  	  	}
  	  	
  	  	return result;
    }
    
}
