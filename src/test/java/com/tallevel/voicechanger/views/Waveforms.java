package com.tallevel.voicechanger.views;

/** Test access to what a WaveformView shows: the loaded waveform's peak (0 until loaded) and its markers. */
public class Waveforms {
    public static float peak(WaveformView v) {
        return v.waveformData == null ? 0 : v.waveformData.maxAbs;
    }

    public static boolean shown(WaveformView v, int marker) {
        // A marker that is absent from markers counts as not shown.
        SegmentInfo segment = v.markers.get(marker);
        return segment != null && segment.visible;
    }
}
