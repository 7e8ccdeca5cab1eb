package com.tallevel.voicechanger;

/** States of the WAV recorder (FrequencyProbe). */
public enum RecorderState {
    INITIALIZING,
    READY,
    RECORDING,
    STOPPED,
    ERROR
}
