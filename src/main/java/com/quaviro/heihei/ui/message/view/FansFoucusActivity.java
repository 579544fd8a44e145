/*
 * Hosts a two-page swipe view of the follow and fan lists, with a tab header and a sliding
 * indicator line. The starting page comes from the currentIndex extra, which defaults to 0.
 * onCreate must call initView first so the views exist, then initTabLineWidth to place the
 * indicator, then init to build the pages and the listener. currentIndex is shared between the
 * listener's callbacks: onPageSelected sets it and onPageScrolled reads it to move the indicator.
 */
package com.quaviro.heihei.ui.message.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.ui.message.adapter.MessageMainFragmentAdapter;
import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝，关注列表界面
 */
public class FansFoucusActivity extends UI {

    private ImageView back_btn;

    private RelativeLayout newFoucus;
    private RelativeLayout newFans;

    private TextView tvFoucus;
    private TextView tvFans;
    private TextView mTabLineIv;
    private ViewPager mPageVp;

    private NewFansFragment NewFansFragment;
    private NewFoucusFragment NewFoucusFragment;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private MessageMainFragmentAdapter mFragmentAdapter;
    /**
     * Holds the start page and then the last selected page. onPageScrolled expects it to be 0 or
     * 1.
     */
    private int currentIndex;//当前页卡下标
    private Context mContext;

    public static void startFansFoucusActivity(Context context, int currentIndex) {
        Intent intent = new Intent(context, FansFoucusActivity.class);
        intent.putExtra("currentIndex", currentIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_fans_foucus);
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        mContext = this;
        initView();
        initTabLineWidth();
        init();
        if (currentIndex != 0)
            mPageVp.setCurrentItem(currentIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newFoucus = (RelativeLayout) findViewById(R.id.ll_tab_1);
        newFans = (RelativeLayout) findViewById(R.id.rl_tab_2);

        tvFoucus = (TextView) findViewById(R.id.tv_tab_1);
        tvFans = (TextView) findViewById(R.id.tv_tab_2);

        mTabLineIv = (TextView) findViewById(R.id.id_tab_line_iv);

        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);

        // Tapping a header switches pages with animation. The page change that follows updates the
        // labels and the indicator through the page listener.
        newFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开第2个页卡
                mPageVp.setCurrentItem(1, true);
            }
        });
        newFoucus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开第1个页卡
                mPageVp.setCurrentItem(0, true);
            }
        });
    }

    private void init() {
        NewFoucusFragment = new NewFoucusFragment();
        NewFansFragment = new NewFansFragment();
        // The order of this list fixes the page indexes: page 0 is the follow list and page 1 is
        // the fan list, and the tab handlers and onPageSelected depend on that order.
        mFragmentList.add(NewFoucusFragment);
        mFragmentList.add(NewFansFragment);
        mFragmentAdapter = new MessageMainFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator by its own width times the swipe fraction. Both handled
                // cases come out to width times offset: with width 200 and offset 0.25, x1 from
                // page 0 is 0 + 50 = 50, and x2 from page 1 is 200 - 150 = 50. When position is 1,
                // the margin is left unchanged.
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
                float offset = positionOffset;
                Logger.getInstance().debug("offset1 : " + offset);
                //设置滑动时的左边界
                int x1 = (int) (currentIndex * (ll.width) + ll.width * offset);
                int x2 = (int) (currentIndex * (ll.width) - (1 - offset) * ll.width);
                if (currentIndex == 0 && position == 0) {
                    ll.leftMargin = x1;
                } else if (currentIndex == 1 && position == 0) {
                    ll.leftMargin = x2;//左滑动
                }
                mTabLineIv.setLayoutParams(ll);
            }

            @Override
            public void onPageSelected(int position) { // position 所点击item的下标, 下标从0开始
                //设置选择不同tab页时分类文字颜色的状态
                resetTextView();
                // Both labels are first reset to a neutral colour, then pages 0 and 1 each give
                // the two labels a pair of opposite colours. currentIndex is updated last, so
                // later scroll callbacks start from this page.
                switch (position) {
                    case 0:
                        tvFoucus.setTextColor(Color.parseColor("#1E2030"));
                        tvFans.setTextColor(Color.parseColor("#00FBFE"));
                        break;
                    case 1:
                        tvFoucus.setTextColor(Color.parseColor("#00FBFE"));
                        tvFans.setTextColor(Color.parseColor("#1E2030"));
                        break;
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPageVp.setCurrentItem(currentIndex);
    }

    /**
     * Sets only the indicator's starting margin: one indicator width when opening on page 1,
     * otherwise the margin from the layout.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        if (currentIndex != 0)
            lp.leftMargin = lp.width;
        mTabLineIv.setLayoutParams(lp);
    }

    //还原几个TextView字体颜色的方法。
    private void resetTextView() {
        // Gives both labels the neutral colour; onPageSelected then overrides both for pages 0 and
        // 1.
        tvFans.setTextColor(Color.parseColor("#6c6c6c"));
        tvFoucus.setTextColor(Color.parseColor("#6c6c6c"));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
