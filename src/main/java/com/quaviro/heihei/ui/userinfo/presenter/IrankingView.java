package com.quaviro.heihei.ui.userinfo.presenter;

import com.quaviro.heihei.ui.userinfo.bean.RankingListBean;

/**
 * View for the ranking list. limit is the page size that was requested.
 */
public interface IrankingView {
	void loadListData(RankingListBean data, int limit); // 加载更多

	void pullListData(RankingListBean data, int limit); // 下拉刷新
	
	void listData(RankingListBean data, int limit); // 第一次加载
	
	void netError();
}
