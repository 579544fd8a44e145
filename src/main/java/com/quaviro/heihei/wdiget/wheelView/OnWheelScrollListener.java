package com.quaviro.heihei.wdiget.wheelView;

/**
 * Told when a wheel starts moving (drag, fling or animated jump) and when it has settled on an
 * item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
