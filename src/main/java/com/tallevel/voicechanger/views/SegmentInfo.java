/*
 * Plain holder for one segment's visibility flag, color, position and direction.
 */
package com.tallevel.voicechanger.views;

class SegmentInfo {

    public boolean visible;

    public int color, position, direction;
}
