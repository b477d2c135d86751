/*
 * Stand-in for Unity's UnityPlayer (the engine supplies the real one): holds the current activity
 * and keeps each message sent to the game where a run can print it and a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String text) {
        messages.add(gameObject + "." + method + ": " + text);
    }
}
