/*
 * Each answer is passed to a freshly built entry activity. Only messages aimed at one GameManager
 * callback are kept, with their prefix stripped. The expected text is then the error code, a
 * semicolon, and either the login code or a status text.
 */
package com.mivotia.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// WeChat's answers to both entry activities, and the callbacks that reach Unity.
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Before
    public void startUnity() {
        // A game activity is created before each test so UnityPlayer.currentActivity is set.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /**
     * Sets the error code on a response and returns the same object, so a failing answer can be
     * built inline.
     */
    private static BaseResp answer(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        return resp;
    }

    // Hands one answer to a fresh entry activity; returns what reached the given callback.
    private static List<String> callbacks(Class<? extends Activity> entry, BaseResp resp, String callback) {
        Activity activity = Robolectric.buildActivity(entry).setup().get();
        // Cleared after setup so messages from creating the activity are not counted.
        UnityPlayer.messages.clear();
        ((IWXAPIEventHandler) activity).onResp(resp);
        // Every answer, handled or not, must finish the entry activity.
        assertTrue(activity.isFinishing());
        String prefix = "GameManager." + callback + ": ";
        List<String> found = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(prefix)) {
                found.add(message.substring(prefix.length()));
            }
        }
        return found;
    }

    @Test
    public void loginAnswersReachLoginCallback() {
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.code = "0815";
        assertEquals(List.of("0;0815"), callbacks(WXEntryActivity.class, ok, "WXLoginCallback"));
        assertEquals(List.of("-2;用户取消"), callbacks(WXEntryActivity.class, answer(new SendAuth.Resp(), -2), "WXLoginCallback"));
        assertEquals(List.of("-4;用户拒绝"), callbacks(WXEntryActivity.class, answer(new SendAuth.Resp(), -4), "WXLoginCallback"));
        // A pay response sent to the login entry reaches no login callback, so the list is empty.
        assertEquals(List.of(), callbacks(WXEntryActivity.class, new PayResp(), "WXLoginCallback"));
    }

    @Test
    public void payAnswersReachPayCallback() {
        // A fresh PayResp has error code 0, which is read here as success.
        assertEquals(List.of("0;支付成功"), callbacks(WXPayEntryActivity.class, new PayResp(), "WXPayCallback"));
        assertEquals(List.of("-2;取消支付"), callbacks(WXPayEntryActivity.class, answer(new PayResp(), -2), "WXPayCallback"));
        assertEquals(List.of("-1;支付失败"), callbacks(WXPayEntryActivity.class, answer(new PayResp(), -1), "WXPayCallback"));
    }
}
