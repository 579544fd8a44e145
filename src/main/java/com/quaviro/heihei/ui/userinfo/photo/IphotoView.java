/*
 * Callbacks a presenter uses to deliver a photo list or an error message.
 */
package com.quaviro.heihei.ui.userinfo.photo;

import com.quaviro.heihei.ui.userinfo.bean.PicBean;

import java.util.List;

public interface IphotoView {
    void loginError(String message);
    void loginSuccess(List<PicBean> bean);
}
