/*
 * Shows call records on two ViewPager pages, AnswerFragment at page 0 and DialFragment at page 1,
 * with a sliding underline under two tab headers and a clear button that deletes the records of
 * the page in view. onCreate reads the start page from the "position" extra into currentIndex. It
 * then runs initView to bind views and listeners, and init to build the pager, its listener and
 * the clear button's first visibility. currentIndex is shared state: it picks the start page,
 * drives the underline margin maths and selects which call_out_in value the clear action deletes.
 * onPageSelected keeps it updated.
 */
package com.quaviro.heihei.ui.userinfo.activity;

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
import com.quaviro.heihei.dao.CallRecordManager;
import com.quaviro.heihei.ui.main.fragment.MainFragmentAdapter;
import com.quaviro.heihei.ui.userinfo.fragment.AnswerFragment;
import com.quaviro.heihei.ui.userinfo.fragment.DialFragment;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallRecordActivity extends UI {
    private TextView mTabLineIv,tvCall,tvRecive,txt_clear;
    private ViewPager mPageVp;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private MainFragmentAdapter mFragmentAdapter;
    private RelativeLayout callLayout, reciveLayout;
    private ImageView back_btn;
    /**
     * Index of the selected page: 0 for AnswerFragment, 1 for DialFragment. It is read by the
     * scroll maths, the clear action and initTabLineWidth.
     */
    private int currentIndex;
    private AnswerFragment answerFragment;
    private DialFragment dialFragment;
    private Context mContext;


    /**
     * Opens this screen on the page given by index, passed through the "position" extra.
     */
    public static void startCallRecordActivity(Context context,int index){
        Intent intent = new Intent(context,CallRecordActivity.class);
        intent.putExtra("position",index);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record);
        // Defaults to page 0 when the extra is absent.
        currentIndex = getIntent().getIntExtra("position",0);
        mContext = this;
        // Views must be bound before init and initTabLineWidth, because both dereference mPageVp,
        // txt_clear and mTabLineIv.
        initView();
        initTabLineWidth();
        init();
        if (currentIndex == 1) {
            initTabLineWidth();
        } else {
            initTabLineWidth();
        }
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
        txt_clear = (TextView) findViewById(R.id.txt_clear);
        txt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before deleting. Only confirm acts; cancel does nothing.
                PromptDialogs.showPromptDialog(mContext, 0, new String[]{"是否情况记录？ 情况后无法恢复！", "", ""}, new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                    @Override
                    public void confirm() {
                        ToastUtils.showToast(mContext,"清空记录");
                        // Page 0 maps to call_out_in "1" and page 1 to "0", matching the query in
                        // init. The fragment of the cleared page reloads its data so the list
                        // empties at once.
                        if (currentIndex == 0) {
                            CallRecordManager.getInstance().deleteByCallOutIn("1");
                            answerFragment.initData();
                        } else {
                            CallRecordManager.getInstance().deleteByCallOutIn("0");
                            dialFragment.initData();
                        }

                    }

                    @Override
                    public void cannel() {

                    }
                });
            }
        });
    }

    private void init() {
        answerFragment = new AnswerFragment();
        dialFragment = new DialFragment();
        mFragmentList.add(answerFragment);
        mFragmentList.add(dialFragment);
        mFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // The listener is set before setCurrentItem below, so opening on page 1 also runs
        // onPageSelected to colour the tabs.
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
                Logger.getInstance().info("offset1 : " + positionOffset);
                // With lp.width 200 and offset 0.25, leftMargin1 = 0*200 + 200*0.25 = 50 (leaving
                // page 0). With currentIndex 1 and offset 0.75, leftMargin2 = 200 - 0.25*200 = 150
                // (returning from page 1).
                int leftMargin1 = (int) (currentIndex * lp.width + lp.width * positionOffset);
                int leftMargin2 = (int) (currentIndex * lp.width - (1.0f - positionOffset) * lp.width);

                // Only position 0 moves the line. Any other position leaves the last margin as it
                // is.
                if (currentIndex == 0 && position == 0) {
                    lp.leftMargin = leftMargin1;
                } else if (currentIndex == 1 && position == 0) {
                    lp.leftMargin = leftMargin2;
                }
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs are first reset to grey, then the case re-colours the pair for the new
                // page.
                resetTextView();
                switch (position) {
                    case 0:
                        tvCall.setTextColor(Color.parseColor("#1E2030"));
                        tvRecive.setTextColor(Color.parseColor("#00FBFE"));
                        // The clear button is hidden when the fragment's list is null or empty, so
                        // there is nothing to clear.
                        if (answerFragment.getmList() == null || answerFragment.getmList().size() == 0){
                            txt_clear.setVisibility(View.GONE);
                        }else {
                            txt_clear.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        tvCall.setTextColor(Color.parseColor("#00FBFE"));
                        tvRecive.setTextColor(Color.parseColor("#1E2030"));
                        if (dialFragment.getmList() == null || dialFragment.getmList().size() == 0){
                            txt_clear.setVisibility(View.GONE);
                        }else {
                            txt_clear.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Updated last, so the scroll maths and the clear action use the new page from now
                // on.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPageVp.setCurrentItem(currentIndex);
        // Queries the records directly with the same call_out_in mapping as the clear action, so
        // the button starts hidden when that page has no records.
        if (CallRecordManager.getInstance().query(Collections.singletonMap("call_out_in", currentIndex == 0 ? "1" : "0")).size() == 0){
            txt_clear.setVisibility(View.GONE);
        }else {
            txt_clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the underline one tab width to the right when the current page is not 0. On page 0 the
     * layout's own margin is kept.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
        if (currentIndex != 0) {
            lp.leftMargin = lp.width;
        }
        mTabLineIv.setLayoutParams(lp);
    }


    /**
     * Grey is the unselected colour; onPageSelected calls this before highlighting.
     */
    private void resetTextView() {
        tvCall.setTextColor(Color.parseColor("#6c6c6c"));
        tvRecive.setTextColor(Color.parseColor("#6c6c6c"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
