package com.solrodex.mall.bluetooth;

import android.app.Activity;

public class Activity_DeviceList extends Activity {
}
