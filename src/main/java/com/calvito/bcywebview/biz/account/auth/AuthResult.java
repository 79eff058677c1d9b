/*
 * Holds a successful authorization as a Parcelable: either a token with its expiry time or an
 * authorization code, depending on the constructor, plus an optional Bundle of platform-specific
 * extras. AuthActivity puts it in its result intent on success.
 */
package com.calvito.bcywebview.biz.account.auth;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Desc: 授权返回信息
 * <p/>
 */
public class AuthResult implements Parcelable {
    private long mExpireTime;
    private String mToken;
    private String mAuthCode;
    private Bundle mExtra;

    /**
     * Fields the chosen constructor skips keep their defaults: a null code here, or a null token
     * and an expiry of 0 for the code-only form.
     */
    public AuthResult(String mToken, long mExpireTime) {
        this.mExpireTime = mExpireTime;
        this.mToken = mToken;
    }

    public AuthResult(String mAuthCode) {
        this.mAuthCode = mAuthCode;
    }

    /**
     * Reads in the order writeToParcel writes (long, string, string, bundle); the class loader
     * lets parcelable values in the extras be rebuilt.
     */
    public AuthResult(Parcel in){
        mExpireTime = in.readLong();
        mToken = in.readString();
        mAuthCode = in.readString();
        mExtra = in.readBundle(AuthResult.class.getClassLoader());
    }

    /**
     * The extras bundle is created on first use, so getExtra returns null until a value is put;
     * putting the same key again replaces the earlier value.
     */
    public void putExtra(@NonNull String key, Parcelable value) {
        if (mExtra == null) {
            mExtra = new Bundle();
        }
        mExtra.putParcelable(key, value);
    }

    public void putExtra(@NonNull String key, Serializable value) {
        if (mExtra == null) {
            mExtra = new Bundle();
        }
        mExtra.putSerializable(key, value);
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public String getToken() {
        return mToken;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mExpireTime);
        dest.writeString(mToken);
        dest.writeString(mAuthCode);
        dest.writeBundle(mExtra);
    }


    public static final Creator<AuthResult> CREATOR = new Creator<AuthResult>(){

        @Override
        public AuthResult createFromParcel(Parcel source) {
            return new AuthResult(source);
        }

        @Override
        public AuthResult[] newArray(int size) {
            return new AuthResult[size];
        }
    };

}
