/*
 * Callbacks through which InfoPresenter reports a user-info fetch result or error.
 */
package com.quaviro.heihei.ui.userinfo.presenter;

import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;

public interface IUserInfoView {
    void loginSuccess(UserInfoBean userInfo);

    void loginError(String errorMsg);
}
