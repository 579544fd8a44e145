package com.quaviro.heihei.wdiget.wheelView.adapters;

import android.content.Context;

/**
 * Wheel items for the whole numbers minValue..maxValue, each followed by an optional label
 * (e.g. 1..31 with "日" shows "1日".."31日"). Index 0 is minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	/** Text size (sp) of every item: numbers are all drawn alike. */
	private static final int TEXT_SIZE = 18;

	private int minValue;
	private int maxValue;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, 0, -1, TEXT_SIZE, TEXT_SIZE);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Text put after every number, such as "年" or "月".
	 */
	public void setLabel(String label) {
		this.label = label;
		notifyDataChangedEvent();
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		String text = Integer.toString(minValue + index);
		return label == null ? text : text + label;
	}
}
