/*
 * Receives the WeChat SDK's results for this app and reports login outcomes to Unity. Each
 * incoming intent goes to an IWXAPI built with the app id from Constants, and handleIntent calls
 * back into onResp. For login responses, onSendAuthResp sends the result to the WXLoginCallback
 * method on GameManager as a "status;text" string. The activity finishes after every response.
 */
package com.mivotia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivotia.UnityActivity;
import com.mivotia.util.Constants;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private UnityActivity unityActivity;
    public static String GameObjectName = "GameManager";
    public static String WXLoginCallback = "WXLoginCallback";
    public static String WXPayCallback = "WXPayCallback";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unityActivity = new UnityActivity();
        unityActivity.showToast("WXEntryActivity-onCreate");

        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);//必须调用此句话
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent on the next line returns the new delivery,
        // not the one the activity was launched with.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
        unityActivity.showToast("WXEntryActivity-onNewIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {

        baseReq.getType();

    }

    @Override
    public void onResp(BaseResp resp) {

        unityActivity.showToast("WXEntryActivity---回调响应");

        // Only login responses are forwarded to Unity; any other response type goes straight to
        // finish.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            onSendAuthResp(resp);//登录回调
        }

        // Runs for every response type, so the activity closes once the SDK has delivered its
        // result.
        finish();

    }

    public void onSendAuthResp(BaseResp resp)
    {
        // A cancel sends "-2;用户取消" and a denial sends "-4;用户拒绝". Any other error code falls to
        // default and sends nothing, so Unity gets no login callback for those cases.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                unityActivity.callUnity(GameObjectName, WXLoginCallback, "-2;用户取消");
                unityActivity.showToast("用户取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝
                unityActivity.callUnity(GameObjectName, WXLoginCallback, "-4;用户拒绝");
                unityActivity.showToast("用户拒绝");
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                //用户换取access_token的code
                String code = ((SendAuth.Resp) resp).code;
                //发送到unity
                unityActivity.callUnity(GameObjectName, WXLoginCallback, "0;" + code);
                unityActivity.showToast("用户同意");
                break;
            default:
                break;
        }
    }
}
