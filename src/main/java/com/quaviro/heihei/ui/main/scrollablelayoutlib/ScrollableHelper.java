package com.quaviro.heihei.ui.main.scrollablelayoutlib;

import android.view.View;

/**
 * Helper of the scrollable header layout of the main lists. Each page of the layout (the free, hot
 * and nearby lists) is a ScrollableContainer: it hands out the view that scrolls inside it, so the
 * layout can tell whether that list is at its top before it moves the header.
 */
public class ScrollableHelper {

    /**
     * A page that has a scrolling view of its own, usually its list.
     */
    public interface ScrollableContainer {

        /**
         * The view that scrolls in this page. It may be null while the page has no view yet.
         */
        View getScrollableView();
    }
}
