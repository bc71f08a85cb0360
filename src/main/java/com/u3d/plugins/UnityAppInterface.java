package com.u3d.plugins;

import com.unity3d.player.UnityPlayer;

/**
 * Hands messages from the Android side to the Unity game.
 */
public class UnityAppInterface {
    /** The game object that receives every message, and its method. */
    public static final String UNITY_GAME_OBJECT = "AndroidSDKListener";
    public static final String UNITY_METHOD = "OnAndroidMessage";
    /** The "cmd" value for a mini program's return; it differs from WechatUtil.WX_CMD. */
    public static final String CMD_WX_LAUNCH_MINIPROGRAM = "wx_launch_miniprogram";

    public static void SendMessageToUnity(String message) {
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD, message);
    }
}
