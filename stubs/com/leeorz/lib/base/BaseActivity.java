/*
 * Stand-in for the com.leeorz.lib base library, which no registry serves. See README.
 */
package com.leeorz.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.leeorz.lib.app.AppConfig;
import com.leeorz.lib.app.AppManager;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.DEVICE_ID == null) {
            AppConfig.init(this);
        }
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    public void gotoActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }
}
