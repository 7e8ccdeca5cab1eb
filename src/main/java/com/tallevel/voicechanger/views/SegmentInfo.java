package com.tallevel.voicechanger.views;

class SegmentInfo {

    public boolean selected;

    public int start, end, count;
}
