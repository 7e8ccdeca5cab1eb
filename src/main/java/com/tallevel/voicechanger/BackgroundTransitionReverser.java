/*
 * Runnable that reverses a view's background TransitionDrawable over 750 ms; a background of any
 * other drawable type, or none, is left untouched.
 */
package com.tallevel.voicechanger;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

class BackgroundTransitionReverser implements Runnable {
    final RecordingsAdapter owner;
    final View view;

    BackgroundTransitionReverser(RecordingsAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        Drawable drawable = view.getBackground();
        if (drawable instanceof TransitionDrawable) {
            ((TransitionDrawable) drawable).reverseTransition(750);
        }
    }
}
