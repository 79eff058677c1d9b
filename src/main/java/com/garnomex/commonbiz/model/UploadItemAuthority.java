/*
 * Reads four authority settings as plain strings under the damaku, view, save and transmit keys.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadItemAuthority implements Serializable {

    @SerializedName("damaku")
    public String damaku;
    @SerializedName("view")
    public String view;
    @SerializedName("save")
    public String save;
    @SerializedName("transmit")
    public String transmit;

    /**
     * Structured forms for danmaku, transmit and save options; the outer fields are typed as
     * strings, so Gson does not fill these types from them.
     */
    static class Danmaku implements Serializable{

        @SerializedName("danmaku_close")
        public boolean danmakuClose;
    }

    static class Transmit implements Serializable{

        @SerializedName("no_modify")
        public String noModify;

        @SerializedName("no_trans")
        public String noTrans;
    }

    static class Save implements Serializable{

        @SerializedName("download")
        public boolean downLoad;

        @SerializedName("water_mark")
        public boolean waterMark;
    }
}
