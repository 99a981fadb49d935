/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not here: a
 * plain view for UnityPlayerActivity to show, and UnitySendMessage, which writes each message
 * Unity would receive to the log under the tag "Unity" as "object.method message".
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i(TAG, object + "." + method + " " + message);
    }
}
