/*
 * Opens a fresh input stream for saveScaledBitmap; the three implementations in this package
 * return null on failure.
 */
package com.tallevel.voicechanger.activities;

import java.io.InputStream;

public interface InputStreamSource {
	public InputStream openStream();
}
