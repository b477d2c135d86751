/*
 * Stand-in for Unity's UnityPlayerActivity (the engine supplies the real one): once created, it is
 * the activity that UnityPlayer.currentActivity names.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
