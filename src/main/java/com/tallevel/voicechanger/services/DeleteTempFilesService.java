/*
 * Keeps temporary files in the recordings folder from piling up. Each start runs a
 * ScanTempFilesTask, which puts a TempFileObserver on each candidate file. An observer deletes its
 * file if the file is not accessed within a minute. If the file is accessed, the observer
 * schedules another run ten minutes later. The observers map is keyed by absolute path and shared
 * with those observers, which remove their entries and stop the service when it empties.
 */
package com.tallevel.voicechanger.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.receivers.DeleteTempFilesReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DeleteTempFilesService extends Service {	
	/**
	 * Intent from the latest wakeful start, kept so that its wake lock can be released on the next
	 * start or in onDestroy.
	 */
	protected Intent wakefulIntent;		
	protected HashMap<String, TempFileObserver> observers = new HashMap<String, TempFileObserver>();
		
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "DeleteTempFilesService -> onStartCommand");
		
		// Releases the previous start's wake lock before replacing it, so only the newest start
		// holds one.
		if (wakefulIntent != null) DeleteTempFilesReceiver.completeWakefulIntent(wakefulIntent);
		wakefulIntent = intent;
		new ScanTempFilesTask(this).execute();
		
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {		
		if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "DeleteTempFilesService -> onDestroy. File observers = " + observers.size());
		
		// Iterate over a copy: stopping an observer also removes it from the map
		for (String key : new ArrayList<String>(observers.keySet())) {
			observers.get(key).stopWatching();
			observers.remove(key);
			if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Stopped and removed: " + key);
		}
		
		if (wakefulIntent != null) {
			DeleteTempFilesReceiver.completeWakefulIntent(wakefulIntent);
		}

		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	public static void scheduleNextRun(Context context) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MILLISECOND, 10*60 * 1000);
		Intent intent = new Intent(context, DeleteTempFilesReceiver.class);
		// A category unique to the target time makes this intent differ under Intent.filterEquals.
		// As a result, FLAG_CANCEL_CURRENT with request code 0 does not cancel alarms set by
		// earlier calls.
		intent.addCategory("unique:" + c.getTimeInMillis());
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am  = (AlarmManager) context.getSystemService (Context.ALARM_SERVICE);
		// From KitKat on, set() may defer the alarm, so setExact is used to keep the 600000 ms
		// (ten-minute) delay.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		}
		
		if (AppConfig.DEBUG) Log.v("VOICE_CHANGER", "Schedule DeleteTempFilesService execution: " 
				+ DateFormat.getDateFormat(context).format(c.getTime())
				+ String.format(" %02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
	}
}
