/*
 * Holds one floating message view with its pixel width, row offset and animation duration.
 */
package com.quaviro.heihei.wdiget.barrage;

import android.widget.TextView;

public class BarrageItem {

    public TextView view;
    public int width;
    public int topOffset;
    public int duration;
}
