/*
 * Response envelope for every AppApi call: a numeric return code, a message and a typed payload,
 * held in plain fields with getters and setters.
 */
package com.solrodex.mall.api;

public class ApiResult<T> {
    private int rtnCode;
    private String msg;
    private T data;

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
