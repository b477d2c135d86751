/*
 * Receives WeChat payment results and reports them to the WXPayCallback method on GameManager. As
 * with the login handler, handleIntent passes each intent to onResp, and onResp finishes the
 * activity afterwards. Here every error code produces a Unity callback as a "status;text" string,
 * with a log line and a toast.
 */
package com.mivotia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivotia.UnityActivity;
import com.mivotia.util.Constants;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    private UnityActivity unityActivity;
    public static String GameObjectName = "GameManager";
    public static String WXPayCallback = "WXPayCallback";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unityActivity = new UnityActivity();
        unityActivity.showToast("WXPayEntryActivity-onCreate");

        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Passes the new intent directly; the setIntent call above keeps later getIntent calls
        // pointing at this intent too.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        unityActivity.showToast("WXPayEntryActivity---回调响应");

        // Only payment responses reach onPayResp; all others just close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            onPayResp(resp);//支付回调
        }

        finish();
    }


    public void onPayResp(BaseResp resp) {
        // Cancel and success have fixed messages, "-2;取消支付" and "0;支付成功".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                Log.e("unity", String.valueOf(resp.errCode));
                unityActivity.callUnity(GameObjectName, WXPayCallback, "-2;取消支付");
                unityActivity.showToast("取消支付");
                break;
            case BaseResp.ErrCode.ERR_OK:
                //支付成功
                Log.e("unity", "支付成功");
                unityActivity.callUnity(GameObjectName, WXPayCallback, "0;" + "支付成功");
                unityActivity.showToast("支付成功");
                break;
            // Uses the raw errCode as the status, so an errCode of -1 sends "-1;支付失败". This lets
            // Unity tell a failure apart from the cancel case.
            default:
                //支付失败
                Log.e("unity", "支付失败");
                unityActivity.callUnity(GameObjectName, WXPayCallback, resp.errCode + ";" + "支付失败");
                unityActivity.showToast("支付失败");
                break;
        }
    }
}
