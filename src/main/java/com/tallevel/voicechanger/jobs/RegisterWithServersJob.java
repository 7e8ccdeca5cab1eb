/*
 * Obtains this installation's buid from the server once and stores it in the default preferences
 * under "buid". onRun returns at once when AppSettings already yields a non-empty buid. Otherwise
 * it posts to the "register" endpoint and takes the trimmed response body as the id. A status
 * other than 200, or a body that is blank after trimming, raises IOException.
 * shouldReRunOnThrowable accepts that exception, so the job queue keeps retrying until a non-empty
 * id arrives.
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
import com.tallevel.voicechanger.utils.PreferencesHelper;

import java.io.IOException;

import org.voicechanger.app.R;

/** Gets this installation's id (buid) from the app's server: POST to "register" under server_url answers it as plain text. */
public class RegisterWithServersJob extends Job {
    private static final long serialVersionUID = 1L;

    public RegisterWithServersJob() {
        super(new Params(1).requireNetwork().persist());
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        Context context = VoiceChangerApplication.getInstance();
        if (!AppSettings.getBuid(context).isEmpty()) {
            return;
        }

        HttpRequest request = HttpRequest.post(Uri.withAppendedPath(Uri.parse(context.getString(R.string.server_url)), "register").toString())
                .connectTimeout(5000)
                .readTimeout(20000);
        if (!request.ok()) {
            throw new IOException("Register: HTTP " + request.code());
        }
        // Trimming drops surrounding whitespace or a trailing newline from the plain-text answer,
        // so a body of only whitespace counts as no id.
        String buid = request.body().trim();
        if (buid.isEmpty()) {
            throw new IOException("Register: no id");
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in this process already see the id.
        PreferencesHelper.setStringPref(context, "buid", buid);
        if (AppConfig.debugEnabled) {
            Log.v("VOICE_CHANGER", "RegisterWithServersJob -> buid: " + buid);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return throwable instanceof IOException || throwable instanceof HttpRequest.HttpRequestException;
    }
}
