package com.tallevel.voicechanger.services;

import android.os.AsyncTask;

class ObserverDeleteRunnable implements Runnable {
    final TempFileObserver observer;

	ObserverDeleteRunnable(TempFileObserver observer) {
        this.observer = observer;
	}
	
	@Override
	public void run() {
		AsyncTask<Void, Void, Void> fileDeleteTask = new FileDeleteTask(this);
        fileDeleteTask.execute();
	}
}
