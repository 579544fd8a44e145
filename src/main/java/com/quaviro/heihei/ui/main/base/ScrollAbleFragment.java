package com.quaviro.heihei.ui.main.base;

import android.support.v4.app.Fragment;

import com.quaviro.heihei.ui.main.scrollablelayoutlib.ScrollableHelper;

/**
 * 可滚动的Fragment
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
