/*
 * Robolectric tests of FMODService driven through intents. Before each test a sine recording is
 * written and a local broadcast receiver collects every status and sound-length intent in arrival
 * order. start reuses one ServiceController per test, so later commands reach the same service
 * with its playing state and render task. save clears the collected intents, asks for an MP3 and
 * waits for status 0 before measuring the output. Playback, cancellation and a real recorder's WAV
 * are then checked through the service's fields and broadcasts.
 */
package com.tallevel.voicechanger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mpatric.mp3agic.Mp3File;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.Audio;
import com.tallevel.voicechanger.FrequencyProbe;
import com.tallevel.voicechanger.RecorderState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FMODServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh instance, so this list starts empty and its first entry is that
     * test's first broadcast.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private ServiceController<FMODService> service;

    @Before
    public void setUp() throws Exception {
        // The recording is 1000 ms at 22050 Hz, which the later sample-rate and length assertions
        // depend on.
        Audio.writeSine(new File(AppConstants.RECORDING_PATH), 22050, 1000);
        IntentFilter filter = new IntentFilter("broadcast.FMODService.getStatus");
        filter.addAction("broadcast.FMODService.getSoundLength");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * The first call builds and creates the service. Later calls only swap the intent, so the same
     * instance and its state receive each command, always with start id 1.
     */
    private void start(String action, int effect, String title) {
        Intent intent = new Intent(app, FMODService.class).setAction(action)
                .putExtra("extra.FMODService.effect", effect).putExtra("extra.FMODService.mp3Title", title);
        if (service == null) {
            service = Robolectric.buildService(FMODService.class, intent).create();
        } else {
            service.withIntent(intent);
        }
        service.startCommand(0, 1);
    }

    /**
     * Scans from the newest intent back to the latest one that has a status extra, skipping
     * length-only broadcasts. For example, [status 1, length, status 0] gives 0, and no status at
     * all gives false.
     */
    private boolean lastStatusIs(int status) {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).hasExtra("extra.FMODService.status")) {
                return broadcasts.get(i).getIntExtra("extra.FMODService.status", -1) == status;
            }
        }
        return false;
    }

    private long save(int effect, String title) throws Exception {
        // Clearing first keeps a status 0 left from an earlier save from ending the wait at once.
        broadcasts.clear();
        start("action.FMODService.saveAsAudio", effect, title);
        Audio.await(() -> lastStatusIs(0));
        return Audio.lengthMs(AppConstants.OUTPUT_MP3_PATH);
    }

    @Test
    public void saveAsAudioWritesATitledMp3AndTimedEffectsShapeIt() throws Exception {
        long plain = save(0, "My voice");
        Mp3File mp3 = new Mp3File(AppConstants.OUTPUT_MP3_PATH);
        assertEquals("My voice", mp3.getId3v2Tag().getTitle());
        assertEquals(22050, mp3.getSampleRate());
        // The plain output must be 1000 ms within 100 ms, and the intermediate WAV must be gone.
        assertEquals(1000, plain, 100);
        assertFalse(new File(AppConstants.OUTPUT_WAV_PATH).exists());

        // With 1000 ms plain, effect 3300 must yield under 800 ms.
        assertTrue(save(3300, "Faster") < plain * 0.8);
    }

    @Test
    public void paddedEffectsGetTrailingSilence() throws Exception {
        long plain = save(0, null);
        // Effect 1200 must add 2000 ms of trailing silence within 100 ms, and the padded input
        // copy must be removed.
        assertEquals(plain + 2000, save(1200, null), 100);
        assertFalse(new File(AppConstants.PADDED_RECORDING_PATH).exists());
    }

    @Test
    public void playBroadcastsLengthAndStatusUntilTheEndAndStopStops() throws Exception {
        start("action.FMODService.play", 0, null);
        Audio.await(() -> lastStatusIs(1));
        // The first broadcast of playback must be the sound length in ms. Status 1 means playing
        // and 0 means the end was reached.
        assertEquals(1000, broadcasts.get(0).getIntExtra("extra.FMOD.Service.soundLength", 0));
        Audio.await(() -> lastStatusIs(0));

        start("action.FMODService.play", 0, null);
        Audio.await(() -> service.get().isPlaying());
        // The stop command must clear isPlaying before startCommand returns.
        start("action.FMODService.stop", 0, null);
        assertFalse(service.get().isPlaying());
    }

    @Test
    public void aCancelledRenderLeavesNoMp3() throws Exception {
        // A 30 s recording keeps the render running when destroy is called. Deleting the old MP3
        // first means a leftover file cannot pass or fail the check.
        Audio.writeSine(new File(AppConstants.RECORDING_PATH), 22050, 30000);
        new File(AppConstants.OUTPUT_MP3_PATH).delete();
        start("action.FMODService.saveAsAudio", 0, null);
        service.destroy();
        Audio.await(() -> service.get().renderTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertFalse(new File(AppConstants.OUTPUT_MP3_PATH).exists());
        assertFalse(new File(AppConstants.OUTPUT_WAV_PATH).exists());
    }

    @Test
    public void theRecorderWritesAWavThatTheEngineLoadsAtItsRate() throws Exception {
        final int[] left = Audio.microphone(500);
        FrequencyProbe recorder = FrequencyProbe.create(false);
        recorder.setOutputFile(AppConstants.RECORDING_PATH);
        recorder.prepare();
        recorder.start();
        assertEquals(RecorderState.RECORDING, recorder.getState());
        // Recording goes on until the counter returned by Audio.microphone reaches 0.
        Audio.await(() -> left[0] == 0);
        recorder.stop();
        recorder.release();
        assertEquals(RecorderState.STOPPED, recorder.getState());

        start("action.FMODService.broadcastStatus", 0, null);
        // The engine must load the recorder's WAV at 44100 Hz, with a length of 500 ms.
        assertEquals(44100, service.get().baseFrequency);
        assertEquals(500, service.get().soundLength);
    }
}
