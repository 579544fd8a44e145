/*
 * setMovieResource decodes the movie and resets its clock; onMeasure sizes the view to the movie
 * plus padding, and computeFrameRect fits the frame, shape kept, centred in the padded area.
 * onDraw moves the time on from the uptime clock unless paused, draws the scaled frame, and asks
 * for the next frame only while playing and visible. A paused or hidden view therefore stops
 * redrawing until setPaused or a visibility change invalidates it. mMovieStart of 0 means the
 * clock has not started.
 */
package com.quaviro.heihei.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource as a {@link Movie}. The frame for the current time is drawn in onDraw and
 * the view invalidates itself while it is playing and visible.
 */
public class GifView extends View {

	// 时长为0的GIF按这个时长循环
	private static final int DEFAULT_MOVIE_DURATION = 1000;

	/**
	 * Null when no resource was set or decoding failed; measuring and drawing then act as if no
	 * movie were there.
	 */
	private Movie mMovie;
	/**
	 * Uptime in ms that counts as movie time 0; it is 0 until the first unpaused frame is drawn.
	 */
	private long mMovieStart;
	/**
	 * Position in the movie in ms; it is kept while paused, so resuming continues from it.
	 */
	private int mCurrentAnimationTime;

	// 帧的绘制位置和缩放
	private float mLeft;
	private float mTop;
	private float mScale = 1f;

	private volatile boolean mPaused;
	private boolean mVisible = true;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie不能画在硬件加速的画布上
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Decodes the GIF drawable/raw resource and starts it from its first frame.
	 */
	public void setMovieResource(int movieResId) {
		InputStream is = null;
		try {
			is = getResources().openRawResource(movieResId);
			mMovie = Movie.decodeStream(is);
		} catch (Exception e) {
			mMovie = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Resetting the clock makes the next drawn frame start the new movie from its beginning.
		mMovieStart = 0;
		mCurrentAnimationTime = 0;
		// The new movie may have another size, so measuring runs again.
		requestLayout();
		invalidate();
	}

	/**
	 * Pauses on the current frame, or resumes from it.
	 */
	public void setPaused(boolean paused) {
		mPaused = paused;
		// Example: paused at 300 ms, resumed at uptime 10,000, the start becomes 9,700 and the
		// next frame computes 300 again. Before any frame was drawn the start stays 0 and the
		// first frame starts the clock.
		if (!paused && mMovieStart != 0) {
			// 从暂停的那一帧继续
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int movieWidth = mMovie.width();
		int movieHeight = mMovie.height();
		// resolveSize takes the movie size plus padding unless the parent's spec fixes or limits
		// it.
		int width = resolveSize(movieWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(movieHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		computeFrameRect();
	}

	// 等比缩放到可用区域内并居中
	private void computeFrameRect() {
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		int availW = getWidth() - getPaddingLeft() - getPaddingRight();
		int availH = getHeight() - getPaddingTop() - getPaddingBottom();
		if (availW <= 0 || availH <= 0) {
			return;
		}
		// Example: a 200x100 movie in a 300x300 area scales by 1.5 to 300x150, with mLeft 0 and
		// mTop 75 past the padding.
		mScale = Math.min(availW / (float) mMovie.width(), availH / (float) mMovie.height());
		mLeft = getPaddingLeft() + (availW - mMovie.width() * mScale) / 2f;
		mTop = getPaddingTop() + (availH - mMovie.height() * mScale) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null) {
			return;
		}
		computeFrameRect();
		if (!mPaused) {
			updateAnimationTime();
		}
		mMovie.setTime(mCurrentAnimationTime);
		canvas.save();
		canvas.scale(mScale, mScale);
		// The position is divided by the scale because the canvas was scaled just before.
		mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
		canvas.restore();
		if (!mPaused && mVisible) {
			// Posting nothing stops the loop; invalidation from elsewhere draws one more frame and
			// restarts it.
			postInvalidateOnAnimation();
		}
	}

	private void updateAnimationTime() {
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		if (duration <= 0) {
			duration = DEFAULT_MOVIE_DURATION;
		}
		// Example: with a 1,000 ms movie, 2,500 ms after the start the frame time is 500; the
		// modulo loops the movie.
		mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// 自己或上层被隐藏时停止刷新
		mVisible = isShown();
		invalidate();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// A window that is not fully visible stops the frame loop, as onDraw checks mVisible.
		mVisible = visibility == View.VISIBLE;
		invalidate();
	}
}
