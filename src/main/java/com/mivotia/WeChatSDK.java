/*
 * Holds one shared WeChat API object and sends login and payment requests through it. Init must
 * run first: it stores the Activity, creates or reuses m_WxApi, checks that WeChat is installed,
 * registers the app id and, the first time, listens for the refresh broadcast on the application.
 * OpenWechatLogin and Pay return what sendReq returns. If Init never set m_WxApi, the null access
 * is caught and they return false.
 */
package com.mivotia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivotia.util.Constants;

public class WeChatSDK
{
    private static final String TAG = "WeChatSDK";

    private static IWXAPI m_WxApi = null;
    private static Activity mActivity = null;
    private static UnityActivity unityActivity;
    private static BroadcastReceiver refreshReceiver = null;

    public static boolean Init(Activity activity) {
        // Makes a fresh UnityActivity on each call, so its cached Activity is looked up again.
        unityActivity = new UnityActivity();
        mActivity = activity;
        m_WxApi = GetWXAPI();
        if (m_WxApi == null) {
            return false;
        }
        // WeChat must be installed
        if (!m_WxApi.isWXAppInstalled()) {
            return false;
        }
        m_WxApi.registerApp(Constants.WX_APP_ID);
        if (refreshReceiver != null) {
            return true;
        }

        // When the refresh broadcast arrives, the app id is registered again with the shared API
        // object. One receiver serves every later Init, so it is kept by the application.
        mActivity.getApplicationContext().registerReceiver(refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                m_WxApi.registerApp(Constants.WX_APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        return true;
    }

    public static IWXAPI GetWXAPI() {
        // Created only once: later Init calls with another Activity keep the API object made from
        // the first one.
        if (m_WxApi == null) {
            m_WxApi = WXAPIFactory.createWXAPI(mActivity, Constants.WX_APP_ID);
        }

        return m_WxApi;
    }

    public static boolean OpenWechatLogin()
    {
        try {
            SendAuth.Req req = new SendAuth.Req();
            req.scope  = "snsapi_userinfo";
            // The state value travels with the request, and the auth response carries it back for
            // matching.
            req.state  = "wechat_sdk";
            if (!m_WxApi.sendReq(req)) {
                return false;
            }
            Log.e("unity", "Pay: 微信发起登录申请");
        } catch (Exception e) {
            Log.e("unity", "Pay: 微信登录申请失败");
            return false;
        }
        return true;
    }

    public static boolean Pay(String appId,String partnerId,String prepayId,
                              String packageValue,String nonceStr,String timeStamp,String sign)
    {
        boolean payResult = true;
        try {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId= prepayId;
            request.packageValue= packageValue;
            request.nonceStr= nonceStr;
            request.timeStamp= timeStamp;
            request.sign=sign;
            payResult = m_WxApi.sendReq(request);
            Log.e("unity", "Pay: 微信发起支付申请");
            // Formats the seven request values one per line (%n) and passes them to showToast, so
            // they appear as a toast and also reach Unity.
            unityActivity.showToast(String.format("appId=%s,%n partnerID=%s,%n prepayID=%s,%n packageValue=%s,%n nonceStr=%s,%n timeStamp=%s,%n sign=%s",
                    appId,partnerId,prepayId,packageValue,nonceStr,timeStamp,sign));
        } catch (Exception e) {
            Log.e("unity", "Pay: 微信支付申请失败！");
            payResult = false;
        }

        return payResult;
    }
}
