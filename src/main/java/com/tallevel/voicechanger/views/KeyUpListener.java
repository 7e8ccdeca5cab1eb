/*
 * Callback fired when a piano key stops being pressed, given its index.
 */
package com.tallevel.voicechanger.views;

public interface KeyUpListener {
	void onKeyUp(int keyIndex);
}
