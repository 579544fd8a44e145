// Stand-in for the NetEase UIKit's ScreenUtil: dp to px with the display's density.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public class ScreenUtil {

    /**
     * Converts dp to whole pixels, rounding to the nearest, by the system display's density.
     */
    public static int dip2px(float dipValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
