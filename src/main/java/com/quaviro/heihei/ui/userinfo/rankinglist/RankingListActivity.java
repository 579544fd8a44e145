/*
 * Hosts two ranking pages in a ViewPager, the popularity fragment at index 0 and the treasure
 * fragment at index 1, with two clickable tab headers and a tab-line view beneath them. The
 * starting page comes from the "position" intent extra set by startRankInfoAct, and defaults to 0.
 * currentIndex holds the selected page. The page-change listener reads it to slide the tab line
 * during a swipe and updates it when a page is selected, while initTabLineWidth uses it once to
 * place the line before any scrolling.
 */
package com.quaviro.heihei.ui.userinfo.rankinglist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.ui.main.fragment.MainFragmentAdapter;
import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

public class RankingListActivity extends UI{

    private ImageView back_btn;
    private RelativeLayout callLayout;
    private RelativeLayout reciveLayout;
    private TextView tvCall;
    private TextView tvRecive;
    private TextView mTabLineIv;
    private ViewPager mPageVp;
    private MainFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the selected page, 0 or 1. The tab-line arithmetic in onPageScrolled relies on it
     * still holding the page the swipe started from.
     */
    private int currentIndex;

    private RankingPopularityFragment popularityFragment;
    private RankingTreasureFragment treasureFragment;

    public static void startRankInfoAct(Context context, int currentIndex) {
        Intent intent = new Intent(context, RankingListActivity.class);
        intent.putExtra("position",currentIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_info);
        currentIndex = getIntent().getIntExtra("position",0);
        mContext = this;
        // initView has to run first, because init and initTabLineWidth use the views it looks up.
        initView();
        init();
        initTabLineWidth();
    }


    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        callLayout = (RelativeLayout) findViewById(R.id.ll_tab_1);
        reciveLayout = (RelativeLayout) findViewById(R.id.rl_tab_2);
        tvCall = (TextView) findViewById(R.id.tv_tab_1);
        tvRecive = (TextView) findViewById(R.id.tv_tab_2);
        mTabLineIv = (TextView) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageVp.setCurrentItem(0, true);
            }
        });
        reciveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageVp.setCurrentItem(1, true);
            }
        });
    }

    private void init() {
        popularityFragment = new RankingPopularityFragment();
        treasureFragment = new RankingTreasureFragment();
        // The order of insertion fixes the page indices that the tab clicks and the colour switch
        // depend on.
        mFragmentList.add(popularityFragment);
        mFragmentList.add(treasureFragment);
        mFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                        .getLayoutParams();
                Logger.getInstance().i("offset1 : "+positionOffset);
                // The line moves by its own width per page. With a width of 300 px and
                // currentIndex 0, an offset of 0.5 gives a left margin of 150.
                int moveLeftTo = (int) (currentIndex * lp.width + lp.width * positionOffset);
                // When going back from page 1, the pager reports position 0 with an offset falling
                // from 1 toward 0. An offset of 0.75 with width 300 gives 300 - 0.25 * 300 = 225.
                int moveRightTo = (int) (currentIndex * lp.width - (1 - positionOffset) * lp.width);
                if (currentIndex == 0 && position == 0) {// 0->1
                    lp.leftMargin = moveLeftTo;
                } else if (currentIndex == 1 && position == 0) {// 1->0
                    lp.leftMargin = moveRightTo;
                }
                mTabLineIv.setLayoutParams(lp);
            }
            @Override
            public void onPageSelected(int position) {
                // Both tabs first get a neutral colour, then the switch gives the selected tab one
                // colour and the other tab a second colour.
                resetTextView();
                switch (position) {
                    case 0:
                        tvCall.setTextColor(Color.parseColor("#1E2030"));
                        tvRecive.setTextColor(Color.parseColor("#00FBFE"));
                        break;
                    case 1:
                        tvCall.setTextColor(Color.parseColor("#00FBFE"));
                        tvRecive.setTextColor(Color.parseColor("#1E2030"));
                        break;
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps without animation to the page requested by the intent extra.
        mPageVp.setCurrentItem(currentIndex);
    }


    private void initTabLineWidth() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // Starting on page 1 places the line one width to the right, the same position a completed
        // swipe to page 1 leaves it in.
        if (currentIndex != 0) {// 不是第一页 则设置偏移量
            lp.leftMargin = lp.width;
         }
        mTabLineIv.setLayoutParams(lp);
    }

    private void resetTextView() {
        tvCall.setTextColor(Color.parseColor("#6c6c6c"));
        tvRecive.setTextColor(Color.parseColor("#6c6c6c"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
