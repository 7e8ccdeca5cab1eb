/*
 * Pool of PointF objects for PianoView touch tracking. createItem hands back a new PointF at (0,
 * 0) via create.
 */
package com.tallevel.voicechanger.views;

import android.graphics.PointF;

import com.tallevel.cache.ObjectPool;

class PointFFactory extends ObjectPool<PointF> {
	final PianoView pianoView;

	PointFFactory(PianoView view) {
		pianoView = view;
	}

	@Override
	public PointF createItem() {
		return this.create();
	}

	public PointF create() {
		return new PointF();
	}
}
