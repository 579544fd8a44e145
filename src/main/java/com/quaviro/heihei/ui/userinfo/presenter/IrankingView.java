package com.quaviro.heihei.ui.userinfo.presenter;

import com.quaviro.heihei.ui.userinfo.bean.RankingListBean;

/**
 * View for the ranking list. w is the page size that was requested.
 */
public interface IrankingView {
	void loadListData(RankingListBean data, int w); // 加载更多

	void pullListData(RankingListBean data, int w); // 下拉刷新
	
	void listData(RankingListBean data, int w); // 第一次加载
	
	void netError();
}
