package com.quaviro.heihei.ui.login.view;

/**
 * Result callbacks for LoginPresenter; ForgetPwdActivity uses them for the password-reset flow.
 */
public interface ILoginView {
    /**显示数据加载中*/
    void showLoadDialog();
    /**隐藏数据加载*/
    void dismissLoadDialog();
    /**登陆第三方 或 服务器 失败*/
    void loginError(String msg);
    /** 第一次登陆*/
    void loginFirst();
    /**登陆成功*/
    void loginSuccess();
}
