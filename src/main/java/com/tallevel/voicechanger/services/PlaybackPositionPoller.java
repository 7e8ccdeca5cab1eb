/*
 * Broadcasts the play position and reposts itself every 200 ms. It stops once playback ends or the
 * render task is cancelled, until startRender posts it again.
 */
package com.tallevel.voicechanger.services;

class PlaybackPositionPoller implements Runnable {
    final FMODService service;

	PlaybackPositionPoller(FMODService service) {
        this.service = service;
	}
	
	@Override
	public void run() {
		if (service.isPlaying() && service.renderTask != null && !service.renderTask.isCancelled()) {
			service.broadcastPlayPosition();
			service.handler.postDelayed(this, 200);
		}			
	}
}
