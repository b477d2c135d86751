/*
 * Checks LaunchActivity's first-launch consent dialog, which must be shown and non-cancelable.
 * Agreeing sets the first-start flag in the private "base" preferences to false and starts
 * UnityPlayerActivity, and later launches then skip the dialog. Declining kills the process and
 * leaves the flag unset.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private SharedPreferences base() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("base", Context.MODE_PRIVATE);
    }

    /**
     * Launches, checks that the latest dialog is showing and cannot be cancelled, clicks the given
     * button and idles the main looper so the click's effects have run before the caller checks
     * them.
     */
    private LaunchActivity launchAndPress(int button) {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the intent of the next started activity and returns its class name; it fails if no
     * activity was started.
     */
    private String startedActivity(LaunchActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsConsentAndAgreeStartsGameFromThenOn() {
        LaunchActivity first = launchAndPress(AlertDialog.BUTTON_POSITIVE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("用户须知"));
        Spanned text = (Spanned) ((TextView) shadowOf(dialog).getView()).getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://app.example/privacy.html", links[0].getURL());
        // With a default of true, this passes only if the key exists and was set to false by
        // agreeing.
        assertFalse(base().getBoolean("isFirstStart", true));
        assertEquals(UnityPlayerActivity.class.getName(), startedActivity(first));

        LaunchActivity later = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The latest dialog is still the first one, so the second launch showed no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(UnityPlayerActivity.class.getName(), startedActivity(later));
    }

    @Test
    public void declineEndsProcessAndKeepsFlag() {
        launchAndPress(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(base().contains("isFirstStart"));
    }
}
