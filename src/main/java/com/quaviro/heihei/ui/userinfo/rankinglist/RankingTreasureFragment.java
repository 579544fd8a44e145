/*
 * Hosts a three-page ranking screen: a ViewPager with a DayFragment, a MouthFragment and a
 * TotalFragment, each given the argument rk_tag "2", under three tab headers and a sliding
 * indicator line. initView must run before initTabLineWidth and init, which use the views it
 * finds. A header click moves the pager. The pager listener then moves the indicator in
 * onPageScrolled and highlights the tab text in onPageSelected, and both callbacks share
 * currentIndex. Umeng analytics is told when the page starts in onResume and ends in onPause.
 */
package com.quaviro.heihei.ui.userinfo.rankinglist;

import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.ui.main.fragment.MainFragmentAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RankingTreasureFragment extends TFragment{

	private RelativeLayout peopleLayout;
	private RelativeLayout discoverLayout;
	private RelativeLayout topicLayout;
	private TextView tvPeople;
	private TextView tvDiscover;
	private TextView tvTopic;
	private TextView mTabLineIv;
	private ViewPager mPageVp;
	/**
	 * Page last selected or requested; it is the base for the indicator position during scrolls
	 * and is rewritten on each selection.
	 */
	private int currentIndex;
	private MainFragmentAdapter mFragmentAdapter;

	private BroadcastReceiver receiver;

	private DayFragment dayFragment;
	private MouthFragment mouthFragment;
	private TotalFragment totalFragment;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.frg_home_ranking, container, false);
		// Has to run first: initTabLineWidth and init dereference mTabLineIv and mPageVp, which
		// are null until here.
		initView(view);
		
		initTabLineWidth();
		init();
		return view;
	}

	/**
	 * 设置选中的Tab
	 */
	public void setPageCurrentItem(int p){
		// Valid only after onCreateView has run; currentIndex changes before the pager moves, so
		// scroll callbacks during the move use p.
		currentIndex = p;
		mPageVp.setCurrentItem(p);
	}

	private void initView(View view) {
		peopleLayout = (RelativeLayout) view.findViewById(R.id.ll_tab_1);
		peopleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header only switches the pager, with animation; colours and the indicator
				// follow from the listener set in init.
				mPageVp.setCurrentItem(0, true);
			}
		});
		
		discoverLayout = (RelativeLayout) view.findViewById(R.id.rl_tab_2);
		discoverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(1, true);
			}
		});
		
		topicLayout = (RelativeLayout) view.findViewById(R.id.rl_tab_3);
		topicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(2, true);
			}
		});
		
		tvPeople = (TextView) view.findViewById(R.id.tv_tab_1);
		tvDiscover = (TextView) view.findViewById(R.id.tv_tab_2);
		tvTopic = (TextView) view.findViewById(R.id.tv_tab_3);

		mTabLineIv = (TextView) view.findViewById(R.id.id_tab_line_iv);
		mPageVp = (ViewPager) view.findViewById(R.id.id_page_vp);
	}
	
	private void init() {
		Bundle bundle = new Bundle();
        // The same Bundle is given to every page, so all three load rankings for rk_tag "2".
        bundle.putString("rk_tag", "2");
        
        dayFragment = new DayFragment();
        dayFragment.setArguments(bundle);
        mouthFragment = new MouthFragment();
        mouthFragment.setArguments(bundle);
        totalFragment = new TotalFragment();
        totalFragment.setArguments(bundle);
        
        // This order fixes the page indexes 0, 1 and 2, which the tab click handlers and the
        // onPageSelected cases assume.
        // A view made again (back on this page) gets the three pages anew, not three more.
        mFragmentList.clear();
        mFragmentList.add(dayFragment);
        mFragmentList.add(mouthFragment);
        mFragmentList.add(totalFragment);
        
        // The child fragment manager makes the pages children of this fragment.
        mFragmentAdapter = new MainFragmentAdapter(getChildFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				// 两个Tab页移动处理
				int left = (int)(((currentIndex * lp.width * 3) + (lp.width / 5)) + (positionOffset * lp.width));
				int right = (int)((currentIndex * lp.width * 3) + (lp.width / 4) - ((1 - positionOffset) * lp.width));
				// Four combinations move the line, with page 0 holding it at 0; any other pairing
				// of currentIndex and position keeps the previous leftMargin.
				if (currentIndex == 0 && position == 0) {
					lp.leftMargin = 0;
				} else if (currentIndex == 1 && position == 0) {
					lp.leftMargin = right;
				} else if (currentIndex == 1 && position == 1) {
					lp.leftMargin = left;
				}  else if (currentIndex == 2 && position == 1) {
					lp.leftMargin = right;
				} 
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// Every tab text goes back to the idle colour before one is highlighted, so at
				// most one tab stands out.
				resetTextView();
				switch (position) {
					case 0:
						tvPeople.setTextColor(Color.parseColor("#00FBFE"));
						break;
						
					case 1:
						tvDiscover.setTextColor(Color.parseColor("#00FBFE"));
						break;
						
					case 2:
						tvTopic.setTextColor(Color.parseColor("#00FBFE"));
						break;

					default:
						break;
				}
				// Stored after the colour change so that later onPageScrolled calls start from
				// this page.
				currentIndex = position;
			}
		});
        
        mPageVp.setCurrentItem(0);
	}
	
	private void initTabLineWidth() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// The line starts one width in from the left until a scroll callback on page 0 moves it to
		// 0.
		lp.leftMargin = lp.width;
		mTabLineIv.setLayoutParams(lp);
	}
	
	private void resetTextView() {
		tvPeople.setTextColor(Color.parseColor("#EEEEEE"));
		tvDiscover.setTextColor(Color.parseColor("#EEEEEE"));
		tvTopic.setTextColor(Color.parseColor("#EEEEEE"));
    }

	@Override
	public void onResume() {
		super.onResume();
		//页面埋点-进入页面
		MobclickAgent.onPageStart("DiscoverMainPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		//页面埋点-离开页面
		MobclickAgent.onPageEnd("DiscoverMainPage");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
