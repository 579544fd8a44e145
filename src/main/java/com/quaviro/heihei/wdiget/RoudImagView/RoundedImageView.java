package com.quaviro.heihei.wdiget.RoudImagView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners. The picture is drawn as usual (any
 * drawable and scale type) into a layer, then everything outside the rounded rectangle of the
 * content area is cleared. A radius of half the side or more gives a circle.
 */
public class RoundedImageView extends ImageView {

	private float mCornerRadius;

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();
	private final RectF mContentRect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// DST_OUT: 掩码画到的地方被清掉
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	/**
	 * 设置圆角半径(像素)
	 */
	public void setCornerRadius(float radius) {
		if (radius < 0) {
			radius = 0;
		}
		if (mCornerRadius == radius) {
			return;
		}
		mCornerRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		mContentRect.set(getPaddingLeft(), getPaddingTop(),
				width - getPaddingRight(), height - getPaddingBottom());
		if (mCornerRadius <= 0 || getDrawable() == null
				|| mContentRect.width() <= 0 || mContentRect.height() <= 0) {
			super.onDraw(canvas);
			return;
		}
		// 半径不超过短边的一半
		float radius = Math.min(mCornerRadius,
				Math.min(mContentRect.width(), mContentRect.height()) / 2f);

		int saveCount = canvas.saveLayer(getScrollX(), getScrollY(),
				getScrollX() + width, getScrollY() + height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);

		// 圆角矩形以外的区域
		mMaskPath.reset();
		mMaskPath.addRoundRect(mContentRect, radius, radius, Path.Direction.CW);
		mMaskPath.offset(getScrollX(), getScrollY());
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mMaskPath, mMaskPaint);
		canvas.restoreToCount(saveCount);
	}
}
