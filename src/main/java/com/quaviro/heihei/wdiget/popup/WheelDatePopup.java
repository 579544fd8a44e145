/*
 * Shows a bottom date picker with year, month and day wheels covering the years 1917 to 2016. The
 * year and month wheels carry change listeners that swap the day wheel's adapter for a 31-, 30-,
 * 29- or 28-day range, based on the selected month and the Gregorian leap-year rule, so the day
 * count follows the other two wheels. The constructor wires the views and then calls
 * setDefaultDate. getSelectedDate turns the three wheel indices into a Calendar, typically read
 * from the OK callback. showAtLocation and dismiss slide popupLayout in and out, with the
 * dismissing flag guarding the exit animation.
 */
package com.quaviro.heihei.wdiget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.wdiget.wheelView.OnWheelChangedListener;
import com.quaviro.heihei.wdiget.wheelView.OnWheelClickedListener;
import com.quaviro.heihei.wdiget.wheelView.OnWheelScrollListener;
import com.quaviro.heihei.wdiget.wheelView.WheelView;
import com.quaviro.heihei.wdiget.wheelView.adapters.NumericWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelDatePopup extends PopupWindow {

    /**
     * Month numbers as strings, matched against String.valueOf of a 1-based month; a month in
     * neither list is February.
     */
    String[] longMonths = new String[] { "1", "3", "5", "7", "8", "10", "12" };
    String[] shortMonths = new String[] { "4", "6", "9", "11" };

    final List<String> longMonthList = Arrays.asList(longMonths);
    final List<String> shortMonthList = Arrays.asList(shortMonths);

    /**
     * Year wheel index 0 is startYear, so year = startYear + index, and the range holds 100 years.
     */
    private static int startYear = 1917;
    private static int endYear = 2016;

    /**
     * True while the exit animation runs; cleared after PopupWindow's own dismiss.
     */
    private boolean dismissing;

    private View rootView;
    /**
     * The panel that slides; rootView itself does not animate.
     */
    private LinearLayout popupLayout;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private TextView cancelButton;
    private TextView okButton;

    Context context;

    private final OnWheelChangedListener yearChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Converts the wheel index to a year, e.g. index 83 gives 1917 + 83 = 2000.
            int selectYear = startYear + newValue;
            NumericWheelAdapter wheelAdapter;

            // The month wheel index is 0-based, so +1 gives the month number that is matched
            // against the lists.
            if (longMonthList != null
                    && longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                wheelAdapter = new NumericWheelAdapter(context, 1, 31);
                wheelAdapter.setLabel("日");
                dayWheel.setViewAdapter(wheelAdapter);
            } else if (shortMonthList != null
                    && shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                wheelAdapter = new NumericWheelAdapter(context, 1, 30);
                wheelAdapter.setLabel("日");
                dayWheel.setViewAdapter(wheelAdapter);
            } else if ((selectYear % 4 == 0 && selectYear % 100 != 0) || selectYear % 400 == 0) {
                wheelAdapter = new NumericWheelAdapter(context, 1, 29);
                wheelAdapter.setLabel("日");
                dayWheel.setViewAdapter(wheelAdapter);
            } else {
                wheelAdapter = new NumericWheelAdapter(context, 1, 28);
                wheelAdapter.setLabel("日");
                dayWheel.setViewAdapter(wheelAdapter);
            }
            // The text colour is applied to whichever new adapter was installed.
            wheelAdapter.setTextColor(Color.parseColor("#EEEEEE"));
        }
    };

    private final OnWheelChangedListener monthChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // For example, index 1 gives month 2, which is in neither list and falls through to
            // the leap-year check using the year wheel's current item.
            int selectMonth = 1 + newValue;
            NumericWheelAdapter wheelAdapter;

            if (longMonthList != null && longMonthList.contains(String.valueOf(selectMonth))) {
                wheelAdapter = new NumericWheelAdapter(context, 1, 31);
                wheelAdapter.setLabel("日");
                dayWheel.setViewAdapter(wheelAdapter);
            } else if (shortMonthList != null
                    && shortMonthList.contains(String.valueOf(selectMonth))) {
                wheelAdapter = new NumericWheelAdapter(context, 1, 30);
                wheelAdapter.setLabel("日");
                dayWheel.setViewAdapter(wheelAdapter);
            } else if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel
                    .getCurrentItem() + startYear) % 100 != 0)
                    || (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                wheelAdapter = new NumericWheelAdapter(context, 1, 29);
                wheelAdapter.setLabel("日");
                dayWheel.setViewAdapter(wheelAdapter);
            } else {
                wheelAdapter = new NumericWheelAdapter(context, 1, 28);
                wheelAdapter.setLabel("日");
                dayWheel.setViewAdapter(wheelAdapter);
            }
            wheelAdapter.setTextColor(Color.parseColor("#EEEEEE"));
        }
    };

    OnWheelClickedListener wheelClickListener = new OnWheelClickedListener() {
        @Override
        public void onItemClicked(WheelView wheel, int itemIndex) {
            wheel.setCurrentItem(itemIndex, true);
        }
    };

    OnWheelScrollListener wheelScrollingListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };

    /**
     * Needs an Activity for inflation; okListener may be null.
     */
    public WheelDatePopup(Activity context, final View.OnClickListener okListener) {
        super(context);
        this.context = context;
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_wheel_select, null);
        popupLayout = (LinearLayout) rootView.findViewById(R.id.pop_layout);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        okButton = (TextView) rootView.findViewById(R.id.tv_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss only starts the exit animation, so the popup is still showing and the
                // wheels keep their positions when okListener runs, which means getSelectedDate
                // can be called from it.
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width but only as tall as its content, so it does not cover the whole screen.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent background lets PopupWindow handle outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        // Taps that reach the root view outside any clickable child close the picker.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        yearWheel = (WheelView) rootView.findViewById(R.id.year_select);
        // Non-cyclic wheels stop at the ends of their ranges, e.g. December never scrolls on to
        // January.
        yearWheel.setCyclic(false);
        NumericWheelAdapter yearWheelAdapter = new NumericWheelAdapter(context, startYear, endYear);
        yearWheelAdapter.setLabel("年");
        yearWheelAdapter.setTextColor(Color.parseColor("#EEEEEE"));
        yearWheel.setViewAdapter(yearWheelAdapter);
        yearWheel.setVisibleItems(7);
        // The year listener reads monthWheel and dayWheel, which are assigned below, before
        // setDefaultDate moves any wheel.
        yearWheel.addChangingListener(yearChangeListener);

        monthWheel = (WheelView) rootView.findViewById(R.id.mouth_select);
        monthWheel.setCyclic(false);
        NumericWheelAdapter monthWheelAdapter = new NumericWheelAdapter(context, 1, 12);
        monthWheelAdapter.setLabel("月");
        monthWheelAdapter.setTextColor(Color.parseColor("#EEEEEE"));
        monthWheel.setViewAdapter(monthWheelAdapter);
        monthWheel.setVisibleItems(7);
        monthWheel.addChangingListener(monthChangeListener);

        dayWheel = (WheelView) rootView.findViewById(R.id.day_select);
        dayWheel.setCyclic(false);
        // The day wheel gets no adapter here; setDefaultDate installs its first one.
        dayWheel.setVisibleItems(7);

        setDefaultDate();
    }

    public void setDefaultDate() {
        // These are indices, not values: year index 1999 - 1917 = 82 is 1999, month index 5 is
        // June, and day index 5 is the 6th.
        int defaultYear = 1999 - startYear;
        int defaultMonth = 5;
        int defaultDay = 5;
        yearWheel.setCurrentItem(defaultYear);
        monthWheel.setCurrentItem(defaultMonth);

        NumericWheelAdapter wheelAdapter;
        // The day range is built directly here from the default month; June is in the short list,
        // so it gets 30 days.
        if (longMonthList != null && longMonthList.contains(String.valueOf(defaultMonth + 1))) {
            wheelAdapter = new NumericWheelAdapter(context, 1, 31);
            wheelAdapter.setLabel("日");
            dayWheel.setViewAdapter(wheelAdapter);
        } else if (shortMonthList != null
                && shortMonthList.contains(String.valueOf(defaultMonth + 1))) {
            wheelAdapter = new NumericWheelAdapter(context, 1, 30);
            wheelAdapter.setLabel("日");
            dayWheel.setViewAdapter(wheelAdapter);
        } else {
            wheelAdapter = new NumericWheelAdapter(context, 1, 28);
            wheelAdapter.setLabel("日");
            dayWheel.setViewAdapter(wheelAdapter);
        }
        wheelAdapter.setTextColor(Color.parseColor("#EEEEEE"));
        // The day index is set after its adapter is installed, so it points into the new range.
        dayWheel.setCurrentItem(defaultDay);
    }

    public Calendar getSelectedDate() {
        // Calendar.getInstance starts at the current moment, and set changes only year, month and
        // day, so the time of day stays the current one.
        Calendar cal = Calendar.getInstance();
        // The month wheel index is passed unchanged because Calendar months are 0-based, while the
        // day index gets +1; indices 82, 5, 5 give 6 June 1999.
        cal.set(yearWheel.getCurrentItem() + startYear, monthWheel.getCurrentItem(),
                dayWheel.getCurrentItem() + 1);
        return cal;
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only popupLayout slides in; the surrounding root view appears at once.
        Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.push_bottom_in);
        popupLayout.startAnimation(anim);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Ignores calls during the exit animation, for example OK tapped and then back pressed.
        if (dismissing) {
            return;
        }
        dismissing = true;
        Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.push_bottom_out);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss runs after the slide ends, and clearing the flag after it
                // allows another show and dismiss.
                WheelDatePopup.super.dismiss();
                dismissing = false;
            }
        });
        popupLayout.startAnimation(anim);
    }

}
