/*
 * Turns a recorded sound into a playable 19-key instrument backed by native audio code loaded from
 * two shared libraries. onStart acquires the application's shared audio resource, starts the
 * engine on the recording and derives each key's frequency as a semitone step from the sound's own
 * frequency. onStop cancels timers, tasks and dialogs, shuts the engine, releases that resource
 * and deletes the temporary WAV. Each key press starts a native channel at the waveform's start
 * marker and remembers it per key, so the release can fade that channel out. Recording writes
 * engine output to a WAV under a countdown, and recordingState (0 idle, 1 recording) drives the
 * toolbar colors, the progress bar and which menu items are visible.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tallevel.cache.permission.PermissionHelper;
import com.tallevel.cache.permission.PermissionRequest;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.ads.AdHolder;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.PreferencesHelper;
import com.tallevel.voicechanger.views.KeyDownListener;
import com.tallevel.voicechanger.views.KeyUpListener;
import com.tallevel.voicechanger.views.PianoView;
import com.tallevel.voicechanger.views.ProgressListener;
import com.tallevel.voicechanger.views.WaveformView;
import com.tallevel.voicechanger.widgets.CancellableProgressDialog;

import org.voicechanger.app.R;

public class PianoActivity extends BaseActivity implements KeyDownListener, KeyUpListener, ProgressListener {
    /**
     * Equals e^(ln 2 / 12), which is 2^(1/12) ≈ 1.0595, so twelve steps of this ratio exactly
     * double a frequency.
     */
    private static final float SEMITONE_RATIO = (float)Math.pow(Math.E, Math.log(2) / 12);

    static {
        // Runs once when the class is initialized, before any native method below can be called;
        // the two libraries load in this fixed order.
        System.loadLibrary("fmod");
        System.loadLibrary("fmod_piano");
    }

    /**
     * Guards every native wrapper below: while false they return -1, 0 or false, or do nothing,
     * instead of calling into native code.
     */
    protected boolean engineStarted = false;
    /**
     * Maps a key index to the native channel returned by playNote; an entry is removed only when
     * the key's release finds the note still playing.
     */
    protected SparseArray<Integer> activeChannels = new SparseArray<>();

    protected CoordinatorLayout contentLayout;
    protected Toolbar toolbar;
    protected PianoView pianoView;
    protected WaveformView waveformView;
    protected View adBannerMarginView;
    protected View completedProgressView;
    protected View remainingProgressView;
    protected LinearLayout progressBarLayout;

    protected String title;

    /**
     * 0 means idle and 1 means recording; change it only through setRecordingState so the toolbar,
     * progress bar and menu stay in step.
     */
    protected int recordingState = 0;

    protected Mp3EncodeTask encodeTask;
    protected AsyncTask<Void, Void, Void> saveTask;
    protected androidx.appcompat.app.AlertDialog recordLimitDialog;
    protected androidx.appcompat.app.AlertDialog recordingTitleDialog;
    protected CancellableProgressDialog loadingDialog;
    protected PianoCountDownTimer recordingTimer;
    protected Handler handler;
    protected PermissionHelper permissionHelper;

    /**
     * One entry per key, indices 0 to 18, rebuilt on every onStart from the current sound's
     * frequency.
     */
    protected int[] keyFrequencies;

    protected float sampleRate;
    protected float soundFrequency;
    protected int soundLength;

    protected String soundPath;
    protected String tempFilePath;
    protected String outputPath;

    /**
     * Sample position where new notes begin; it is set by seeking and is not reset in onStart, so
     * it survives a stop and restart.
     */
    protected int startPosition = 0;
    protected int effectBgColor;
    protected int effectBgColorSecondary;

    /**
     * Read from the launching intent; onActivityResult uses it to decide whether an OK result
     * closes this screen.
     */
    protected boolean shownForResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "PianoActivity -> onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_piano);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        title = getString(R.string.app_name) + " - " + getString(R.string.piano);
        setTitle(title);

        soundPath = AppConstants.RECORDING_PATH;
        tempFilePath = AppConstants.PIANO_WAV_PATH;
        outputPath = AppConstants.PIANO_MP3_PATH;

        loadingDialog = CancellableProgressDialog.create(
                this,
                null,
                getString(R.string.loading) + "...",
                true);

        //Views
        contentLayout = findViewById(R.id.contentLayout);
        pianoView = findViewById(R.id.pianoView);
        waveformView = findViewById(R.id.waveformView);
        completedProgressView = findViewById(R.id.completedProgressView);
        remainingProgressView = findViewById(R.id.remainingProgressView);
        progressBarLayout = findViewById(R.id.progressBarLayout);
        adBannerMarginView = findViewById(R.id.adBannerMarginView);

        pianoView.setOnKeyDownListener(this);
        pianoView.setOnKeyUpListener(this);
        waveformView.setOnSeekListener(this);

        effectBgColor = ContextCompat.getColor(this, R.color.colorEffectBg);
        effectBgColorSecondary = ContextCompat.getColor(this, R.color.colorEffectBg);

        shownForResult = getIntent().getBooleanExtra("extra.PianoActivity.ShownForResult", false);

        // Keeps the display awake while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        handler = new Handler();

        AdHolder adHolder = new AdHolder(
                R.layout.ad_banner_piano,
                (ViewGroup) findViewById(R.id.adBannerWrapper),
                null
        );

        // The fallback banner layout and its click listener are attached only when
        // AppConfig.premiumUnlocked is set.
        if (AppConfig.premiumUnlocked) {
            adHolder.setFallback(
                    R.layout.banner_unlock_effects,
                    new UnlockEffectsClickListener(this)
            );
        }

        getHelper().registerAdHolder(adHolder);

        // Permission prompts and explanations are anchored to the content layout.
        permissionHelper = new PermissionHelper(contentLayout, R.string.settings);
    }

    @Override
    protected void onResume() {
        super.onResume();

        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "PianoActivity -> onStart");

        super.onStart();

        // The margin view is shown only when the helper reports a visible ad.
        adBannerMarginView.setVisibility(getHelper().isAdShown() ? View.VISIBLE : View.GONE);

        // onStop does not reset recordingState, so a stop during recording leaves it at 1; this
        // brings colors, title and menu back to the idle look.
        setRecordingState(0);

        sampleRate = VoiceChangerApplication.getRecordingFrequency(this);

        ((VoiceChangerApplication) getApplication()).acquireFmod();

        // Length and frequency are read only after the engine starts; before that the wrappers
        // return 0.
        startEngine(soundPath, (int) sampleRate);
        soundLength = getSoundLength();
        soundFrequency = getSoundFrequency();

        // Key 8 plays at soundFrequency; lower indices step down and higher ones step up a
        // semitone each.
        int semitones = 8;  // Index of the key that plays the sound at its own frequency

        if (keyFrequencies == null) {
            keyFrequencies = new int[19];
        }
        // With soundFrequency 44100: key 8 gives 44100, key 9 gives about 46722, key 0 about 27782
        // (ratio 2^(-8/12)) and key 18 about 78567; the int cast truncates, and a zero frequency
        // makes every key 0.
        for (int i = 0; i < 19; i++) {
            keyFrequencies[i] =
                    (int) (soundFrequency * Math.pow(SEMITONE_RATIO, i - semitones));
            // Clears any marker stored under indices 0 to 18 from an earlier session; index -1 is
            // kept for the start position.
            waveformView.removeMarker(i);
        }

        waveformView.setSource(soundPath, soundLength);
        // Marker -1 shows where notes will start playing.
        waveformView.setMarker(-1, effectBgColor, startPosition, 1);
        waveformView.reloadWaveform();

        // Runs the first update at once; onStop later removes any pending posts of this runnable
        // from handler.
        updateRunnable.run();
    }

    @Override
    protected void onStop() {
        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "PianoActivity -> onStop");

        // The countdown is cancelled first so it cannot tick while the rest of the screen is torn
        // down.
        if (recordingTimer != null) recordingTimer.cancel();
        stopEncoder();
        cancelSaveTask();
        loadingDialog.dismiss();
        if (recordingTitleDialog != null) recordingTitleDialog.dismiss();

        // After this, engineStarted is false, so any update that still runs skips the native
        // calls.
        stopEngine();

        (((VoiceChangerApplication)getApplication())).releaseFmod();

        handler.removeCallbacks(updateRunnable);

        // Releases keys still held so none stay pressed across a restart.
        pianoView.releaseAllTouches();

        waveformView.cancelLoading();

        // The temporary WAV is deleted off the main thread each time the screen stops.
        deleteFileAsync(tempFilePath);

        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.piano_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Record and saved-recordings show only while idle; stop shows only while recording.
        menu.findItem(R.id.recordMenu).setVisible(recordingState == 0);
        menu.findItem(R.id.savedRecordingsMenu).setVisible(recordingState == 0);
        menu.findItem(R.id.stopMenu).setVisible(recordingState == 1);
        // Buy shows only when idle, AppConfig.initialFlag is set, ads are shown and the preference
        // "nsarpbd" is true, defaulting to false.
        menu.findItem(R.id.buyMenu).setVisible(recordingState == 0 && AppConfig.initialFlag && AppSettings.shouldShowAds(this) && PreferencesHelper.getBooleanPref(this, "nsarpbd", false));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Built for every item but used only by the record and saved-recordings branches.
        PermissionRequest permissionRequest = new PermissionRequest(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (item.getItemId() == R.id.recordMenu) {
            // Ignores a repeated tap while recording or while either dialog is open, but still
            // returns true so the tap counts as handled.
            if (recordingState != 0 || (recordLimitDialog != null && recordLimitDialog.isShowing()) || (recordingTitleDialog != null && recordingTitleDialog.isShowing())) {
                if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "Double recording button press avoided");
                result = true;
            } else {
                permissionRequest.setMessage(String.format(getString(R.string.permission_storage_save_recordings), getString(R.string.allow_permission_storage)));
                // RecordLimitRunnable runs only after the storage permission is granted.
                permissionRequest.setOnGranted(new RecordLimitRunnable(this));

                permissionHelper.requestPermissions(this, permissionRequest);
                result = true;
            }
        } else if (item.getItemId() == R.id.stopMenu || (android.R.id.home == item.getItemId() && recordingState == 1)) {
            if (recordingState != 1 || (recordLimitDialog != null && recordLimitDialog.isShowing()) || (recordingTitleDialog != null && recordingTitleDialog.isShowing())) {
                if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "Double stop button press avoided");
                result = true;
            } else {
                // A zero wait is passed here.
                stopRecording(0);
                result = true;
            }
        } else if (item.getItemId() == R.id.buyMenu) {
            (
                DialogUtils.showChoiceDialog(
                    this,
                    null,
                    String.format(getString(R.string.record_limit_message), 20, 10) + "\n\n" + getString(R.string.upgrade_adfree_question),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new PianoRemoveAdsClickListener(this)
                )
            ).show();
            result = true;
        } else if (item.getItemId() == R.id.savedRecordingsMenu) {
            permissionRequest.setMessage(String.format(getString(R.string.permission_storage_saved_recordings), getString(R.string.allow_permission_storage)));
            permissionRequest.setOnGranted(new OpenSavedRecordingsRunnable(this));

            permissionHelper.requestPermissions(this, permissionRequest);
            result = true;
        } else if (android.R.id.home == item.getItemId()) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // For request 300, an OK result closes this screen with the same data only when it was
            // opened for a result; any other outcome refreshes the helper.
            case 300:
                if (shownForResult && Activity.RESULT_OK == resultCode) {
                    //Close activity with OK result.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    getHelper().refresh();
                }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Lets the permission helper run the onGranted action of the matching request.
        permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gives the permission helper first look at every touch before normal dispatch.
        permissionHelper.dismissOnTouchOutside(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onKeyDown(int key) {
        // Notes start at marker -1; a position at or past the end wraps to 0, so with soundLength
        // 88200 a marker at 88200 plays from 0.
        int pos = waveformView.getMarkerPosition(-1);
        if (pos >= soundLength) pos = 0;
        // playNote returns -1 when the engine is not running, and that value is still stored for
        // the key.
        int channel = playNote(keyFrequencies[key], pos);

        // A second press of the same key overwrites the earlier channel.
        activeChannels.put(key, channel);

        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "PianoActivity -> onKeyDown. key: " + key + ", channel: " + channel);
    }

    @Override
    public void onKeyUp(int key) {
        Integer channel = activeChannels.get(key);

        // Fades only a note that is still playing; if it already ended, the entry stays until the
        // next press of that key replaces it.
        if (channel != null && isNotePlaying(channel)) {
            fadeOutNote(1, 0.1f, channel);

            activeChannels.remove(key);
        }

        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "PianoActivity -> onKeyUp. key: " + key + ", channel: " + channel);
    }

    @Override
    public void onProgress(int position) {
        // Called by the waveform's seek listener; moves both the stored start position and its
        // marker.
        startPosition = position;
        waveformView.setMarker(-1, effectBgColor, startPosition, 1);
    }

    /**
     * Created during field initialization, before onCreate, and handed this activity.
     */
    protected Runnable updateRunnable = new UpdateKeysRunnable(this);

    protected void startRecording() {
        // Fails when the engine is not running or the native writer refuses the file, leaving the
        // state idle with an error toast.
        if (startWavWriting(tempFilePath)) {
            setRecordingState(1);
        } else {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    protected void stopRecording(int millisToWait) {
        // The countdown is cancelled before writing stops.
        if (recordingTimer != null) recordingTimer.cancel();

        stopWavWriting();

        // Kept in saveTask so onStop can cancel it; the runnable is passed along with the wait
        // time.
        saveTask = new WaitForPlaybackTask(this, millisToWait, new ShowRecordingDialogRunnable(this));
        saveTask.execute();
    }

    protected void deleteFileAsync(String filePath) {
        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "Deleting file async: " + filePath);
        //Start background delete thread!
        new DeleteFileThread(this, filePath).start();
    }

    protected void setRecordingState(int state) {
        // Does nothing when the state is unchanged; because recordingState starts at 0, the first
        // onStart leaves the layout's own toolbar colors alone.
        if (state != recordingState) {
            if (recordingTimer != null) recordingTimer.cancel();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, (state == 0) ? R.color.colorPrimaryDark : R.color.colorRecordingPrimaryDark));
            }
            toolbar.setBackgroundColor(ContextCompat.getColor(this, (state == 0) ? R.color.colorPrimary : R.color.colorRecordingPrimary));

            progressBarLayout.setVisibility((state == 0) ? View.INVISIBLE : View.VISIBLE);

            if (state == 1) {
                // The title shows 00:00 before the first countdown tick.
                updateRecordingTime(0);
                // 20 s when ads are shown and 600 s otherwise, ticking every 200 ms; with ads this
                // is 20 × 1000 = 20000 ms.
                long timeLimitMilis = (AppSettings.shouldShowAds(this) ? 20L : 600L) * 1000L;
                recordingTimer = new PianoCountDownTimer(this, timeLimitMilis, 200L);
                recordingTimer.start();
            }

            // Leaving recording puts back the title that updateRecordingTime replaced.
            if (state == 0 && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }

            recordingState = state;
            // Makes onPrepareOptionsMenu run again for the new state.
            supportInvalidateOptionsMenu();
        }
    }

    protected void updateProgress(long elapsedMillis, long limitInMillis) {
        // Weights are in thousandths: 5000 ms of a 20000 ms limit gives 0.25 × 1000 = 250, and the
        // remaining view gets 750.
        int completed = (int) ((elapsedMillis / (float) limitInMillis) * 1000);

        LinearLayout.LayoutParams completedLayoutParams = (LinearLayout.LayoutParams) completedProgressView.getLayoutParams();
        completedLayoutParams.weight = completed;
        completedProgressView.setLayoutParams(completedLayoutParams);

        LinearLayout.LayoutParams remainingLayoutParams = (LinearLayout.LayoutParams) remainingProgressView.getLayoutParams();
        remainingLayoutParams.weight = 1000 - completed;
        remainingProgressView.setLayoutParams(remainingLayoutParams);
    }


    protected void updateRecordingTime(int seconds) {
        if (getSupportActionBar() != null) {
            // 75 seconds becomes 01:15.
            String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
            getSupportActionBar().setTitle(getString(R.string.recording) + " " + time);
        }
    }

    protected void cancelSaveTask() {
        // Cancels at most once, interrupting the worker thread if it is running.
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }
    }

    protected void showLoadingDialog() {
        // The listener passed here handles the user cancelling the dialog.
        loadingDialog.showCancelable(new PianoCancelListener(this));
    }

    protected void stopEncoder() {
        // The task is cancelled without interrupting, so the native encoder is also told to stop.
        if (encodeTask != null && !encodeTask.isCancelled()) {
            encodeTask.cancel(false);
            LameMp3Encoder.getInstance().cancelEncoding();
        }
    }

    /**
     * Sets the flag before the native start and does nothing if the engine is already running.
     */
    private void startEngine(String path, int sampleRate) {
        if (!engineStarted) {
            engineStarted = true;
            cBegin(path, sampleRate);
        }
    }

    /**
     * Clears the flag before the native shutdown, so wrappers called after this skip native code.
     */
    private void stopEngine() {
        if (engineStarted) {
            engineStarted = false;
            cEnd();
        }
    }

    private int playNote(int note, int position) {
        if (!engineStarted) return -1;

        return cPlay(note, position);
    }

    private void fadeOutNote(float volume, float speed, int channel) {
        if (!engineStarted) return;

        cFadeOut(volume, speed, channel);
    }

    private float getSoundFrequency() {
        if (!engineStarted) return 0;

        return cGetSoundFrequency();
    }

    private int getSoundLength() {
        if (!engineStarted) return 0;

        return cGetSoundLength();
    }

    /**
     * This and the other final wrappers are package-private, so other classes in this package can
     * query the engine through the same guard.
     */
    final int getPosition(int channel) {
        if (!engineStarted) return 0;

        return cGetPosition(channel);
    }

    final boolean isNotePlaying(int channel) {
        if (!engineStarted) return false;

        return cIsPlaying(channel);
    }

    final void updateEngine() {
        if (!engineStarted) return;

        cUpdate();
    }

    private boolean startWavWriting(String fileName) {
        if (!engineStarted) return false;

        return cStartWavWriting(fileName);
    }

    private void stopWavWriting() {
        if (!engineStarted) return;

        cStopWavWriting();
    }

    final boolean isWavWriting() {
        if (!engineStarted) return false;

        return cIsWavWriting();
    }

    /**
     * Native entry points bound to the two libraries loaded in the static block.
     */
    private native void cBegin(String path, int sampleRate);
    private native void cEnd();
    private native int cPlay(int note, int position);
    private native void cPause(boolean pause, int channel);
    private native void cStop(int channel);
    private native void cSetVolume(float volume, int channel);
    private native void cFadeOut(float volume, float speed, int channel);
    private native float cGetSoundFrequency();
    private native int cGetSoundLength();
    private native int cGetPosition(int channel);
    private native boolean cIsPlaying(int channel);
    private native void cUpdate();
    private native boolean cStartWavWriting(String fileName);
    private native void cStopWavWriting();
    private native boolean cIsWavWriting();
}
