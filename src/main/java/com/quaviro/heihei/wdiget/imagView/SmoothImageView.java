/*
 * Animates a drawable between a thumbnail's on-screen rectangle and its fit-center place in this
 * view. transformIn and transformOut only set the state and a pending flag. onDraw starts the
 * animator on the first frame where a picture and a size exist. Each animator step sets mFraction
 * and redraws, and onTransformEnd settles the state and tells the listener. While a transform is
 * running, onDraw draws the drawable itself through a clip and a matrix instead of using ImageView
 * drawing. setOriginalInfo has to be called before a transform, because the start rectangle is
 * built from it on every frame.
 */
package com.quaviro.heihei.wdiget.imagView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * ImageView that grows its picture from a thumbnail's rectangle on screen to fit the view
 * (transformIn), and shrinks it back (transformOut). During a transform the picture is drawn
 * centre-cropped inside a rectangle that moves between the two, over a black background whose
 * alpha follows the transform. The listener gets {@link #STATE_TRANSFORM_IN} or
 * {@link #STATE_TRANSFORM_OUT} when a transform ends.
 */
public class SmoothImageView extends ImageView {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;

	/**
	 * Milliseconds for a full run from 0 to 1; startAnimator scales it by the distance left to
	 * cover.
	 */
	private static final int DURATION = 300;

	// 缩略图的大小和在屏幕上的位置
	private int mOriginalWidth;
	private int mOriginalHeight;
	private int mOriginalLocationX;
	private int mOriginalLocationY;

	private int mState = STATE_NORMAL;
	// 变换已请求,等图片和大小就绪后开始
	private boolean mTransformPending;
	// 0: 缩略图位置, 1: 全屏位置
	private float mFraction = 1f;
	/**
	 * Null whenever no animation is running.
	 */
	private ValueAnimator mAnimator;

	private final Matrix mMatrix = new Matrix();
	private final RectF mStartRect = new RectF();
	private final RectF mEndRect = new RectF();
	private final RectF mClipRect = new RectF();
	/**
	 * Keeps the bounds ImageView gave the drawable, so they can be put back after drawing.
	 */
	private final Rect mOldBounds = new Rect();
	private final int[] mLocation = new int[2];

	private TransformListener mTransformListener;

	public SmoothImageView(Context context) {
		super(context);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 缩略图的宽高和在屏幕上的位置(getLocationOnScreen)
	 */
	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		// Screen coordinates, read again on every transform frame. A width and height of 0
		// collapse the start rectangle, so the picture grows from a single point.
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	/**
	 * 从缩略图位置放大到全屏
	 */
	public void transformIn() {
		// Always restarts from the thumbnail, even mid-transform. stopAnimator removes the end
		// callback, so an interrupted transformOut never reports.
		stopAnimator();
		mState = STATE_TRANSFORM_IN;
		mFraction = 0f;
		mTransformPending = true;
		invalidate();
	}

	/**
	 * 从当前位置缩回缩略图位置,已经在退出时忽略
	 */
	public void transformOut() {
		// When called during transformIn, the shrink starts from the current mFraction. From 0.6
		// it lasts 0.6 × 300 = 180 ms.
		if (mState == STATE_TRANSFORM_OUT) {
			return;
		}
		stopAnimator();
		mState = STATE_TRANSFORM_OUT;
		if (!hasPicture()) {
			// 没有图片可以动画,直接结束
			mTransformPending = false;
			mFraction = 0f;
			invalidate();
			// The end is posted, so the listener runs after this call has returned, with mode
			// STATE_TRANSFORM_OUT.
			post(new Runnable() {
				@Override
				public void run() {
					onTransformEnd();
				}
			});
			return;
		}
		mTransformPending = true;
		invalidate();
	}

	public void setOnTransformListener(TransformListener listener) {
		mTransformListener = listener;
	}

	private boolean hasPicture() {
		Drawable d = getDrawable();
		return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mState == STATE_NORMAL) {
			canvas.drawColor(Color.BLACK);
			super.onDraw(canvas);
			return;
		}
		// Returning here keeps mTransformPending set, so the animator starts on the first frame
		// where everything is ready.
		if (!hasPicture() || getWidth() == 0 || getHeight() == 0) {
			// 等图片加载出来
			return;
		}
		if (mTransformPending) {
			mTransformPending = false;
			startAnimator();
		}
		Drawable d = getDrawable();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		computeRects(dw, dh);

		float f = mFraction;
		// The background alpha follows the fraction: f = 0.5 gives alpha 127.
		canvas.drawColor(Color.argb((int) (255 * f), 0, 0, 0));

		mClipRect.set(lerp(mStartRect.left, mEndRect.left, f), lerp(mStartRect.top, mEndRect.top, f),
				lerp(mStartRect.right, mEndRect.right, f), lerp(mStartRect.bottom, mEndRect.bottom, f));
		// 起点按缩略图centerCrop,终点按fitCenter
		float startScale = Math.max(mStartRect.width() / dw, mStartRect.height() / dh);
		// Example: a 400×200 picture with a 100×100 thumbnail gives a start scale of max(0.25,
		// 0.5) = 0.5, a 200×100 image cropped to 100×100. In a 1080×1920 view it ends at min(2.7,
		// 9.6) = 2.7.
		float endScale = Math.min(mEndRect.width() / dw, mEndRect.height() / dh);
		float scale = lerp(startScale, endScale, f);
		mMatrix.setScale(scale, scale);
		// Centres the scaled picture on the moving clip rectangle.
		mMatrix.postTranslate(mClipRect.centerX() - dw * scale / 2f, mClipRect.centerY() - dh * scale / 2f);

		int saveCount = canvas.save();
		canvas.clipRect(mClipRect);
		canvas.concat(mMatrix);
		d.copyBounds(mOldBounds);
		// Drawing in intrinsic bounds makes the matrix act on picture pixels. The old bounds are
		// put back so the normal ImageView drawing is unaffected.
		d.setBounds(0, 0, dw, dh);
		d.draw(canvas);
		d.setBounds(mOldBounds);
		canvas.restoreToCount(saveCount);
	}

	// 起点: 缩略图在本View中的位置; 终点: 图片fitCenter后的位置
	private void computeRects(int dw, int dh) {
		// Measured on every frame, so a view that moves on screen still starts from the
		// thumbnail's true place.
		getLocationOnScreen(mLocation);
		float left = mOriginalLocationX - mLocation[0];
		float top = mOriginalLocationY - mLocation[1];
		mStartRect.set(left, top, left + mOriginalWidth, top + mOriginalHeight);

		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min(availW / (float) dw, availH / (float) dh);
		float w = dw * scale;
		float h = dh * scale;
		float l = getPaddingLeft() + (availW - w) / 2f;
		float t = getPaddingTop() + (availH - h) / 2f;
		mEndRect.set(l, t, l + w, t + h);
	}

	private static float lerp(float from, float to, float f) {
		return from + (to - from) * f;
	}

	private void startAnimator() {
		float target = mState == STATE_TRANSFORM_IN ? 1f : 0f;
		mAnimator = ValueAnimator.ofFloat(mFraction, target);
		// The run is shortened by the distance left, but lasts at least 0.2 × 300 = 60 ms.
		mAnimator.setDuration((long) (DURATION * Math.max(0.2f, Math.abs(target - mFraction))));
		mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared before the callback, so a listener that starts a new transform does not
				// cancel an animator that has already ended.
				mAnimator = null;
				onTransformEnd();
			}
		});
		mAnimator.start();
	}

	// 取消正在跑的动画,不触发结束回调
	private void stopAnimator() {
		if (mAnimator != null) {
			ValueAnimator animator = mAnimator;
			mAnimator = null;
			animator.removeAllUpdateListeners();
			animator.removeAllListeners();
			animator.cancel();
		}
	}

	private void onTransformEnd() {
		// The mode is captured before the state changes. After shrinking, the state stays
		// STATE_TRANSFORM_OUT: later transformOut calls are ignored, and the picture stays drawn
		// at the thumbnail over a transparent background.
		int mode = mState;
		if (mode == STATE_TRANSFORM_IN) {
			// 放大完成后按普通ImageView绘制
			mState = STATE_NORMAL;
			mFraction = 1f;
		} else {
			// 缩回后停在缩略图位置
			mFraction = 0f;
		}
		invalidate();
		if (mTransformListener != null) {
			mTransformListener.onTransformComplete(mode);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops without calling the end callback, so no listener runs after detach.
		stopAnimator();
		super.onDetachedFromWindow();
	}

	/**
	 * 变换结束的回调, mode: STATE_TRANSFORM_IN(1) 或 STATE_TRANSFORM_OUT(2)
	 */
	public interface TransformListener {
		void onTransformComplete(int mode);
	}
}
