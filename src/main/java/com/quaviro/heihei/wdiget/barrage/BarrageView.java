/*
 * Spawns a randomly chosen, randomly coloured message as a TextView every 600 ms and slides it
 * right to left across the layout on a random row. The constructor calls start, which queues the
 * first handler message; each handled message calls spawnBarrage and queues the next one.
 * spawnBarrage builds a BarrageItem, picks its row from lineCount and lineHeight, and passes it to
 * launchItem. launchItem adds the view, runs an 8000 ms TranslateAnimation and removes the view
 * when the animation ends. Row metrics come from getLineHeight and the measured height, refreshed
 * on window focus changes or computed on the first spawn that finds lineCount at zero.
 */
package com.quaviro.heihei.wdiget.barrage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.log.Logger;

import java.util.Random;

/**
 * Layout that floats text across itself on random rows. Spawning starts in the constructor and the
 * handler reschedules itself every 600 ms until the view is detached from its window.
 */
public class BarrageView extends RelativeLayout {

    /**
     * Set to the length of messages by start.
     */
    private int messageCount;

    /**
     * Created by the field initializer, so it already exists when the constructor calls start; the
     * no-argument Handler constructor binds it to the looper of the thread that builds the view.
     */
    private BarrageHandler handler = new BarrageHandler();

    private Random random;

    private int initialDelayMs = 10000;
    private int intervalMs = 5000;

    /**
     * max text size of barrage item
     */
    private int maxTextSize = 20;

    /**
     * min text size of barrage item
     */
    private int minTextSize = 12;

    private int screenHeight = 0;

    private int lineHeight = 0;

    /**
     * Row geometry in pixels: lineCount is screenHeight divided by lineHeight, so a 600 px tall
     * view with 30 px lines gives 20 rows.
     */
    private int lineCount = 0;


    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        random = new Random(System.currentTimeMillis());
        // Field initializers, including messages, run before this body even though messages is
        // declared further down, so start sees the default array.
        start();
    }

    /**
     * messages to display
     */
    public String[] messages = new String[]{"我不会轻易的狗带"};

    /**
     * context for creating text views
     */
    private Context context;


    private void start() {
        if (messages != null) {
            messageCount = messages.length;
            Logger.getInstance().log("弹幕 init duration: " + 600);
            handler.sendEmptyMessageDelayed(0, 600);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Recomputed on every focus change, so a new measured height applies to later spawns.
        screenHeight = getMeasuredHeight();
        lineHeight = getLineHeight();
        lineCount = screenHeight / lineHeight;
    }

    private void spawnBarrage() {
        if (messages != null) {
            BarrageItem item = new BarrageItem();
            //random sentence from messages
            String message = messages[(int) (Math.random() * messages.length)];

            //random text size between min and max
            int fontSize = (int) (minTextSize + (maxTextSize - minTextSize) * Math.random());

            item.view = new TextView(context);
            item.view.setText(message);
            item.view.setTextSize(16);
            item.view.setTextColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));

            // Measured after the text size is set, because measureText reads the view's paint.
            item.width = (int) measureText(item, message, fontSize);
            item.duration = 8000;

            // A spawn can run before any focus change has filled in the row metrics, so they are
            // computed here on first need; when the layout is not measured yet, the screen width
            // from SessionManager is used as the height.
            if (lineCount == 0) {
                screenHeight = getMeasuredHeight();
                if (screenHeight == 0) {
                    screenHeight = SessionManager.getScreenWidth(context);
                }
                lineHeight = getLineHeight();
                lineCount = screenHeight / lineHeight;
            }
            // Picks a row index from 0 to lineCount - 1 and turns it into a top margin; with 20
            // rows of 30 px the offset is one of 0, 30, ..., 570.
            item.topOffset = random.nextInt(lineCount) * lineHeight;
            launchItem(item);
        }
    }

    private void launchItem(final BarrageItem item) {
        // Travel starts this many pixels right of the view's left-aligned position, which is the
        // layout's right edge less the left padding.
        int width = getRight() - getLeft() - getPaddingLeft();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = item.topOffset;
        addView(item.view, layoutParams);
        Animation mAnim = createMoveAnimation(item, width);
        mAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                item.view.clearAnimation();
                // Removing the view when its animation ends stops the layout from gaining one
                // child per spawn.
                removeView(item.view);
            }
        });
        item.view.startAnimation(mAnim);
    }

    private TranslateAnimation createMoveAnimation(BarrageItem item, int width) {
        // Moves from x = width to x = -item.width relative to the laid-out position: with width
        // 1080 and text width 200 the text enters at the right edge and leaves fully past the left
        // edge, while y stays at the row margin.
        TranslateAnimation anim = new TranslateAnimation(width,
                -item.width, 0, 0);
        anim.setDuration(item.duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after holds the end position until onAnimationEnd clears the animation and removes
        // the view.
        anim.setFillAfter(true);
        return anim;
    }

    public float measureText(BarrageItem item, String text, float fontSize) {
        Rect bounds = new Rect();
        // getTextBounds gives the tight pixel box of the glyphs at the paint's current size; only
        // its width is returned.
        item.view.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping every queued message stops the spawn loop, since each handled message is what
        // schedules the next.
        handler.removeCallbacksAndMessages(null);
    }

    class BarrageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            spawnBarrage();
            Logger.getInstance().log("弹幕 BarrageHandler  duration: " + 600);
            sendEmptyMessageDelayed(0, 600);
        }
    }

    /**
     * 获取测量字幕的高度
     */
    private int getLineHeight() {
        int height = 0;
        if (messages != null) {
            BarrageItem item = new BarrageItem();
            String message = messages[0];
            item.view = new TextView(context);
            item.view.setText(message);

            item.view.setTextSize(maxTextSize);
            Rect bounds = new Rect();
            item.view.getPaint().getTextBounds(message, 0, message.length(), bounds);
            // Tight glyph height of the first message at maxTextSize sets the row spacing; it
            // stays 0 when messages is null.
            height = bounds.height();
        }
        return height;
    }

}
