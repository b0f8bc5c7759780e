/*
 * Carries parameters from React Native into a native screen as an Android Parcelable, so they can
 * travel inside an Intent bundle. Every field starts with a non-null default (-1, empty strings,
 * 0) and is filled through the setters or by a JSON mapper. writeToParcel and the Parcel
 * constructor write and read the fields back. They must keep the same field order and types,
 * because a Parcel is read by position.
 */
package com.solrodex.mall.react.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RNParams implements Parcelable {
    /**
     * -1 marks that no id was set.
     */
    private int idNum = -1;
    private String title = "";
    private String videoUrl = "";
    private String topPic = "";
    private String audioUrl = "";
    private int isCollection = 0;
    private String jsonStr = "";

    public RNParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int, four strings, an int, then a
     * string. A new field has to be added to both methods at the same position.
     */
    protected RNParams(Parcel in) {
        idNum = in.readInt();
        title = in.readString();
        videoUrl = in.readString();
        topPic = in.readString();
        audioUrl = in.readString();
        isCollection = in.readInt();
        jsonStr = in.readString();
    }

    /**
     * Parcelable requires this factory; Android calls it to rebuild instances when a Bundle is
     * unpacked.
     */
    public static final Creator<RNParams> CREATOR = new Creator<RNParams>() {
        @Override
        public RNParams createFromParcel(Parcel in) {
            return new RNParams(in);
        }

        @Override
        public RNParams[] newArray(int size) {
            return new RNParams[size];
        }
    };

    public int getIdNum() {
        return idNum;
    }

    public void setIdNum(int idNum) {
        this.idNum = idNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTopPic() {
        return topPic;
    }

    public void setTopPic(String topPic) {
        this.topPic = topPic;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idNum);
        dest.writeString(title);
        dest.writeString(videoUrl);
        dest.writeString(topPic);
        dest.writeString(audioUrl);
        dest.writeInt(isCollection);
        dest.writeString(jsonStr);
    }
}
