package com.quaviro.heihei.ui.userinfo.presenter;

import com.quaviro.heihei.ui.userinfo.bean.IncomeBean;

/**
 * View for the income list. w is the page size that was requested.
 */
public interface IncomeView {
	void loadListData(IncomeBean data, int w); // 加载更多

	void pullListData(IncomeBean data, int w); // 下拉刷新
	
	void listData(IncomeBean data, int w); // 第一次加载
	
	void netError();
}
