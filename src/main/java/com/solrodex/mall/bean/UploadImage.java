/*
 * Payload of the AppApi upload calls: pic and type strings, with getters and setters.
 */
package com.solrodex.mall.bean;

public class UploadImage {
    private String pic;
    private String type;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
