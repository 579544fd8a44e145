package com.quaviro.heihei.ui.userinfo.presenter;

import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.userinfo.bean.BlackListBean;

/**
 * BlackListPresenter calls these from a worker thread. limit is the one that was requested.
 */
public interface IBlackView {
    void loadListData(PageResult<BlackListBean> data, int limit); // 加载更多

    void pullListData(PageResult<BlackListBean> data, int limit); // 下拉刷新

    void listData(PageResult<BlackListBean> data, int limit); // 第一次加载

    /**
     * Raised when a pull refresh fails.
     */
    void pullNetError();

    void loadNetError();

    void netError();

}
