package com.quaviro.heihei.ui.message.view;

import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.message.bean.FoucusBean;

/**
 * Callbacks a list presenter makes to its view. First load, pull-to-refresh and load-more each
 * have their own success and failure method.
 */
public interface IMsgView {
    /**
     * 查询已存储的产品成功
     * @param result
     */
    void listData(PageResult<FoucusBean> result, int currentPage);

    /**
     * 查询失败
     */
    void netError();

    /**
     * 刷新获取产品成功
     * @param result
     * @param currentPage
     */
    void pullListData(PageResult<FoucusBean> result, int currentPage);

    /**
     * 下拉刷新数据获取错误
     */
    void pullNetError();

    /**
     * 加载更多数据
     * @param result
     * @param currentPage
     */
    void loadListData(PageResult<FoucusBean> result, int currentPage);

    /**
     * 加载更多数据错误
     */
    void loadNetError();
}
