// Stand-in for CountdownView (cn.iwgang.countdownview): a TextView that counts down a time in
// milliseconds, showing what is left as mm:ss, and tells its listener when it reaches zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** Countdown text. */
public class CountdownView extends TextView {

    private static final long TICK_MS = 1000;

    private CountDownTimer timer;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting down millis from now, replacing any countdown still running. */
    public void start(long millis) {
        stop();
        showRemaining(millis);
        timer = new CountDownTimer(millis, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                showRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                showRemaining(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view that left the screen no longer counts, nor calls its listener.
        stop();
        super.onDetachedFromWindow();
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Shows the time left, in whole seconds rounded up, as mm:ss (e.g. 60000 as 01:00). */
    private void showRemaining(long millis) {
        long seconds = (Math.max(millis, 0) + TICK_MS - 1) / TICK_MS;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    /** Told when a countdown reaches zero. */
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
