/*
 * Dialog click handler that, once MarketUtils.checkPlayServices passes, either shares the app with
 * the stored identifier or, when none is stored, shows a server-error message and queues a
 * registration job. If the check fails, nothing further happens in this handler.
 */
package com.tallevel.voicechanger;

import android.app.Activity;
import android.content.DialogInterface;

import com.tallevel.voicechanger.jobs.RegisterWithServersJob;
import com.tallevel.voicechanger.utils.DialogUtils;
import com.tallevel.voicechanger.utils.MarketUtils;

import org.vc2d0.j83985e4yt.R;

class ServerRetryClickListener implements DialogInterface.OnClickListener {
    final VoiceChangerApplication app;
    final Activity activity;
    final Integer playServicesRequestCode;

    ServerRetryClickListener(VoiceChangerApplication app, Activity activity, Integer playServicesRequestCode) {
        this.app = app;
        this.activity = activity;
        this.playServicesRequestCode = playServicesRequestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (MarketUtils.checkPlayServices(activity, playServicesRequestCode)) {
            String buid = AppSettings.getBuid(activity);
            // Null and empty identifiers are both treated as not yet registered.
            if (buid == null || buid.isEmpty()) {
                DialogUtils.showTextDialog(
                        activity,
                        null,
                        app.getString(R.string.error_connecting_server) + "\n\n" + app.getString(R.string.try_again_later)).show();
                // Queues RegisterWithServersJob on the application's job manager right after
                // showing the error; nothing here waits for the job to finish.
                VoiceChangerApplication.getInstance().getJobManager().addJob(new RegisterWithServersJob());
                
            } else {
                app.shareApp(activity, buid);
            }
        }
    }
}
