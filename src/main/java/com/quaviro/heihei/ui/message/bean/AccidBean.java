package com.quaviro.heihei.ui.message.bean;

import com.quaviro.heihei.bean.UserInfo2;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the accid lookup: the profiles of the IM contacts asked for, under "Userinfo".
 */
public class AccidBean implements Serializable {
    private List<UserInfo2> Userinfo;

    public List<UserInfo2> getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(List<UserInfo2> userinfo) {
        Userinfo = userinfo;
    }

    @Override
    public String toString() {
        return "AccidBean{" +
                "Userinfo=" + Userinfo +
                '}';
    }
}
