package com.u3d.plugins;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

/**
 * Holds the app's one WeChat API, made on first use with the Unity game's activity.
 */
public class WechatUtil {
    /** The app id that WeChat's open platform gives the game. */
    public static final String APP_ID = "wx0000000000000000";
    /** The "cmd" value that marks a WeChat response (login, share) in the JSON sent to Unity. */
    public static final String WX_CMD = "wx_resp";

    private static IWXAPI api;

    public static IWXAPI GetAPI() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, APP_ID);
        }
        return api;
    }
}
