/*
 * Callback interface that delivers a single integer progress value to a listener.
 */
package com.tallevel.voicechanger.views;

public interface ProgressListener {
    public void onProgress(int progress);
}
