package com.quaviro.heihei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaviro.heihei.utils.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The entry WeChat opens with the answer to a payment (it must be this class, in the package
 * &lt;app package&gt;.wxapi, exported). It hands the request or response WeChat sends to the handler
 * the paying screen set with setEventHandler, then closes; with no handler set the answer is only
 * logged.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The app's WeChat AppID.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The same AppID, under the name some screens read.
     */
    public static final String appId = APP_ID;

    private static volatile IWXAPIEventHandler eventHandler;

    private IWXAPI api;

    /**
     * The handler the next WeChat answer goes to; null for none.
     */
    public static void setEventHandler(IWXAPIEventHandler handler) {
        eventHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        try {
            handled = api.handleIntent(intent, this);
        } catch (Exception e) {
            Logger.getInstance().error("WXPayEntryActivity: " + e);
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        IWXAPIEventHandler handler = eventHandler;
        if (handler != null) {
            handler.onReq(req);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.getInstance().log("WXPayEntryActivity onResp type = " + resp.getType() + ", errCode = " + resp.errCode);
        IWXAPIEventHandler handler = eventHandler;
        if (handler != null) {
            handler.onResp(resp);
        }
        finish();
    }
}
