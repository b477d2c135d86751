/*
 * Shows a consent dialog on the first launch, then opens UnityPlayerActivity. The isFirstStart
 * flag lives in the private "base" preferences, and only the accept button writes it back as
 * false. A user who declines, or whose process ends before choosing, sees the dialog again on the
 * next launch; after accepting, later launches go straight to StartGame.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class LaunchActivity extends Activity {
    Boolean isFirstStart = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("base", MODE_PRIVATE);
        // With no stored value the default true applies, so a fresh install always takes the
        // dialog branch.
        isFirstStart = preferences.getBoolean("isFirstStart", true);

        if (isFirstStart) {
            SpannableString inf = new SpannableString("\n\n       欢迎使用示例乐园!\n 为了保护您的隐私和使用安全，请您务必仔细阅读我们的《隐私政策》https://app.example/privacy.html 各条款。在确认充分理解并同意后再开始使用此应用。     \n");
            // Linkify turns the plain URL in the text into a link span; the movement method set
            // below is what makes taps on that span open it.
            Linkify.addLinks(inf, Linkify.WEB_URLS);
            TextView value = new TextView(this);
            value.setMovementMethod(LinkMovementMethod.getInstance());
            value.setText(inf);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("                   用户须知              ");
            builder.setView(value);
            // Not cancelable, so the back key or a tap outside cannot dismiss the dialog without a
            // choice.
            builder.setCancelable(false);
            builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog , int which){
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog , int which){
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isFirstStart", false);
                    // commit writes synchronously, so the flag is stored before the game activity
                    // starts.
                    editor.commit();
                    StartGame();
                }
            });
            builder.show();
        } else {
            StartGame();
        }
    }

    private void StartGame() {
        Intent intent = new Intent();
        intent.setClass(LaunchActivity.this, UnityPlayerActivity.class);
        startActivity(intent);
    }
}
