package com.quaviro.heihei.wdiget.wheelView.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a WheelView.
 */
public interface WheelViewAdapter {
	/**
	 * Number of items on the wheel.
	 */
	int getItemsCount();

	/**
	 * Returns the view for an item, filling convertView when it is not null.
	 */
	View getItemView(int index, View convertView, ViewGroup parent);

	/**
	 * The wheel registers here to redraw when the items change.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
