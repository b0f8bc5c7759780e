package com.solrodex.mall.ui.scan;

import android.app.Activity;

public class ScanActivity extends Activity {
}
