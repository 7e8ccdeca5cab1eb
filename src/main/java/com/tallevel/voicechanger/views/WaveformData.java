/*
 * Stores a minimum and a maximum amplitude for each waveform column and tracks the largest
 * absolute value seen, so drawing code can scale to the peak.
 */
package com.tallevel.voicechanger.views;

class WaveformData {
    public float[] minValues;
    public float[] maxValues;
    public float maxAbs;

    public WaveformData(int length) {
        minValues = new float[length];
        maxValues = new float[length];
        maxAbs = 0.0f;
    }

    public void setSample(int index, float min, float max) {
        minValues[index] = min;
        maxValues[index] = max;
        // maxAbs only ever grows; for example, min -0.5 and max 0.3 give 0.5.
        float maxCurrentSample = Math.max(Math.abs(min), Math.abs(max));

        if (maxCurrentSample > maxAbs) {
            maxAbs = maxCurrentSample;
        }
    }

    public int getSampleCount() {
        return minValues == null ? 0 : minValues.length;
    }
}
