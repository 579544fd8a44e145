package com.netease.nim.demo.session.action;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserInfo;
import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.HashMap;
import java.util.Map;

public class GiftAction extends BaseAction {

    public GiftAction() {
        super(R.drawable.message_plus_gift_selector, R.string.input_panel_gift);
    }

    @Override
    public void onClick() {

        Map<String, String> params=new HashMap<>();
        params.put("accid",getContainer().account);
        UserInfo userInfo=UserInfoManager.getInstance().queryFirst(params);
        if(userInfo!=null){
            SessionManager.getInstance().passThrough(userInfo.icon);
        }
    }
}
