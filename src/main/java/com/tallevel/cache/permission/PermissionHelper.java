/*
 * Requests Android runtime permissions for a PermissionRequest and reacts to the outcome.
 * requestPermissions runs onGranted at once when every permission is already held. Otherwise it
 * shows the request message or goes straight to requestFromSystem, which files the request under a
 * new code. The activity must forward its result to onRequestPermissionsResult, which finds the
 * request by that code and runs the callbacks. After a permanent denial it offers the app settings
 * screen.
 */
package com.tallevel.cache.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tallevel.cache.snackbar.SnackbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {

    /**
     * This is static, so codes stay distinct across every helper instance in the process, and each
     * system request takes the current value and bumps it.
     */
    private static int nextRequestCode = 0;

    protected View anchorView;
    /**
     * This is a string resource for the settings button; the -1 set by the no-arg constructor
     * turns off the settings prompt.
     */
    protected int settingsButtonTextRes;

    /**
     * Requests waiting for a system result, keyed by the code passed to
     * ActivityCompat.requestPermissions and removed when the result arrives.
     */
    protected Map<Integer, PermissionRequest> pendingRequests = new HashMap<>();

    protected Snackbar snackbar;

    public PermissionHelper(View anchorView, int settingsButtonTextRes) {
        this.anchorView = anchorView;
        this.settingsButtonTextRes = settingsButtonTextRes;
    }

    public PermissionHelper(int settingsButtonTextRes) {
        this(null, settingsButtonTextRes);
    }

    public PermissionHelper() {
        this(null, -1);
    }

    public void requestPermissions(final Activity activity, final PermissionRequest request) {
        // Only ungranted permissions go to the system: if two are asked for and one is held, just
        // the other is requested.
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            if ( ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED ) {
                missingPermissions.add(permission);
            }
        }

        if (missingPermissions.size() == 0) {
            // A rationale Snackbar from an earlier call may still be on screen.
            dismissSnackbar();

            if (request.getOnGranted() != null) {
                request.getOnGranted().run();
            }
        } else if (request.shouldShowRationale(activity) && request.getMessage() != null) {
            // With an anchor, the system prompt waits until the user taps OK on the Snackbar;
            // without one, the Toast shows and the prompt opens at once.
            if (anchorView != null) {
                // Show Snackbar to retry request
                snackbar = SnackbarHelper
                        .create(anchorView, request.getMessage(), request.getDuration())
                        .setAction(android.R.string.ok, new RetryClickListener(this, activity, request, missingPermissions) );
                snackbar.show();
            } else {
                Toast.makeText(activity, request.getMessage(), Toast.LENGTH_LONG).show();
                requestFromSystem(activity, request, missingPermissions.toArray(new String[missingPermissions.size()]));
            }
        } else {
            requestFromSystem(activity, request, missingPermissions.toArray(new String[missingPermissions.size()]));
        }
    }

    public void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * The activity should pass its touch events here; raw coordinates are screen-based, which
     * matches the global visible rect. Nothing happens if the Snackbar is not on screen.
     */
    public void dismissOnTouchOutside(MotionEvent event) {
        if (snackbar != null) {
            final Rect bounds = new Rect();

            if (snackbar.getView().getGlobalVisibleRect(bounds)) {
                if (!bounds.contains((int) event.getRawX(),
                        (int) event.getRawY())) {
                    dismissSnackbar();
                }
            }
        }
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String permissions[], int[] grantResults) {
        // The entry is removed before the empty check, so an interrupted request does not stay in
        // the map.
        PermissionRequest request = pendingRequests.remove(Integer.valueOf(requestCode));

        // An interrupted request delivers no results: nothing was granted
        if (grantResults.length == 0) {
            return;
        }

        // One denied result counts as denial of the whole request; onGranted runs only if every
        // result is granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                if (request.getOnDenied() != null) {
                    request.getOnDenied().run();
                }

                // A permanent denial is inferred when no rationale is due now and none was due
                // before the prompt.
                boolean denyForever = !request.shouldShowRationale(activity) && !request.rationaleShownBefore;

                // The settings prompt also needs a message and a settings button text; without
                // them only onDenied runs.
                if (denyForever && request.getMessage() != null && settingsButtonTextRes > -1) {
                    if (anchorView != null) {
                        // Show Snackbar to redirect to application settings
                        snackbar = SnackbarHelper
                                .create(anchorView, request.getMessage(), request.getDuration())
                                .setAction(activity.getString(settingsButtonTextRes), new SettingsClickListener(this, activity));
                        snackbar.show();
                    } else {
                        // Show Dialog to redirect to application settings
                        AlertDialog dialog
                                = new AlertDialog.Builder(activity)
                                .setMessage(request.getMessage())
                                .setPositiveButton(settingsButtonTextRes, new SettingsDialogListener(this, activity))
                                .setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
                                .create();
                        dialog.show();
                    }
                }

                return;
            }
        }

        // Reached only when every result is granted.
        dismissSnackbar();

        if (request.getOnGranted() != null) {
            request.getOnGranted().run();
        }
    }

    protected void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // Points at this app's own details page by its package name.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);

        context.startActivity(intent);
    }

    public static boolean hasPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    protected void requestFromSystem(Activity activity, PermissionRequest request, String[] permissions) {
        // Records whether a rationale was due before the prompt, for the permanent-denial check in
        // onRequestPermissionsResult.
        request.rationaleShownBefore = request.shouldShowRationale(activity);

        int requestCode = nextRequestCode++;
        pendingRequests.put(requestCode, request);

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
