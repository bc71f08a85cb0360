/*
 * Robolectric tests that start WXEntryActivity with intents shaped like WeChat's callbacks and
 * check the JSON text that reaches Unity. fromWeChat builds each intent through the SDK's own
 * MMessageActV2.send, and finishes creates the activity from it. unityMessages then reads back
 * what the UnityPlayer stub logged under the "Unity" tag. Messages pile up in order within a test,
 * so each test reads them by index.
 */
package com.zendebex.acwfj.wxapi;

import static com.zendebex.acwfj.wxapi.WXEntryActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.u3d.plugins.UnityAppInterface;
import com.u3d.plugins.WechatUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // WechatUtil.GetAPI builds its cached API from UnityPlayer.currentActivity, so an activity
        // must be in place before the first callback is handled.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
    }

    /** Sends the bundle as the WeChat app does; returns the intent that starts the activity. */
    private Intent fromWeChat(Bundle bundle) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.launchMode = 1;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The shadow application records the activity that send started instead of launching it,
        // and returns that intent here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Adds the message token extra to the captured intent under its key before the activity
        // gets it.
        return intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    private Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return fromWeChat(bundle);
    }

    private boolean finishes(Intent intent) {
        // create() runs onCreate; the result is whether the activity asked to finish during it.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing();
    }

    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The stub logs "AndroidSDKListener.OnAndroidMessage " before the message, so cutting
            // at the first '{' keeps only the JSON. A message with no '{' makes indexOf return -1,
            // and substring(-1) throws.
            messages.add(item.msg.substring(item.msg.indexOf('{')));
        }
        return messages;
    }

    private static BaseResp resp(BaseResp resp, String transaction) {
        resp.transaction = transaction;
        return resp;
    }

    /**
     * Leaves the JSON unclosed so callers can append type-specific fields before the closing
     * brace; wxResp(2, 0, "t", 3) gives
     * {"cmd":"wx_resp","type":2,"errCode":0,"transaction":"t","actiontype":3.
     */
    private static String wxResp(int type, int errCode, String transaction, int actiontype) {
        return "{\"cmd\":\"" + WechatUtil.WX_CMD + "\",\"type\":" + type + ",\"errCode\":" + errCode
                + ",\"transaction\":\"" + transaction + "\",\"actiontype\":" + actiontype;
    }

    @Test
    public void loginReachesUnityWithItsCode() {
        String[] tags = {transaction_Get_Auth, transaction_on_login};
        for (int i = 0; i < 2; i++) {
            SendAuth.Resp login = (SendAuth.Resp) resp(new SendAuth.Resp(), tags[i]);
            login.code = "c";
            login.url = "u";
            login.state = "s";
            login.lang = "l";
            login.country = "n";
            assertTrue(finishes(fromWeChat(login)));
            // i * 8 expects actiontype 0 for transaction_Get_Auth and 8 for transaction_on_login;
            // type 1 is the login response.
            assertEquals(wxResp(1, 0, tags[i], i * 8)
                    + ",\"code\":\"c\",\"url\":\"u\",\"state\":\"s\",\"lang\":\"l\",\"country\":\"n\"}",
                    unityMessages().get(i));
        }
    }

    @Test
    public void shareReachesUnityWithItsActionType() {
        String[] tags = {"unknown", transaction_Share_Text, transaction_Share_Image, transaction_Share_Video,
                transaction_Share_Music, transaction_Share_Emoji, transaction_Share_WebPage, transaction_Share_File};
        for (int i = 0; i < tags.length; i++) {
            finishes(fromWeChat(resp(new SendMessageToWX.Resp(), tags[i])));
            // The expected actiontype is -1 for an unknown tag and the tag's position otherwise,
            // so Share_Text gives 1 and Share_File gives 7.
            assertEquals(wxResp(2, 0, tags[i], i == 0 ? -1 : i) + "}", unityMessages().get(i));
        }
    }

    @Test
    public void miniProgramReturnSendsOnlyItsExtMsg() {
        WXLaunchMiniProgram.Resp mini = (WXLaunchMiniProgram.Resp) resp(new WXLaunchMiniProgram.Resp(), "mini");
        mini.extMsg = "ext";
        assertTrue(finishes(fromWeChat(mini)));
        // A mini program's return carries only cmd and extMsg, with no type, errCode or
        // transaction.
        assertEquals("{\"cmd\":\"" + UnityAppInterface.CMD_WX_LAUNCH_MINIPROGRAM + "\",\"msg\":\"ext\"}",
                unityMessages().get(0));
    }

    @Test
    public void requestFromWeChatSendsNothing() {
        Bundle bundle = new Bundle();
        new GetMessageFromWX.Req().toBundle(bundle);
        // A request rather than a response still finishes the activity but sends Unity nothing.
        assertTrue(finishes(fromWeChat(bundle)));
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void secondCallbackReachesOnNewIntent() {
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(resp(new SendMessageToWX.Resp(), transaction_Share_Text))).create();
        Intent second = fromWeChat(resp(new SendMessageToWX.Resp(), transaction_Share_File));
        controller.newIntent(second);
        // The test expects the activity to take the second intent as its own and handle it, so its
        // message is the second one logged.
        assertSame(second, controller.get().getIntent());
        assertEquals(wxResp(2, 0, transaction_Share_File, 7) + "}", unityMessages().get(1));
    }

    @Test
    public void failedCallbacks() {
        // A cancelled login reaches Unity with its errCode and no code.
        BaseResp cancelled = resp(new SendAuth.Resp(), transaction_Get_Auth);
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        finishes(fromWeChat(cancelled));
        // errCode -2 is the cancel code; no code, url or other login fields follow it.
        assertEquals(wxResp(1, -2, transaction_Get_Auth, 0) + "}", unityMessages().get(0));

        // An intent that is not from WeChat, and a login tag on a share response, send nothing.
        finishes(new Intent(app, WXEntryActivity.class));
        assertTrue(finishes(fromWeChat(resp(new SendMessageToWX.Resp(), transaction_Get_Auth))));
        // Only the cancelled login was sent: the plain intent and the share response with a login
        // tag added nothing.
        assertEquals(1, unityMessages().size());
    }
}
