package com.quaviro.heihei.wdiget.wheelView;

/**
 * Told each time a wheel's current item changes, also while it is being scrolled.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel the wheel whose item changed
	 * @param oldValue the previous item index
	 * @param newValue the new item index
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
