package com.quaviro.heihei.wdiget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Horizontal list used for the photo album row; it behaves like {@link HorizontalListView}.
 */
public class HorizontalListView2 extends HorizontalListView {

	public HorizontalListView2(Context context) {
		super(context);
	}

	public HorizontalListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
