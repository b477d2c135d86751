/*
 * Checks that each of the three UnityActivity calls reports both to Unity and by toast. Login and
 * pay run against a WeChat API that accepts every request. AliPay's failure must reach the game
 * object and method it was given.
 */
package com.mivotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
    @Before
    public void startUnity() {
        // Creating the game activity first gives the code under test a current activity to work
        // with.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The message list is static and shared, so it is cleared to keep earlier tests' messages
        // out of each assertion.
        UnityPlayer.messages.clear();
        // WeChat installed: an API object that takes every request, in place of the one Init makes.
        ReflectionHelpers.setStaticField(WeChatSDK.class, "m_WxApi", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (api, method, args) -> method.getReturnType() == boolean.class ? true : null));
    }

    @Test
    public void weChatLoginReportsItsRequest() {
        new UnityActivity().WeChatLogin();
        assertEquals(List.of("GameManager.FromAndroid: 微信发起登录申请成功"), UnityPlayer.messages);
        assertEquals("微信发起登录申请成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayReportsItsValuesAndRequest() {
        String[] values = {"wx01", "1900000109", "wx2017", "Sign=WXPay", "n0nce", "1412000000", "C380BEC2"};
        new UnityActivity().WeChatPay(values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
        // Expect exactly two messages: the first lists every pay value, each after an equals sign,
        // and the second reports the request.
        assertEquals(2, UnityPlayer.messages.size());
        for (String value : values) {
            assertTrue(UnityPlayer.messages.get(0).contains("=" + value));
        }
        assertEquals("GameManager.FromAndroid: 拉起微信支付成功", UnityPlayer.messages.get(1));
    }

    @Test
    public void aliPayFailureReachesTheNamedCallback() throws InterruptedException {
        new UnityActivity().AliPay("app_id=2021000000000000&method=alipay.trade.app.pay", "Shop", "OnAliPay");
        assertEquals("调用阿里支付API", ShadowToast.getTextOfLatestToast());
        // Polls up to 400 times, 50 ms apart with the main looper idled, until the callback
        // message arrives; a failing answer is expected here.
        for (int i = 0; i < 400 && UnityPlayer.messages.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("Shop.OnAliPay: 支付失败"), UnityPlayer.messages);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
