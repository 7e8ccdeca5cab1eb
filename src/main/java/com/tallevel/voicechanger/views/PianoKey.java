/*
 * Holds one key's type, its drawn and touch bounds, and its pressed state for this touch event and
 * the previous one.
 */
package com.tallevel.voicechanger.views;

import android.graphics.RectF;

class PianoKey {
	protected int keyType;
	protected RectF bounds;
	protected boolean wasPressed, pressed;

	public PianoKey(int keyType, RectF bounds) {
		this.keyType = keyType;
		this.bounds = bounds;
		wasPressed = false;
		pressed = false;
	}


}
