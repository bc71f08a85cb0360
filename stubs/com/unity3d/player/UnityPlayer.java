/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer: Unity is an engine and is not rebuilt here.
 * It holds only the two members that this project uses and logs each message the game would get.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
