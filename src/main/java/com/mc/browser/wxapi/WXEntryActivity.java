package com.mc.browser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mc.browser.manager.WXCodeListenerManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity (the SDK fixes its name: package + ".wxapi.WXEntryActivity") with
 * its answer to a SendAuth request. The screen that sent the request names itself through
 * setDealRespTargetClass, and a granted auth code is handed to that screen's listener through
 * WXCodeListenerManager. The activity has no view and closes as soon as the answer is handled.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The class whose WXCodeListener gets the code; null when no screen waits for one.
     */
    private static Class<?> sDealRespTargetClass;

    private IWXAPI mWXApi;

    public static void setDealRespTargetClass(Class<?> targetClass) {
        sDealRespTargetClass = targetClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * An intent that is not WeChat's message is not handled, and the activity closes.
     */
    private void handleIntent(Intent intent) {
        if (!mWXApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    /**
     * Only a granted auth answer carries a code. A denied or cancelled one is dropped, so the
     * waiting screen just stays as it was.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH
                && baseResp.errCode == BaseResp.ErrCode.ERR_OK
                && sDealRespTargetClass != null) {
            String code = ((SendAuth.Resp) baseResp).code;
            WXCodeListenerManager.getInstance().notifyWXCode(sDealRespTargetClass, code);
        }
        finish();
    }
}
