package com.tallevel.voicechanger.utils;

/** Linear interpolation. */
public class Interpolation {

    // Maps v from [inMin, inMax] to [outMin, outMax]
    public static float interpolate(float v, float inMin, float inMax, float outMin, float outMax) {
        // No clamping, so values outside [inMin, inMax] extrapolate, and inMin == inMax divides by
        // zero. Example: 5 in [0, 10] to [100, 200] gives 150.
        return outMin + (v - inMin) * (outMax - outMin) / (inMax - inMin);
    }
}
