/*
 * Callback fired when a piano key becomes pressed, given that key's index.
 */
package com.tallevel.voicechanger.views;

public interface KeyDownListener {
	void onKeyDown(int keyIndex);
}
