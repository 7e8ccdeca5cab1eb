/*
 * Wraps the platform TextToSpeech engine to render text into an audio file and reports progress to
 * a TextToWavListener with integer codes (0 success, 1 error, 2 cancelled, 3 language data
 * missing, 4 language unsupported). Callers call init, wait for onInitialized, then call
 * synthesize; completion arrives through UtteranceListener or LegacyUtteranceListener, which read
 * cancelled and outputPath from this object. cancel stops the engine and deletes the partial file
 * on a FileDeleteThread, and shutdown releases the engine. getSupportedLocales lists usable
 * languages, from the engine directly on API 21 and up or by probing every JVM locale otherwise.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TextToWavFile implements TextToSpeech.OnInitListener{
	protected TextToSpeech tts;
	protected TextToWavListener listener;
    protected String outputPath;
    protected Locale locale;
    /**
     * ready becomes true in onInit whatever the status and false in shutdown; cancelled and
     * outputPath are also read by the utterance listeners, and outputPath by FileDeleteThread.
     */
    protected boolean cancelled,ready;

	/**
	 * Resets both flags and starts engine creation; the engine calls onInit later, so synthesize
	 * and the locale queries do nothing useful until then. A null locale falls back to the device
	 * default.
	 */
	public void init(Context context, Locale locale, TextToWavListener listener) {
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> init");
        cancelled = false;
        ready = false;
		this.listener = listener;
        this.locale = locale != null ? locale : Locale.getDefault();
		tts = new TextToSpeech(context, this);
	}

	@Override
	public void onInit(int status) {
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> onInit");
        ready = true;
        // Maps to listener codes: 2 if cancelled, otherwise 0 on SUCCESS and 1 for any other
        // status.
        int state = cancelled ? 2 : status == TextToSpeech.SUCCESS ? 0 : 1;
		if (state == 0) {
			// If the check throws, the state stays unchanged
			int result = 4;
            try{ result = tts.isLanguageAvailable(locale);}catch(Exception ex){}
			// Any available level selects the locale on the engine; missing data maps to 3 and
			// unsupported to 4; any other value keeps 0 without calling setLanguage.
			switch(result){
				case TextToSpeech.LANG_COUNTRY_AVAILABLE:
				case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
				case TextToSpeech.LANG_AVAILABLE:
                    if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> Language " + locale.getDisplayName() + " available");
					tts.setLanguage(locale);
					break;
				case TextToSpeech.LANG_MISSING_DATA:
                    if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> Language " + locale.getDisplayName() + " not installed");
					state = 3;
					break;
				case TextToSpeech.LANG_NOT_SUPPORTED:
                    if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> Language " + locale.getDisplayName() + " not supported");
					state = 4;
					break;
			}
		}
		if (state == 0) {
            // API 15 and up register a progress listener, which also reports errors; older levels
            // only get completion callbacks. A failed registration turns the state into 1.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                state = tts.setOnUtteranceProgressListener(new UtteranceListener(this)) == TextToSpeech.SUCCESS ? 0 : 1;
            }else{
                state = tts.setOnUtteranceCompletedListener(new LegacyUtteranceListener(this)) == TextToSpeech.SUCCESS ? 0 : 1;
            }
		}
		// Reported once per onInit call, failures included.
		notifyInitialized(state);
	}

    /**
     * Needs a finished init: if tts is null or onInit has not run, it reports finished with 1 at
     * once instead of started.
     */
    public void synthesize(String text,String outputPath) {
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> start");
        this.outputPath = outputPath;
        int result = TextToSpeech.ERROR;
        if(tts != null && ready){
            cancelled = false;
            File wavFile = new File(this.outputPath);
            // Creates missing parent directories and removes any earlier file, so the listeners'
            // existence check reflects only this run.
            wavFile.getParentFile().mkdirs();
            wavFile.delete();
            // Current time in milliseconds serves as the utterance id; the listeners do not use
            // it.
            String utteranceId = Long.toString(Calendar.getInstance().getTimeInMillis());
            // API 21 and up take a File and a Bundle; older levels pass the id through a params
            // map and an absolute path string.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                result = tts.synthesizeToFile(text, new Bundle(), wavFile, utteranceId);
                if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> synthesizeToFile => " + result);
            }
            else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                result = tts.synthesizeToFile(text, params, wavFile.getAbsolutePath());
                if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> synthesizeToFile => " + result);
            }
        }
        // SUCCESS only means the request was accepted; the final result arrives later through the
        // utterance listener.
        if(result == TextToSpeech.SUCCESS) notifyStarted();
        else notifyFinished(1);
    }

    /**
     * Does nothing unless initialized and not already cancelled, so repeated calls stop and delete
     * only once. Setting cancelled before stop makes any later completion or error callback report
     * 2.
     */
    public void cancel(){
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> cancel");
        if(tts != null && ready && !cancelled){
            cancelled = true;

            //Stop the engine and delete the partial output file in the background
            tts.stop();
            // Deletion runs off the calling thread and reads outputPath when the thread runs.
            new FileDeleteThread(this).start();
        }
    }

	protected void notifyInitialized(int result) {
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> initialized: " + result);
		// The listener is optional; with none set, the result is only logged when debugging is on.
		if(listener != null) listener.onInitialized(this,result);
	}

    protected void notifyStarted(){
        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> started");
        if(listener != null) listener.onStarted(this);
    }

    /**
     * Called directly by synthesize and by the utterance listeners, so listener.onFinished may run
     * on the caller's thread or on whichever thread the engine uses for callbacks.
     */
    protected void notifyFinished(int result){

        if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> finished: " + result);
        if(listener != null) listener.onFinished(this,result);
    }

	/**
	 * Clears ready first so synthesize, cancel and the locale queries stop working; init must be
	 * called again to use this object.
	 */
	public void shutdown(){
        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> shutdown");
        ready = false;
		if(tts != null){
			tts.shutdown();
			this.tts = null;
		}
	}

    /**
     * Returns an empty list unless initialized and not cancelled. On API 21 and up the engine's
     * own language set is used, sorted by display name; if that call throws or returns null, it
     * falls back to probing each JVM locale.
     */
    public List<Locale> getSupportedLocales(){
        ArrayList<Locale> result = new ArrayList<Locale>();
        if(tts != null && ready && !cancelled){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Set<Locale> set = null;
                try { set = tts.getAvailableLanguages();} catch(Exception ex){}
                if(set != null) {
                    result.addAll(set);
                    Collections.sort(result, new DisplayNameComparator(this));
                    return result;
                }
            }
            Locale[] availableLocales = Locale.getAvailableLocales();
            for(Locale loc : availableLocales){
                // A cancel during this probing loop returns the partial list unsorted.
                if(cancelled) return result;
                if(AppConfig.debugEnabled) Log.v("VOICE_CHANGER","TextToWavFile -> checking support for " + loc.getDisplayName());
                Locale supportedLoc = findSupportedLocale(loc);
                if(supportedLoc != null) result.add(supportedLoc);
            }
            // After this sort, locales of one language sit together with the country and variant
            // forms ahead of the bare language, which the pass below relies on.
            Collections.sort(result, new LocaleComparator(this));
            // Walks from the end comparing each entry with the one before it, so removing index i
            // never shifts entries still to be visited. Example: for [en_US, en], en has no
            // country while en_US does, so en is dropped.
            for(int i = result.size() - 1;i > 0 && !cancelled;i--){
                Locale loc = result.get(i);
                Locale nextLoc = result.get(i-1);

                // Exact display-name duplicates, such as one trimmed locale returned for several
                // probed locales, keep only the earlier entry.
                if(nextLoc.getDisplayName().equals(loc.getDisplayName()))
                    result.remove(i);
                else if(nextLoc.getLanguage().equals(loc.getLanguage())){
                    //remove if country or variant is not specified and next locale has them
                    boolean countrySpecified = loc.getCountry() != null && loc.getCountry().length() > 0;
                    boolean variantSpecified = loc.getVariant() != null && loc.getVariant().length() > 0;
                    boolean nextCountrySpecified = nextLoc.getCountry() != null && nextLoc.getCountry().length() > 0;
                    boolean nextVariantSpecified = nextLoc.getVariant() != null && nextLoc.getVariant().length() > 0;
                    if((nextCountrySpecified && !countrySpecified) ||
                       (nextVariantSpecified && !variantSpecified))
                        result.remove(i);
                }
            }
        }
        return result;
    }

    /**
     * Asks the engine how much of the locale it supports, rebuilds a locale trimmed to that level
     * (language only, language and country, or all three) and checks it again, returning it unless
     * the second check says unsupported or throws. Missing data still counts as supported, so
     * locales needing a download are listed. For example fr_CA reported as LANG_AVAILABLE becomes
     * plain fr. Returns null when not ready, for null input, or when unsupported.
     */
    public Locale findSupportedLocale(Locale locale){
        Locale result = null;
        if(tts != null && ready && locale != null) {
            int langResult = TextToSpeech.LANG_NOT_SUPPORTED;

            Locale testLocale = null;
            try { langResult = tts.isLanguageAvailable(locale); }catch(Exception ex){}

            switch (langResult) {
                case TextToSpeech.LANG_MISSING_DATA:
                case TextToSpeech.LANG_AVAILABLE:
                    testLocale = new Locale(locale.getLanguage());
                    break;
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                    testLocale = new Locale(locale.getLanguage(), locale.getCountry());
                    break;
                case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                    testLocale = new Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant());
                    break;
                case TextToSpeech.LANG_NOT_SUPPORTED:
                default:
                    break;
            }
            if (testLocale != null) {
                langResult = TextToSpeech.LANG_NOT_SUPPORTED;
                try { langResult = tts.isLanguageAvailable(testLocale); } catch(Exception ex){}
            }
            if (langResult != TextToSpeech.LANG_NOT_SUPPORTED &&
                    testLocale != null) {
                result = testLocale;
            }
        }
        return result;
    }

    /**
     * The engine's own limit on API 18 and up, otherwise a fixed 4000.
     */
    public static int getMaxInputLength(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? TextToSpeech.getMaxSpeechInputLength() : 4000;        
    }

    /**
     * Intent for the platform action that prompts installing voice data, the situation reported as
     * code 3.
     */
    public static Intent getInstallDataIntent(){
        Intent result = new Intent();
        result.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        return result;
    }
}
