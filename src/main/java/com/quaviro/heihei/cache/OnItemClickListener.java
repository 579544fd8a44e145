package com.quaviro.heihei.cache;

import android.view.View;

/**
 * Implementations receive the container, the clicked view and its position.
 */
public interface OnItemClickListener {
	
	/**
	 * Called when an item is clicked.
	 * @param parent
	 * @param view
	 * @param position
	 */
	void onItemClick(View parent, View view, int position);
	

}
