/*
 * A base activity for the Unity player. It publishes itself as the static instance, plays Logo.mp4
 * once at creation, and forwards each lifecycle step to the EventBus singleton after calling the
 * superclass. EventBus is initialised before the splash plays and before it is notified of
 * onCreate.
 */
package com.ralvenia.warx;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.ralvenia.warx.fun.EventBus;
import com.ralvenia.warx.fun.InputWindow;
import com.ralvenia.warx.fun.VideoPlayer;

@SuppressLint("NewApi")
public class NPlayerActivity extends UnityPlayerActivity {
    public static NPlayerActivity instance;
    InputWindow iw;
    static Runnable onValueChanged;
    static Runnable finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned only after super.onCreate returns, so code reached from the superclass onCreate
        // still sees the previous value or null. Each new activity replaces the reference.
        instance = this;
        EventBus.getInstance().init();
        // canSkip is false and no listener is given, so nothing is notified when the splash ends.
        playSplash();
        EventBus.getInstance().onCreate();
    }

    private void playSplash() {
        VideoPlayer.Play(this, "Logo.mp4", false, null);
    }

    @Override
    protected void onStop() {
        Log.d("ANE", "NativeExtension onStop");
        // EventBus is notified of each step only after the superclass has handled it.
        super.onStop();
        EventBus.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("ANE", "NativeExtension onDestroy");
        super.onDestroy();
        EventBus.getInstance().onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d("ANE", "NativeExtension onResume");
        super.onResume();
        EventBus.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        Log.d("ANE", "NativeExtension onPause");
        super.onPause();
        EventBus.getInstance().onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getInstance().onRestart();
    }
}
