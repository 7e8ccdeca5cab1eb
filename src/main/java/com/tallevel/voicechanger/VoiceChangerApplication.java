/*
 * Application subclass that sets up app-wide services at startup and offers shared helpers. The
 * constructor stores a static reference to the running instance. onCreate then initialises
 * constants, settings defaults, ads, a job queue, analytics and a temporary-file cleanup service.
 * The class also keeps a reference count for the FMOD audio library, builds share and feedback
 * intents, shows the invite dialog, and caches the recording sample rate in preferences after
 * probing it once.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.tallevel.voicechanger.ads.AdmobAds;
import com.tallevel.voicechanger.services.DeleteTempFilesService;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.PreferencesHelper;
import com.path.android.jobqueue.JobManager;

import org.fmod.FMOD;
import org.voicechanger.app.R;

public class VoiceChangerApplication extends Application {

    private int activeCount = 0;
    private static VoiceChangerApplication instance = null;

    public VoiceChangerApplication() {
        super();
        // getInstance returns null until the platform constructs the application object.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppConstants.init runs before initDefaults, which reads
        // AppConstants.DEFAULT_DOWNLOADS_DIR when no downloads path is stored. Ads are initialised
        // with the result of shouldShowAds at startup.
        AppConstants.init(this);
        AppSettings.initDefaults(this);
        AdmobAds.init(this,
                AppSettings.shouldShowAds(this),
                getString(R.string.ad_unit_interstitial_main),
                AppConfig.kidsMode);
        // getJobManager returns null if called before onCreate.
        jobManager = new JobManager(this);
        analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
        startService(new Intent(this, DeleteTempFilesService.class));
    }

    public void acquireFmod() {
        // The first acquire, when the count moves from 0 to 1, calls FMOD.init; the release that
        // brings the count back to 0 calls FMOD.close. Each acquire must be matched by exactly one
        // release; for example, two acquires and then two releases initialise once and close once.
        if (activeCount++ == 0) {
            if (AppConfig.debugEnabled) {
                Log.v("VOICE_CHANGER", "FMOD.init called");
            }
            FMOD.init(this);
        }
    }

    public void releaseFmod() {
        if (--activeCount == 0) {
            if (AppConfig.debugEnabled) {
                Log.v("VOICE_CHANGER", "FMOD.close called");
            }
            FMOD.close();
        }
    }

    private JobManager jobManager;
    private com.google.firebase.analytics.FirebaseAnalytics analytics;

    public JobManager getJobManager() {
        return this.jobManager;
    }

    public void showInviteDialog(Activity activity, Integer playServicesRequestCode) {
        DialogUtils.showChoiceDialog(
                activity,
                null,
                String.format(getString(R.string.invite_and_get_more_rec_time), String.valueOf(10)),
                getString(R.string.send_invitation),
                getString(android.R.string.cancel),
                new ServerRetryClickListener(this, activity, playServicesRequestCode))
        .show();
    }

    public void shareApp(Activity activity, String source) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.check_out_this_app));
        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                getString(R.string.check_out_this_app) + ": \"" + getString(R.string.app_name) + "\" " + buildShareUrl(source));
        activity.startActivity(Intent.createChooser(intent, getString(R.string.recommend_this_app)));
    }

    private static String buildShareUrl(String source) {
        String result = "http://app-site.example";
        if (source != null && !source.isEmpty()) {
            // A non-empty source is appended as a path segment; for example, "menu" gives the base
            // address followed by "/menu". Null or empty keeps the base address.
            result = String.format("%1$s/%2$s", result, source);
        }
        return result;
    }

    public void sendFeedback(Context context) {
        try {
            // Tries an email app first. If starting it throws, for example when no app handles
            // mailto, it opens the contact web page; if that fails too, a short error toast is
            // shown.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("mailto:info@app-site.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio-site.example/contact")));
            } catch (Exception e2) {
               Toast.makeText(context, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
   }

    public static VoiceChangerApplication getInstance() {
        return instance;
    }

    public static void saveRecordingFrequency(Context context, int frequency) {
        if (AppConfig.debugEnabled) {
            Log.v("VOICE_CHANGER", "VoiceChangerApplication -> Frequency saved: " + frequency + " Hz");
        }
        PreferencesHelper.setIntPref(context, "recfr", frequency);
    }

    public static int getRecordingFrequency(Context context) {
        // -1 marks a missing value, so a rate is probed only when none has been saved.
        int recFrequency = PreferencesHelper.getIntPref(context, "recfr", -1);
        if (recFrequency != -1) {
            if (AppConfig.debugEnabled) {
                Log.v("VOICE_CHANGER", "VoiceChangerApplication -> Frequency retrieved from preferences: " + recFrequency + " Hz");
            }
        } else {
            final FrequencyProbe frequencyProbe = FrequencyProbe.create(false);
            // Only a probe in the INITIALIZING state supplies a rate, which is then saved so later
            // calls skip probing. Otherwise 44100 Hz is returned without saving, so the next call
            // probes again.
            if (frequencyProbe.getState() == RecorderState.INITIALIZING) {
                recFrequency = frequencyProbe.getFrequency();
                if (AppConfig.debugEnabled) {
                    Log.v("VOICE_CHANGER", "VoiceChangerApplication -> Frequency retrieved from ExtAudioRecorder: " + recFrequency + " Hz");
                }
                saveRecordingFrequency(context, recFrequency);
            } else {
                recFrequency = 44100;
                if (AppConfig.debugEnabled) {
                    Log.v("VOICE_CHANGER", "VoiceChangerApplication -> Could not retrieve frequency: " + recFrequency + " Hz");
                }
            }
        }
        return recFrequency;
    }
}
