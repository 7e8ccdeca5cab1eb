/*
 * Repeating update that advances the engine. For each of 19 key slots it either drops the slot and
 * its waveform marker when no note plays there, or moves the marker to the note's current
 * position.
 */
package com.tallevel.voicechanger.activities;

class UpdateKeysRunnable implements Runnable {

    final PianoActivity activity;

    UpdateKeysRunnable(PianoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long currentMillis = System.currentTimeMillis();

        activity.updateEngine();

        for (int i = 0; i < 19; i++) {
            Integer channelId = activity.activeChannels.get(i);
            if (channelId == null || !activity.isNotePlaying(channelId)) {
                activity.activeChannels.remove(i);
                activity.waveformView.removeMarker(i);
            } else {
                int position = activity.getPosition(channelId);
                activity.waveformView.setMarker(i, activity.effectBgColorSecondary, position, 0);
            }
        }

        if (activity.engineStarted) {
            //Esperar antes de programar la siguiente actualización para no sobrecargar el CPU
            int millis = Math.max(0, 33 - ((int) (System.currentTimeMillis() - currentMillis)));
            activity.handler.postDelayed(this, millis);
        }
    }
}
