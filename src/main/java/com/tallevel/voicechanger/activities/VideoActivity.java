/*
 * Plays the video whose path arrives in the VideoPath extra in a VideoView, with a controls bar
 * and a VideoMediaController. It offers share and delete buttons. Share reuses
 * SavedRecordingsActivity.share with the video/mp4 type. Delete asks for confirmation and then
 * hands off to DeleteVideoClickListener. Preparation and completion of the video are handled by
 * separate listener classes that receive this activity.
 */
package com.tallevel.voicechanger.activities;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.VideoView;

import com.tallevel.voicechanger.activities.base.BaseActivity;
import com.tallevel.voicechanger.utils.DialogUtils;

import org.voicechanger.app.R;

public class VideoActivity extends BaseActivity {

    protected VideoView videoView;
    protected VideoMediaController mediaController;
    protected View controlsBar;
    protected String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        videoPath = getIntent().getStringExtra("extra.VideoActivity.VideoPath");

        videoView = findViewById(R.id.videoView);
        controlsBar = findViewById(R.id.controlsBar);
        mediaController = new VideoMediaController(this, this);

        // Touches on the bar do not reach the video below it
        controlsBar.setOnTouchListener(new VideoTouchListener(this));

        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // The path is set last, so the prepared and completion listeners are in place before the
        // VideoView starts loading.
        videoView.setVideoPath(videoPath);
    }

    /**
     * Public with a single View parameter, the signature that a layout's android:onClick attribute
     * requires.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shareButton:
                SavedRecordingsActivity.share(this, videoPath, "video/mp4");
                break;
            case R.id.deleteButton:
                DialogUtils.showConfirmDialog(this, null, R.string.delete_video_question,
                        new DeleteVideoClickListener(this)).show();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
