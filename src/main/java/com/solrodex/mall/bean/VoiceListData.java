/*
 * Payload of AppApi.getVoice: a list of VoiceBean entries, null until set.
 */
package com.solrodex.mall.bean;

import java.util.List;

public class VoiceListData {
    private List<VoiceBean> list;

    public List<VoiceBean> getList() {
        return list;
    }

    public void setList(List<VoiceBean> list) {
        this.list = list;
    }
}
