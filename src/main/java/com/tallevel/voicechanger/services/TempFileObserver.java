/*
 * Watches one file for access for one minute. The first access posts an ObserverExpiryRunnable;
 * otherwise an ObserverDeleteRunnable deletes the file when the minute is up. Either way,
 * stopWatching ends the watch and calls onStopped once.
 */
package com.tallevel.voicechanger.services;

import android.os.FileObserver;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;

class TempFileObserver extends FileObserver {
	protected String path;
	protected String fileName;
	protected boolean accessed;
	/**
	 * Bound to the thread that creates the observer; onEvent arrives on a FileObserver thread, so
	 * the work is posted here.
	 */
	protected Handler handler = new Handler();		
	protected Runnable expiryRunnable =  new ObserverDeleteRunnable(this);
	
	public TempFileObserver(String path) {
		super(path, FileObserver.ACCESS);
		this.path = path;
		// Keeps the part after the last slash: "/dir/name" gives "name".
		this.fileName = path.indexOf("/") != -1 ? path.substring(path.lastIndexOf("/")+1) : path;		
		this.accessed = false;
	}

	protected void onExpired() {};
	
	protected void onStopped() {};

	@Override
	public void onEvent(int event, String path) {
		// Only the first event counts. IN_IGNORED is sent when the watch is removed, so it is not
		// treated as an access.
		if (!accessed && event != 0x8000 /* IN_IGNORED */) {
			accessed = true;

			if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "File access registered (" + event + "): " + fileName);

			handler.post(new ObserverExpiryRunnable(this));
		}
	}
	
	@Override
	public void startWatching() {
		super.startWatching();
		if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Watching: " + fileName);
		
		// Delete the file if it has not been accessed within a minute
		handler.postDelayed(expiryRunnable, DateUtils.MINUTE_IN_MILLIS);
	}
	
	@Override
	public void stopWatching() {
		super.stopWatching();
		if (handler != null) {
			if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Stop watching: " + fileName);
			
			handler.removeCallbacks(expiryRunnable);
			// Nulling the handler makes later calls skip this block, so onStopped runs only once.
			handler = null;
			onStopped();
		}
	}


}
