/*
 * Receives callbacks from the WeChat SDK after an auth, share or mini-program request, turns each
 * response into a JSON message for the Unity side, then closes itself. Both onCreate and
 * onNewIntent pass the incoming intent to the shared API object from WechatUtil, which calls back
 * onReq or onResp on this activity. onResp maps the response's transaction string to a numeric
 * action type, so the transaction names used when sending requests must match the fields declared
 * here. Both callbacks end in finish, so the activity closes once a callback has been handled.
 */
package com.zendebex.acwfj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.u3d.plugins.UnityAppInterface;
import com.u3d.plugins.WechatUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WXEntryActivity extends Activity  implements IWXAPIEventHandler  {
    private static String TAG = "MicroMsg.WXEntryActivity";
    /**
     * Transaction tags compared with baseResp.transaction in onResp, in declaration order they
     * give action types 0 through 7, and transaction_on_login gives 8.
     */
    public static String transaction_Get_Auth = "Get_Auth";
    public static String transaction_Share_Text = "Share_Text";
    public static String transaction_Share_Image = "Share_Image";
    public static String transaction_Share_Video = "Share_Video";
    public static String transaction_Share_Music = "Share_Music";
    public static String transaction_Share_Emoji = "Share_Emoji";
    public static String transaction_Share_WebPage = "Share_WebPage";
    public static String transaction_Share_File = "Share_File";
    public static String transaction_on_login = "transaction_on_login";
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // handleIntent dispatches to onReq or onResp on this activity, and any failure is only
            // printed, not rethrown.
            WechatUtil.GetAPI().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return this launch instead of the one
        // seen in onCreate.
        setIntent(intent);
        WechatUtil.GetAPI().handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
        // Requests coming from WeChat trigger no action, and the activity just closes.
        this.finish();
    }
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("wechat callback", baseResp.transaction);
        try {

            // Stays -1 when the transaction matches none of the tags, and that value is still sent
            // to Unity; for example, a transaction of "Share_Image" gives 2.
            int actiontype = -1;
            if (baseResp.transaction.equals(transaction_Get_Auth)) {
                actiontype = 0;
            } else if (baseResp.transaction.equals(transaction_Share_Text)) {
                actiontype = 1;
            } else if (baseResp.transaction.equals(transaction_Share_Image)) {
                actiontype = 2;
            } else if (baseResp.transaction.equals(transaction_Share_Video)) {
                actiontype = 3;
            } else if (baseResp.transaction.equals(transaction_Share_Music)) {
                actiontype = 4;
            } else if (baseResp.transaction.equals(transaction_Share_Emoji)) {
                actiontype = 5;
            } else if (baseResp.transaction.equals(transaction_Share_WebPage)) {
                actiontype = 6;
            } else if (baseResp.transaction.equals(transaction_Share_File)) {
                actiontype = 7;
            } else if (baseResp.transaction.equals(transaction_on_login))
            {
                actiontype = 8;
            }

            Log.e("wechat callback", "actiontype = " + actiontype);
            // Mini-program responses are picked out by response type, not by actiontype, and
            // forward only the extMsg string under the mini-program command.
            if(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM ==  baseResp.getType())//小程序返回特殊处理
            {
                String extra = ((WXLaunchMiniProgram.Resp)baseResp).extMsg;
                JSONObject objn = new JSONObject();
                objn.put("cmd",UnityAppInterface.CMD_WX_LAUNCH_MINIPROGRAM);
                objn.put("msg",extra);
                Log.e("wechat callback", "json19 = " + objn.toString());
                UnityAppInterface.SendMessageToUnity(objn.toString());
            }else {
                // Every other response carries its type, errCode, errStr, transaction and
                // actiontype, so the Unity side can tell success from failure by errCode.
                JSONObject obj = new JSONObject();
                obj.put("cmd",WechatUtil.WX_CMD);
                obj.put("type", baseResp.getType());
                obj.put("errCode", baseResp.errCode);
                obj.put("errStr", baseResp.errStr);
                obj.put("transaction", baseResp.transaction);
                obj.put("actiontype", actiontype);

                // Action types 0 and 8 both mean a login request, so the response is cast to
                // SendAuth.Resp to add the authorization code, state and locale fields.
                if (actiontype == 0 || actiontype == 8) {
                    SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
                    if (newResp != null) {
                        obj.put("code", newResp.code);
                        obj.put("url", newResp.url);
                        obj.put("state", newResp.state);
                        obj.put("lang", newResp.lang);
                        obj.put("country", newResp.country);
                    }

                }

              UnityAppInterface.SendMessageToUnity(obj.toString());
                Log.e("wechat callback", "jsonelse = " + obj.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing here happens whether or not a message reached Unity.
        this.finish();
    }
    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity from being garbage collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }

        }
    }
}
