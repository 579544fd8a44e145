// Stand-in for the NetEase UIKit's base activity (com.netease.nim.uikit.common.activity.UI):
// a v4 FragmentActivity with a main-thread Handler, typed view lookup and left / right / back hooks.
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

public abstract class UI extends FragmentActivity {

    private Handler handler;

    /**
     * A Handler on the main thread, made on first use and kept for the activity's life.
     */
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * findViewById with the result already typed as the caller's variable.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * The left (navigation) button of the title bar; by default it leaves the screen as back does.
     */
    public void left() {
        back();
    }

    /**
     * The right button of the title bar; does nothing unless a screen overrides it.
     */
    public void right() {
    }

    /**
     * Leaving the screen: the back key ends here too. Subclasses may set a result before calling
     * super.back().
     */
    public void back() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The action bar's home (up) item runs left().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            left();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
