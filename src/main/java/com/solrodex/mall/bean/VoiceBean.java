/*
 * One entry of VoiceListData: a single content string with a getter and setter.
 */
package com.solrodex.mall.bean;

public class VoiceBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
