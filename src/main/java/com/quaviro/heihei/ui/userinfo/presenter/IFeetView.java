package com.quaviro.heihei.ui.userinfo.presenter;

import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.userinfo.bean.FeetBean;

/**
 * OnFeetPresenter calls these from a worker thread. limit is the requested page size.
 */
public interface IFeetView {
    void loadListData(PageResult<FeetBean> data, int limit); // 加载更多

    void pullListData(PageResult<FeetBean> data, int limit); // 下拉刷新

    void listData(PageResult<FeetBean> data, int limit); // 第一次加载

    void pullNetError();

    void loadNetError();

    void netError();

}
