/*
 * Runs one pass of the service's effect playback on a background thread and holds service.lock for
 * the whole pass. In mode 1 it sends output to a WAV file and loads the recording, padded with
 * silence when the effect asks for it. After playback in that mode it restores the speaker,
 * reloads the plain recording, encodes the WAV to MP3 and writes ID3 tags. Each loop pass gives
 * the service's timed effect the current position and calls update until playback stops or the
 * task is cancelled. When the task completes, the service gets status 0 unless the task was
 * cancelled or something is still playing.
 */
package com.tallevel.voicechanger.services;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.LameMp3Encoder;
import com.tallevel.voicechanger.utils.WavWriter;

import java.io.File;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.vc2d0.j83985e4yt.R;

class PlaybackTask extends AsyncTask {
    final FMODService service;
    /**
     * Selects the path. 0 reads the player's real position and 1 renders to files with an
     * estimated position. Any other value skips the file steps and passes a position that stays 0.
     */
    final int mode;
    final int effect;
    final String title;

    PlaybackTask(FMODService service, int mode, int effect, String title) {
        this.service = service;
        this.mode = mode;
        this.effect = effect;
        this.title = title;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return playInBackground((Integer[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The Bundle passed on is the one built in playInBackground, and nothing is ever put into
        // it.
        finishPlayback((Bundle) result);
    }

    protected Bundle playInBackground(Integer... params) {
        // Everything runs inside this lock, MP3 encoding and tagging included, so other code that
        // synchronizes on service.lock waits for the whole render.
        synchronized (service.lock) {
            Bundle data = new Bundle();
            if (mode == 1) {  // rendering to a file
                // Output is switched to the WAV path at the base frequency before any sound is
                // loaded or played.
                service.setFileOutput(AppConstants.OUTPUT_WAV_PATH, service.baseFrequency);

                if (service.trailingSilenceSeconds(effect) > 0) {
                    if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "FMODService -> Adding silence seconds...");
                    // Writes a padded copy of the recording and loads that copy instead of the
                    // original. The copy is deleted once playback ends.
                    WavWriter.writeWavFile(AppConstants.RECORDING_PATH, service.baseFrequency,
                            AppConstants.PADDED_RECORDING_PATH, service.trailingSilenceSeconds(effect));
                    service.loadSound(AppConstants.PADDED_RECORDING_PATH);
                }
                else
                    service.loadSound(AppConstants.RECORDING_PATH);
            }

            if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "FMODService -> playing..." + this.hashCode());


            service.prepareForPlay(service.effectVariant(effect), service.effectFlag(effect));


            service.applyEffect(effect);

            service.playPrepared();

            // This is the milliseconds in one DSP buffer divided by the base frequency, so
            // multiplying by currentFrequency scales it. With a 1024-sample buffer and 44100 Hz
            // for both frequencies, each pass adds 1000*1024/44100 ≈ 23.2 ms.
            final float SAMPLES_PER_MS = (1000.0f * service.dspBufferSize) / ((float) service.baseFrequency * service.baseFrequency);
            float estimatedCurrentPosition = 0;


            service.update();

            // loop until the task is cancelled or playback ends
            while (!isCancelled() && service.isPlaying()) {
                // Mode 0 uses the player's real position. Other modes use the estimate, which
                // moves by one buffer's duration per loop pass rather than by elapsed time.
                long currentPosition = mode == 0 ? service.getPlayPosition() : (long)estimatedCurrentPosition;
                service.applyTimedEffect(effect, currentPosition);

                if (mode == 1)
                    estimatedCurrentPosition+= service.currentFrequency * SAMPLES_PER_MS;

                service.update();
            }
            service.update();
            if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "FMODService -> Finished playing..." + this.hashCode());

            if (mode == 1) {  // rendering to a file
                (new File(AppConstants.PADDED_RECORDING_PATH)).delete();

                // If the service has been destroyed, the speaker route and the original sound are
                // not restored.
                if (!service.destroyed) {
                    //Reestablecer uso de parlante
                    service.setSpeakerOutput();

                    //recargar audio original
                    service.loadSound(AppConstants.RECORDING_PATH);
                }

                // Encoding and tagging are skipped once the task is cancelled. The WAV is deleted
                // right after the encode call.
                if (!isCancelled()) {
                    //Encodeo como MP3
                    if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "FMODService -> MP3 encoding...");
                    (new File(AppConstants.OUTPUT_MP3_PATH)).delete();
                    LameMp3Encoder.getInstance().encode(AppConstants.OUTPUT_WAV_PATH, 69, AppConstants.OUTPUT_MP3_PATH, service.baseFrequency);
                    (new File(AppConstants.OUTPUT_WAV_PATH)).delete();
                }

                // Any exception while reading or updating the tags is printed and otherwise
                // ignored, and the MP3 stays as encoded.
                if (!isCancelled()) {
                    //Escribir id3 tag
                    try {
                        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "FMODService -> Writing ID3 Tag...");

                        File mp3File = new File(AppConstants.OUTPUT_MP3_PATH);
                        final MyID3 id3Writer = new MyID3();
                        // The existing tags are read, the simplified view is edited, and update
                        // writes them back. A null title falls back to a fixed string.
                        MusicMetadataSet metadataSet = id3Writer.read(mp3File);
                        MusicMetadata metadata = metadataSet.getSimplified();
                        metadata.setArtist(service.getString(R.string.app_name) + " (http://audio-app.example)");
                        metadata.setSongTitle(title != null ? title : "http://audio-app.example");
                        metadata.setComment("http://audio-app.example");

                        new MyID3().update(mp3File, metadataSet, metadata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }



                // A cancellation at any point so far removes both output files, so partial results
                // are discarded.
                if (isCancelled()) {
                    if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "FMODService -> Cancelled, deleting files...");
                    (new File(AppConstants.OUTPUT_MP3_PATH)).delete();
                    (new File(AppConstants.OUTPUT_WAV_PATH)).delete();
                }
            }

            return data;
        }
    }

    @Override
    protected void onCancelled() {
        // Android calls this instead of onPostExecute for a cancelled task, so no status update
        // reaches the service.
        super.onCancelled();

        if (AppConfig.debugEnabled) Log.v("VOICE_CHANGER", "FMODService -> mFMODAsyncTask cancelled. " + this.hashCode());
    }

    protected void finishPlayback(Bundle data) {
        super.onPostExecute(data);

        // Status 0 is reported only when the task was not cancelled and the service says nothing
        // is playing. For example, it is not reported when another playback has already started.
        if (!isCancelled() && !service.isPlaying())
            service.updateStatus(0, data);
    }
}
