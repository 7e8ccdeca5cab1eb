/*
 * Consumes every touch on the view by returning true, so the view's own touch handling never runs.
 */
package com.tallevel.voicechanger.activities;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
	
	final VideoActivity activity;
	
	VideoTouchListener(VideoActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

}
