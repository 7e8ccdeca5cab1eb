/*
 * A MediaController that switches the activity's own controls bar against itself. Showing the
 * controller hides the bar and keeps the screen on. Hiding it shows the bar and clears the
 * keep-screen-on flag.
 */
package com.tallevel.voicechanger.activities;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

class VideoMediaController extends MediaController {
	
	final VideoActivity activity;
	
	VideoMediaController(VideoActivity activity, Context context){
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void hide() {
		super.hide();
		
		activity.controlsBar.setVisibility(View.VISIBLE);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void show(int timeout) {
		super.show(timeout);
		
		activity.controlsBar.setVisibility(View.GONE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
