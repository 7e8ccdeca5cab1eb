/*
 * Single-method callback that hands back one RecordingItem as a result.
 */
package com.tallevel.voicechanger;

public interface ResultListener {
    void onResult(RecordingItem item);
}
