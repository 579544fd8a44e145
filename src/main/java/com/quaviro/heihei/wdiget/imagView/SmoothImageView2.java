package com.quaviro.heihei.wdiget.imagView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same grow/shrink transform as {@link SmoothImageView}, with its listener under the name
 * OnTransformListener.
 */
public class SmoothImageView2 extends SmoothImageView {

	public SmoothImageView2(Context context) {
		super(context);
	}

	public SmoothImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 变换结束的回调, mode: STATE_TRANSFORM_IN(1) 或 STATE_TRANSFORM_OUT(2)
	 */
	public interface OnTransformListener extends TransformListener {
	}
}
