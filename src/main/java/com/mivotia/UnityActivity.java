/*
 * Bridges Unity game code to WeChat and Alipay and reports back through Unity's UnitySendMessage.
 * The Unity Activity is found by reflection and cached, and every toast and SDK call uses it.
 * WeChat entry points run InitWeChatSDK before each request. AliPay runs the blocking payment on a
 * new thread and hands the result to mHandler, which reports to the object and method named in the
 * latest AliPay call.
 */
package com.mivotia;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class UnityActivity
{

    public Activity getUnityActivity() {
        // 判断当前Activity是否为空，若为空则使用反射获取当前Activity
        if(_unityActivity == null) {
            Class unityPlayer = null;
            try {
                unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity)unityPlayer.getDeclaredField("currentActivity").get(unityPlayer);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        // 返回当前Unity的Activity
        return _unityActivity;
    }

    // 通过反射调用UnitySendMessage向Unity发送消息
    public boolean callUnity(String gameObjectName, String functionName, String text) {
        // Returns true only if the reflective call finished. A missing class or method, an access
        // failure or an exception thrown inside UnitySendMessage is printed and gives false.
        Class unityPlayer = null;
        try {
            unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = unityPlayer.getMethod("UnitySendMessage", new Class[]{String.class, String.class, String.class});
            method.invoke(unityPlayer, gameObjectName, functionName, text);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns what WeChatSDK.Init returns. A false from Init, for example when WeChat is not
     * installed, or an exception shows the failure and stops callers before their request.
     */
    public boolean InitWeChatSDK()
    {
        try
        {
            if (!WeChatSDK.Init(getUnityActivity())) {
                showToast("WeChatSDK初始化失败");
                return false;
            }
            return true;
        }catch (Exception e){
            showToast("WeChatSDK初始化失败");
            return false;
        }
    }

    public void WeChatLogin()
    {
        if(InitWeChatSDK()==true){
            if(WeChatSDK.OpenWechatLogin()==true){
                showToast("微信发起登录申请成功");
            }
            else{
                showToast("微信发起登录申请失败");
            }
        }
    }

    public void WeChatPay(String appid,String partnerid, String prepayid, String packageValue, String noncestr, String time, String sign)
    {
        if(InitWeChatSDK()==true){
            if(WeChatSDK.Pay(appid, partnerid, prepayid, packageValue, noncestr, time, sign)==true) {
                showToast("拉起微信支付成功");
            }
            else{
                showToast("拉起微信支付失败");
            }
        }
    }

    // 支付完成
    private static final String TIP_PAY_SUCCESS   = "支付成功";
    private static final String TIP_PAY_FAILED    = "支付失败";
    // 做为调用支付API返回值判断条件
    private static final String RESULT_SUCCESS  = "9000";
    private static final int SDK_PAY_FLAG = 1;
    // 阿里支付接口回调接受
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this
        // UnityActivity, so this runs there and not on the pay thread.
        @Override
        public void handleMessage(Message msg) {
            // Every message is treated as a pay result whatever its what value. Only a status
            // equal to "9000" counts as success, and a null status falls to the failure branch.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, RESULT_SUCCESS)) {
                Toast.makeText(getUnityActivity(), TIP_PAY_SUCCESS, Toast.LENGTH_SHORT).show();
                callUnity(CallAliObjName, CallAliFuncName,TIP_PAY_SUCCESS);
            } else {
                Toast.makeText(getUnityActivity(), TIP_PAY_FAILED, Toast.LENGTH_SHORT).show();
                callUnity(CallAliObjName, CallAliFuncName,TIP_PAY_FAILED);
            }
        }
    };
    private String CallAliObjName;
    private String CallAliFuncName;
    public void AliPay(String orderInfo,String objName,String funcName)
    {
        Toast.makeText(getUnityActivity(), "调用阿里支付API", Toast.LENGTH_SHORT).show();
        // These names are stored in fields, not sent with the message. If AliPay is called again
        // before the first payment returns, both results go to the second call's objName and
        // funcName.
        CallAliObjName = objName;
        CallAliFuncName = funcName;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask task = new PayTask(getUnityActivity());
                // 调用支付接口，获取支付返回结果
                Map<String, String> result = task.payV2(orderInfo, true);
                // payV2 blocks until the payment flow ends, which is why it runs on payThread; its
                // result map reaches mHandler in msg.obj.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 创建异步线程开始支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public boolean showToast(String tipText)
    {
        Toast.makeText(getUnityActivity(), tipText, Toast.LENGTH_SHORT).show();
        // Every status text also goes to Unity's GameManager.FromAndroid, and the return value is
        // always true.
        callUnity("GameManager", "FromAndroid", tipText);
        return true;
    }

    private Activity _unityActivity;
}
