/*
 * Runs on the observer's handler after the first access: it calls onExpired, then stopWatching,
 * which cancels the pending deletion.
 */
package com.tallevel.voicechanger.services;

class ObserverExpiryRunnable implements Runnable {
    final TempFileObserver observer;

	ObserverExpiryRunnable(TempFileObserver observer) {
        this.observer = observer;
	}
	
	@Override
	public void run() {
		observer.onExpired();
		observer.stopWatching();
	}
}
