package com.quaviro.heihei.wdiget.wheelView;

/**
 * Told when a visible item of a wheel is tapped without scrolling.
 */
public interface OnWheelClickedListener {
	/**
	 * @param wheel the tapped wheel
	 * @param itemIndex the adapter index of the tapped item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
