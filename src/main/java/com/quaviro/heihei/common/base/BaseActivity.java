package com.quaviro.heihei.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens built on a presenter (ui/person). onCreate shows getLayoutId(), makes the
 * presenter with createPresenter(), attaches the screen to it as its view and then calls
 * initView(); onDestroy detaches it, so late answers of the presenter are dropped.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * The screen's presenter, as createPresenter() made it; null if it gave none.
     */
    protected BasePresenter presenter;

    /**
     * The presenter of this screen; the screen must implement the presenter's view type.
     */
    protected abstract BasePresenter createPresenter();

    /**
     * The layout of this screen.
     */
    public abstract int getLayoutId();

    /**
     * Looks up and sets up the views, once the layout is shown and the presenter attached.
     */
    protected abstract void initView();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
