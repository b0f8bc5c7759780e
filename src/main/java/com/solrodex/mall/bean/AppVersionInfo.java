/*
 * Payload of AppApi.getAppVersion inside ApiResult: an integer flag plus version, message and URL
 * strings, as plain fields with getters and setters.
 */
package com.solrodex.mall.bean;

public class AppVersionInfo {
    private int flag;
    private String version;
    private String msg;
    private String url;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
