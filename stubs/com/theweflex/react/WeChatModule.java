/*
 * Stand-in for the react-native-wechat package's native side. See README.
 */
package com.theweflex.react;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

/** Hands WeChat's responses to JS as the event "WeChat_Resp". */
public class WeChatModule extends ReactContextBaseJavaModule {
    /** The module of the newest React context: the one JS listens on. */
    private static WeChatModule current;

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        current = this;
    }

    @Override
    public String getName() {
        return "WeChat";
    }

    /** Reads the response that WeChat put in the intent's extras and sends it to JS. */
    public static void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (current == null || extras == null) {
            return;
        }
        int type = extras.getInt("_wxapi_command_type");
        BaseResp resp = type == ConstantsAPI.COMMAND_PAY_BY_WX ? new PayResp(extras) : new SendAuth.Resp(extras);
        JSONObject event = new JSONObject(true);
        event.put("type", type);
        event.put("errCode", resp.errCode);
        event.put("errStr", resp.errStr);
        if (resp instanceof SendAuth.Resp) {
            event.put("code", ((SendAuth.Resp) resp).code);
        }
        current.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("WeChat_Resp", event.toJSONString());
    }
}
