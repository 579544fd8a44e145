/*
 * View contract that the list presenters call from their worker threads with each fetched page or
 * a network error.
 */
package com.quaviro.heihei.ui.main.presenter;

import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;

public interface IMainView {

    
    public void loadListData(PageResult<MainUserInfo> resultlist, int limit);

    public void pullListData(PageResult<MainUserInfo> resultlist, int limit);
    
    void netError(String msg) ;
}
