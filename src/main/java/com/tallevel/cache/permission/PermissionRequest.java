/*
 * Holds one permission request: the permissions, an optional message and Snackbar duration, and
 * the grant and denial callbacks, all read by PermissionHelper. rationaleShownBefore is written by
 * that helper just before the system prompt.
 */
package com.tallevel.cache.permission;

import android.app.Activity;
import androidx.core.app.ActivityCompat;

public class PermissionRequest {
    protected String[] permissions;
    protected String message;
    protected int duration;
    protected Runnable onGranted;
    protected Runnable onDenied;

    /**
     * This is set by PermissionHelper.requestFromSystem, not by whoever builds the request.
     */
    protected boolean rationaleShownBefore;

    public PermissionRequest(String[] permissions) {
        this.permissions = permissions;
        this.message = null;
        this.duration = 0;
        this.onGranted = null;
        this.onDenied = null;
    }

    public PermissionRequest(String permission) {
        this( new String[]{ permission } );
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnGranted(Runnable onGranted) {
        this.onGranted = onGranted;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getMessage() {
        return message;
    }

    public int getDuration() {
        return duration;
    }

    public Runnable getOnGranted() {
        return onGranted;
    }

    public Runnable getOnDenied() {
        return onDenied;
    }

    /**
     * Returns true as soon as any one permission needs a rationale: with two permissions where
     * only the second needs one, the result is still true. An empty array gives false.
     */
    public boolean shouldShowRationale(Activity activity) {
        boolean show = false;

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                show = true;
                break;
            }
        }

        return show;
    }
}
