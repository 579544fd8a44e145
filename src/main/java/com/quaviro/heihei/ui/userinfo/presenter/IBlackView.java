package com.quaviro.heihei.ui.userinfo.presenter;

import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.userinfo.bean.BlackListBean;

/**
 * BlackListPresenter calls these from a worker thread. w is the limit that was requested.
 */
public interface IBlackView {
    void loadListData(PageResult<BlackListBean> data, int w); // 加载更多

    void pullListData(PageResult<BlackListBean> data, int w); // 下拉刷新

    void listData(PageResult<BlackListBean> data, int w); // 第一次加载

    /**
     * Raised when a pull refresh fails.
     */
    void pullNetError();

    void loadNetError();

    void netError();

}
