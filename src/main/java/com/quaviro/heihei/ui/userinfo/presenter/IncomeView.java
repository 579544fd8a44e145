package com.quaviro.heihei.ui.userinfo.presenter;

import com.quaviro.heihei.ui.userinfo.bean.IncomeBean;

/**
 * View for the income list. limit is the page size that was requested.
 */
public interface IncomeView {
	void loadListData(IncomeBean data, int limit); // 加载更多

	void pullListData(IncomeBean data, int limit); // 下拉刷新
	
	void listData(IncomeBean data, int limit); // 第一次加载
	
	void netError();
}
