/*
 * Keeps loaded asset typefaces in a static map keyed by asset file name, so each font file is read
 * once per process. A failed load returns null and is not cached, so the next call tries again.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    private static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(String assetFileName, Context context) {
        Typeface typeface = cache.get(assetFileName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetFileName);
            } catch (Exception e) {
                // Don't do anything if file was not found.
                typeface = null;
            }
            if (typeface != null) {
                cache.put(assetFileName, typeface);
            }
        }
        return typeface;
    }
}
