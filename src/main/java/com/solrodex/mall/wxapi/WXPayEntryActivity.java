/*
 * Passes its incoming intent to WeChatModule and finishes at once, with no screen of its own.
 */
package com.solrodex.mall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXPayEntryActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeChatModule.handleIntent(getIntent());
        finish();
    }
}
