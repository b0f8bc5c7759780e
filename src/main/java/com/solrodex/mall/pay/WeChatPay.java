/*
 * Starts a WeChat app payment from a JSON parameter string. It reads the app id and order fields
 * from the JSON, creates an IWXAPI for that id, and sends a PayReq only if the WeChat app is
 * installed. The app id is also written into the shared Constants.WECHAT_APP_ID, so later code
 * reading that constant sees the id from the most recent payment.
 */
package com.solrodex.mall.pay;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.leeorz.lib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solrodex.mall.app.Constants;

public class WeChatPay {

    private IWXAPI api;

    public void pay(Context context, String payParam) {
        JSONObject jsonObject = JSON.parseObject(payParam);

        // The global is set before the install check, so it changes even when the payment goes no
        // further.
        Constants.WECHAT_APP_ID = jsonObject.getString("appId");
        api = WXAPIFactory.createWXAPI(context, Constants.WECHAT_APP_ID);

        if (!api.isWXAppInstalled()) {
            ToastUtil.showShort(context, "你还没有安装微信...");
            return;
        }
        // 将该app注册到微信
        api.registerApp(Constants.WECHAT_APP_ID);
        // Each request field is copied from the JSON key of the same meaning; "package" goes into
        // packageValue because package is a reserved word in Java.
        PayReq payReq = new PayReq();
        payReq.appId = Constants.WECHAT_APP_ID;
        payReq.partnerId = jsonObject.getString("partnerId");
        payReq.prepayId = jsonObject.getString("prepayId");
        payReq.nonceStr = jsonObject.getString("nonceStr");
        payReq.timeStamp = jsonObject.getString("timeStamp");
        payReq.packageValue =jsonObject.getString("package");
        payReq.sign = jsonObject.getString("sign");
        payReq.extData = "app data";
        api.sendReq(payReq);
    }

}
