/*
 * Lists saved recordings in tabs and reloads them with LoadRecordingsTask at creation and on each
 * tab change. It plays one recording at a time through a single MediaPlayer, whose state is spread
 * over the preparing, prepared, playing and seeking flags. Adapter row actions go to small
 * listener classes that share this activity's fields. The action menu in soundDialog works on
 * selectedRecording. Playback is released on each tab switch and in onStop. When started with the
 * ShownForResult extra, the activity works as a picker.
 */
package com.tallevel.voicechanger.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.material.tabs.TabLayout;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.RecordingItem;
import com.tallevel.voicechanger.RecordingsAdapter;
import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.ads.AdHolder;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.widgets.CancellableProgressDialog;

import java.io.File;
import java.util.ArrayList;

import org.voicechanger.app.R;

public class SavedRecordingsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        DialogInterface.OnClickListener, MediaPlayer.OnSeekCompleteListener {

    protected RecordingsAdapter adapter;
    protected ListView recordingsList;
    protected View emptyText;
    protected View loadingView;
    protected TabLayout tabLayout;
    protected AlertDialog soundDialog;
    protected CancellableProgressDialog progressDialog;

    protected boolean selectFirstOnLoad;
    /**
     * True when the activity was started for a result, as OpenSavedRecordingsTask does; it also
     * puts the adapter into selection mode.
     */
    protected boolean pickMode;

    protected MediaPlayer mediaPlayer;
    protected RecordingItem playingItem;
    /**
     * Target of the menu's rename and share entries; it must be set before soundDialog is shown,
     * because those cases read it without a null check.
     */
    protected RecordingItem selectedRecording;
    protected boolean playing;
    /**
     * preparing and playing turn true together once prepareAsync has started; stopPlayback clears
     * them along with prepared.
     */
    protected boolean preparing;
    protected boolean prepared;
    /**
     * Marks a seek in flight; onSeekComplete copies it into skipSeekBarUpdate and then clears it.
     */
    protected boolean seeking;
    protected boolean skipSeekBarUpdate;
    protected Handler handler;
    /**
     * stopPlayback drops any pending run of this before releasing the player.
     */
    protected Runnable updateSeekBarRunnable = new UpdateSeekBarRunnable(this);

    protected RenameRecordingTask renameTask;
    protected DeleteRecordingTask deleteTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_recordings);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        pickMode = getIntent().getBooleanExtra("extra.SavedRecordingsActivity.ShownForResult", false);
        selectFirstOnLoad = getIntent().getBooleanExtra("extra.SavedRecordingsActivity.highlightLast", false);

        recordingsList = findViewById(R.id.recordingsList);
        emptyText = findViewById(R.id.emptyText);
        loadingView = findViewById(R.id.loadingView);
        tabLayout = findViewById(R.id.tabLayout);

        adapter = new RecordingsAdapter(this, new ArrayList<RecordingItem>());
        adapter.setSelectionMode(pickMode);
        adapter.setOnFirstActionListener(new PlayerStateListener(this));
        adapter.setOnSecondActionListener(new RecordingsItemListener(this));
        adapter.setOnThirdActionListener(new RecordingSelectListener(this));
        adapter.setOnSeekListener(new RecordingSeekListener(this));
        recordingsList.setAdapter(adapter);

        // Built once and reused; the index of the tapped item becomes the which value handled in
        // onClick below.
        soundDialog = new AlertDialog.Builder(this).setItems(R.array.recording_actions, this).create();
        progressDialog = CancellableProgressDialog.create(this, null, getString(R.string.loading) + "...", true);
        // Handler() binds to the looper of the thread running onCreate, the main thread, so
        // anything posted on it runs on the UI thread.
        handler = new Handler();

        AdHolder adHolder = new AdHolder(R.layout.ad_banner, (ViewGroup) findViewById(R.id.adBannerWrapper), null);
        // Only with AppConfig.premiumUnlocked set does the holder also get the unlock-effects
        // banner as its fallback.
        if (AppConfig.premiumUnlocked) {
            adHolder.setFallback(R.layout.banner_unlock_effects, new SavedUnlockEffectsClickListener(this));
        }
        getHelper().registerAdHolder(adHolder);

        // The piano tab is selected before the listener is added, so this selection starts no load
        // of its own; the single LoadRecordingsTask below loads the tab that is already selected.
        if (getIntent().getBooleanExtra("extra.SavedRecordingsActivity.ShowPianoTab", false)) {
            tabLayout.getTabAt(1).select();
        }
        tabLayout.addOnTabSelectedListener(this);
        new LoadRecordingsTask(this).execute();
    }

    @Override
    protected void onStop() {
        // Releasing the player here keeps audio from playing on after the screen is left.
        stopPlayback();
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picture for the video was chosen
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Request code 100 is the one used by menu entry 4, which opens ImagePickerActivity.
            new VideoEncodeTask(this).execute();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Stopping first keeps a row of the old tab from being left in its playing state while the
        // list reloads.
        stopPlayback();
        new LoadRecordingsTask(this).execute();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    // The actions on the selected recording (R.array.recording_actions)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                DialogUtils.showInputDialog(this, R.string.rename, selectedRecording.getTitle(), null,
                        new RenameRecordingListener(this)).show();
                break;
            case 1:
                DialogUtils.showConfirmDialog(this, null, R.string.delete_recording_question,
                        new DeleteRecordingClickListener(this)).show();
                break;
            case 2:
            case 3:
                // Entries 2 and 3 share this code: 2 is the ringtone and 3 the notification sound.
                // The name is the last segment of the matching AppConstants path, so a path ending
                // in /tones/ring.mp3 gives ring.mp3.
                int type = which == 2 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION;
                String name = new File(which == 2 ? AppConstants.ringtonePath : AppConstants.notificationSoundPath).getName();
                DialogUtils.showConfirmDialog(this, null,
                        which == 2 ? R.string.set_as_ringtone_question : R.string.set_as_notification_question,
                        new ConfirmDialogClickListener(this, new SetAsSoundRunnable(this, type, name))).show();
                break;
            case 4:
                startActivityForResult(new Intent(this, ImagePickerActivity.class), 100);
                break;
            case 5:
                share(this, selectedRecording.getPath(), "audio/mpeg");
                break;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The first position read after a seek may still be the old one
        skipSeekBarUpdate = seeking;
        seeking = false;
    }

    protected boolean isPlaying() {
        // False while the player is still preparing, even though playing is already true then.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    protected void preparePlayback(String path, MediaPlayer.OnPreparedListener listener) {
        // The earlier player is released first, so this method never leaves two players alive in
        // the activity.
        stopPlayback();

        mediaPlayer = new MediaPlayer();
        // The caller's listener is not set directly; it goes through ChainedPreparedListener along
        // with this activity.
        mediaPlayer.setOnPreparedListener(new ChainedPreparedListener(this, listener));
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        mediaPlayer.setOnSeekCompleteListener(this);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            // The flags change only if setDataSource and prepareAsync did not throw; after an
            // error they stay false and only a toast is shown.
            preparing = true;
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    protected void stopPlayback() {
        // Pending updateSeekBarRunnable runs are dropped before the release, since they would
        // otherwise run against a player that is gone.
        handler.removeCallbacks(updateSeekBarRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        preparing = false;
        prepared = false;
        playing = false;

        // The playing row turns back to its play button
        new PlaybackCompletionListener(this).onCompletion(null);
    }

    // Hands the file to another app
    static void share(Activity activity, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, AppConstants.getFileUri(activity, new File(path)));
        // EXTRA_STREAM carries the content URI from AppConstants.getFileUri, and this flag lets
        // the app chosen in the chooser read it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
