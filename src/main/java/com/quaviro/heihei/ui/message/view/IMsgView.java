package com.quaviro.heihei.ui.message.view;

import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.message.bean.FoucusBean;

/**
 * Callbacks a list presenter makes to its view. First load, pull-to-refresh and load-more each
 * have their own success and failure method.
 */
public interface IMsgView {
    /**
     * 查询第一页列表成功
     * @param result
     */
    void listData(PageResult<FoucusBean> result, int limit);

    /**
     * 查询失败
     */
    void netError();

    /**
     * 刷新获取列表成功
     * @param result
     * @param limit
     */
    void pullListData(PageResult<FoucusBean> result, int limit);

    /**
     * 下拉刷新数据获取错误
     */
    void pullNetError();

    /**
     * 加载更多数据
     * @param result
     * @param limit
     */
    void loadListData(PageResult<FoucusBean> result, int limit);

    /**
     * 加载更多数据错误
     */
    void loadNetError();
}
