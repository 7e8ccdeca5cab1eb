/*
 * TempFileObserver posts this one minute after watching starts; when it runs, a FileDeleteTask
 * deletes the file.
 */
package com.tallevel.voicechanger.services;

class ObserverDeleteRunnable implements Runnable {
    final TempFileObserver observer;

	ObserverDeleteRunnable(TempFileObserver observer) {
        this.observer = observer;
	}
	
	@Override
	public void run() {
		new FileDeleteTask(this).execute();
	}
}
