/*
 * Robolectric tests that follow three background flows from a broadcast to the service it starts.
 * An install referrer reaches InstallReferrerIntentService, which stores the reward id, and
 * AcceptInvitationJob then reports it to a local AppServer. A bare broadcast to
 * DeleteTempFilesReceiver starts DeleteTempFilesService, which deletes old temp recordings,
 * watches newer ones, schedules its next run and stops itself. A GCM receive broadcast must start
 * GcmIntentService. Each test sends a broadcast, idles the main looper so the receiver runs, then
 * takes the started service's intent from the shadow application.
 */
package com.tallevel.voicechanger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.FileObserver;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.tallevel.voicechanger.AppConstants;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.Audio;
import com.tallevel.voicechanger.jobs.AcceptInvitationJob;
import com.tallevel.voicechanger.receivers.DeleteTempFilesReceiver;
import com.tallevel.voicechanger.receivers.InstallReferrerBroadcastReceiver;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.voicechanger.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheStartService() {
        // Empties the started-service queue, so getNextStartedService returns the intent that this
        // test's broadcast started.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void installReferrerSendsTheRewardIdOnceToTheServer() throws Throwable {
        // The register call and the job must both reach this server through the server_url string,
        // or the accepted count stays empty.
        AppServer server = new AppServer(8089);
        try {
            // The id returned by register is sent as the referrer, so the server's accepted map
            // can be checked under that same key.
            String inviter = HttpRequest.post(app.getString(org.voicechanger.app.R.string.server_url) + "register").body();
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", inviter)
                    .setClass(app, InstallReferrerBroadcastReceiver.class));
            // The receiver runs only when the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(InstallReferrerIntentService.class.getName(), started.getComponent().getClassName());
            // handleIntent runs the service's work on this thread, so the reward id is stored
            // before the next assertion.
            Robolectric.buildIntentService(InstallReferrerIntentService.class, started).handleIntent();

            assertEquals(inviter, AppSettings.getRewardBuid(app));
            // The job runs only once the service has marked the id as sent.
            Audio.await(() -> AppSettings.isRewardBuidSent(app));
            new AcceptInvitationJob().onRun();
            // The cast is needed because assertEquals(1, Integer) matches both the long and the
            // Object overloads and would not compile. A count of 1 shows the id was accepted
            // exactly once.
            assertEquals(1, (int) server.accepted.get(inviter));
        } finally {
            // Stopping in finally frees port 8089 even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void tempFilesAreDeletedWhenOldOrUnreadAndTheNextRunIsScheduled() throws Exception {
        File dir = new File(AppConstants.RECORDINGS_DIR);
        dir.mkdirs();
        File day = new File(dir, "tmp_1.mp3"), shared = new File(dir, "tmp_2.mp3"), read = new File(dir, "tmp_3.mp3"),
                recent = new File(dir, "tmp_4.mp3"), recording = new File(dir, "record.wav");
        long now = System.currentTimeMillis();
        for (File f : new File[]{day, shared, read, recent, recording}) {
            f.createNewFile();
            // Two days is 172,800,000 ms and twenty minutes is 1,200,000 ms. The test expects
            // tmp_1 (two days old) to be deleted at once. It expects record.wav (also two days
            // old, but not tmp_) and tmp_4 (new) to be kept. tmp_2 and tmp_3 (twenty minutes old)
            // should be watched instead.
            f.setLastModified(f == recent ? now : now - (f == day || f == recording ? 2 * 86400000L : 20 * 60000L));
        }
        app.sendBroadcast(new Intent().setClass(app, DeleteTempFilesReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<DeleteTempFilesService> service =
                Robolectric.buildService(DeleteTempFilesService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Two observers, for tmp_2 and tmp_3, mark the end of the first scan.
        Audio.await(() -> service.get().observers.size() == 2);
        assertFalse(day.exists());
        assertTrue(recent.exists() && recording.exists());

        // another run while the folder cannot be listed keeps watching
        File away = new File(dir.getPath() + ".away");
        dir.renameTo(away);
        // With the folder renamed away it cannot be listed, yet the watches set up by the first
        // scan must survive this run.
        service.startCommand(0, 2);
        boolean[] scanned = {false};
        AsyncTask.execute(() -> scanned[0] = true);  // after the scan, on the same serial executor
        Audio.await(() -> scanned[0]);
        // Runs any main-thread work that the scan posted before the observer count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.get().observers.size());
        away.renameTo(dir);

        // An access event marks tmp_3 as read, which should keep it from deletion and schedule the
        // next run as an alarm.
        service.get().observers.get(read.getAbsolutePath()).onEvent(FileObserver.ACCESS, read.getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // Advancing the clock 61 s runs delayed main-looper work. The unread tmp_2 should then be
        // deleted, every observer dropped and the service stopped by itself, while the read tmp_3
        // stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Audio.await(() -> !shared.exists() && service.get().observers.isEmpty());
        assertTrue(read.exists());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aGcmMessageReachesTheReceiverWhichHandsItToTheService() {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");  // the sender's, as GCM holds it
        // The category is the app's package name, so the receiver's intent filter must match it
        // for the broadcast to be delivered.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GcmIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
