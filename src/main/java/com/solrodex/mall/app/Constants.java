/*
 * App-wide settings: the server base URL, fixed when the class loads, so mall.api must be set
 * before that; the image save folder; and a mutable WeChat app id.
 */
package com.solrodex.mall.app;

import android.os.Environment;

public class Constants {
    /**
     * 后台接口地址：系统属性 mall.api，未设置时为本机的后台服务
     */
    public static final String API = System.getProperty("mall.api", "http://localhost:8080/");

    /**
     * 保存图片的目录
     */
    public static final String DOWNLOAD_IMAGE_FILEPATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + "/mall/";

    /**
     * 微信 AppId，支付时由支付参数写入
     */
    public static String WECHAT_APP_ID = "";
}
