/*
 * A hot search entry holding a word and an integer type, which Gson maps from the JSON names word
 * and type and which travels between components as a Parcelable. isEmpty reports whether the word
 * is missing. isEmpty, writeToParcel and createFromParcel each consult the hotfix proxy first.
 */
package com.garnomex.commonbiz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

public class HotSearchItem implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("word")
    private String word;

    @SerializedName("type")
    private int type;

    /**
     * This is the only constructor, and it reads word first and then type to match writeToParcel.
     */
    public HotSearchItem(Parcel in) {
        word = in.readString();
        type = in.readInt();
    }

    public String getWord() {
        return word;
    }

    public int getType() {
        return type;
    }

    /**
     * Empty means word is null or "". Type is never consulted, and the text is not trimmed, so a
     * word of "" with type 2 is empty while " " is not.
     */
    public boolean isEmpty() {
        // When the proxy reports the call as supported, its boxed Boolean result is unboxed and
        // returned instead.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19834);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String word = getWord();
        return word == null || word.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 19835).isSupported) {
            return;
        }
        dest.writeString(word);
        dest.writeInt(type);
    }

    /**
     * Android finds this static field by name; it rebuilds items through the Parcel constructor
     * unless the proxy supplies a result.
     */
    public static final Creator<HotSearchItem> CREATOR = new Creator<HotSearchItem>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public HotSearchItem createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 19833);
            if (result.isSupported) {
                return (HotSearchItem) result.result;
            }
            return new HotSearchItem(in);
        }

        @Override
        public HotSearchItem[] newArray(int size) {
            return new HotSearchItem[size];
        }
    };
}
