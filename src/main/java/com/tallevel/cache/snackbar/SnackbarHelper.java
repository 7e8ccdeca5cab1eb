package com.tallevel.cache.snackbar;

import com.google.android.material.snackbar.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.tallevel.cache.ViewIds;

/**
 * Helper class that creates {@link Snackbar} instances whose text may span up to five lines.
 */
public class SnackbarHelper {

    /**
     * Creates a {@link Snackbar}
     * @param anchor The view the Snackbar is created for
     * @param text The text to be shown in the Snackbar
     * @param duration The desired duration (see {@link com.google.android.material.snackbar.Snackbar#LENGTH_SHORT}, {@link com.google.android.material.snackbar.Snackbar#LENGTH_LONG} and {@link com.google.android.material.snackbar.Snackbar#LENGTH_INDEFINITE})
     */
    public static Snackbar create(final View anchor, final String text, final int duration) {
        // The text view is looked up by id and cast only when it really is a TextView. If it is
        // missing, the Snackbar keeps its default line limit.
        final Snackbar snackbar = Snackbar.make(anchor, text, duration);
        //5 lines maximum
        final View snackbarTextView = snackbar.getView().findViewById(ViewIds.snackbar_text);
        if (snackbarTextView != null &&
                snackbarTextView instanceof TextView) {
            final TextView snackbarTextTextView = (TextView)snackbarTextView;
            snackbarTextTextView.setMaxLines(5);
        }
        return snackbar;
    }
}
