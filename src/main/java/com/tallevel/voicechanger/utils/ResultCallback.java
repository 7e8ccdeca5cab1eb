package com.tallevel.voicechanger.utils;

/** Receives the result code of a background operation. */
public interface ResultCallback {
    /**
     * What resultCode means is set by the caller; RingtoneHelper passes SaveRingtoneTask's result.
     */
    void onResult(int resultCode);
}
