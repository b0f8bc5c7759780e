/*
 * Entry activity started with an intent from WeChat: it clears the app's databases through
 * MainActivity, passes the intent to WeChatModule, shows a toast if handling throws, and finishes
 * at once.
 */
package com.solrodex.mall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.leeorz.lib.utils.ToastUtil;
import com.theweflex.react.WeChatModule;
import com.solrodex.mall.MainActivity;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.cleanDatabases(this);
        try {
            WeChatModule.handleIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(this, "微信登录失败,请清除缓存...");
        }
        finish();
    }
}
