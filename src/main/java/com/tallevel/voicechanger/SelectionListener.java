/*
 * Single-method callback notified with the RecordingItem that was selected.
 */
package com.tallevel.voicechanger;

public interface SelectionListener {
    void onSelected(RecordingItem item);
}
