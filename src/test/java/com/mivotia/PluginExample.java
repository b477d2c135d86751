/*
 * Drives one scripted session end to end in a single test and, after each step, prints only the
 * toasts and Unity messages that appeared since the previous print. The consent dialog is accepted
 * and the game activity is started from the intent it produced. Then the three UnityActivity entry
 * points are called, and the two WeChat entry activities are handed answers. Nothing is asserted;
 * the printed output is the result.
 */
package com.mivotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Toast;

import com.mivotia.wxapi.WXEntryActivity;
import com.mivotia.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.LaunchActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

// The README's start command: Android starts the plug-in, Unity's C# and WeChat call it, and
// every toast and Unity message is printed. Robolectric is Android; UnityPlayer is the stand-in.
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    /**
     * Counts of toasts and messages already printed; print advances them so each entry is printed
     * once, and they are never reset.
     */
    private int toastsSeen, messagesSeen;

    private void print(String step) {
        System.out.println("== " + step);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast text is read by reflection from the shadow's private field.
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        for (; messagesSeen < UnityPlayer.messages.size(); messagesSeen++) {
            System.out.println("unity: " + UnityPlayer.messages.get(messagesSeen));
        }
    }

    @Test
    public void run() throws InterruptedException {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's queued main-looper work so the next activity intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(UnityPlayerActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        print("同意 pressed, UnityPlayerActivity started");

        UnityActivity unity = new UnityActivity();
        unity.WeChatLogin();
        print("WeChatLogin()");
        unity.WeChatPay("wx8888888888888888", "1900000109", "wx201410272009395522657a690389285100",
                "Sign=WXPay", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "1412000000", "C380BEC2BFD727A4B6845133519F3AD6");
        print("WeChatPay(...)");
        unity.AliPay("app_id=2021000000000000&method=alipay.trade.app.pay", "GameManager", "AliPayCallback");
        // The AliPay answer can arrive later, so this polls up to 400 times, 50 ms apart (about 20
        // seconds), idling the main looper each time, until a new Unity message appears.
        for (int i = 0; i < 400 && messagesSeen == UnityPlayer.messages.size(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("AliPay(...)");

        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "081Kq4Ga1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(login);
        print("WeChat answers the login");
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(new PayResp());
        print("WeChat answers the payment");
    }
}
