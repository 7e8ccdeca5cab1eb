/*
 * Sends the stored reward buid to the server's "accept" endpoint once per installation, as a
 * persistent job that needs the network. onRun returns early when the id was already sent or is
 * empty. Otherwise it posts the id as a form field and throws IOException on any status other than
 * 200, so the job queue runs it again. The sent flag is recorded only after a successful answer.
 */
package com.tallevel.voicechanger.jobs;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.tallevel.voicechanger.AppConfig;
import com.tallevel.voicechanger.AppSettings;
import com.tallevel.voicechanger.VoiceChangerApplication;

import java.io.IOException;

import org.voicechanger.app.R;

/** Tells the app's server, once, which installation invited this one: POST to "accept" under server_url, form field buid. */
public class AcceptInvitationJob extends Job {
    private static final long serialVersionUID = 1L;

    public AcceptInvitationJob() {
        // Priority 1; persist keeps the queued job across process restarts, and requireNetwork
        // holds it back until a connection exists.
        super(new Params(1).requireNetwork().persist());
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Context context = VoiceChangerApplication.getInstance();
        String rewardBuid = AppSettings.getRewardBuid(context);
        if (AppSettings.isRewardBuidSent(context) || rewardBuid.isEmpty()) {
            return;
        }

        HttpRequest request = HttpRequest.post(Uri.withAppendedPath(Uri.parse(context.getString(R.string.server_url)), "accept").toString())
                .connectTimeout(5000)
                .readTimeout(20000)
                .form("buid", rewardBuid);
        if (!request.ok()) {
            throw new IOException("Accept invitation: HTTP " + request.code());
        }

        // Set only after a 200 answer, so a failed or retried run posts the id again instead of
        // being skipped.
        AppSettings.setRewardBuidSent(context, true);
        if (AppConfig.debugEnabled) {
            Log.v("VOICE_CHANGER", "AcceptInvitationJob -> sent: " + rewardBuid);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Network failures (IOException or the HTTP library's unchecked HttpRequestException) make
        // the queue run the job again; any other throwable ends it.
        return throwable instanceof IOException || throwable instanceof HttpRequest.HttpRequestException;
    }
}
