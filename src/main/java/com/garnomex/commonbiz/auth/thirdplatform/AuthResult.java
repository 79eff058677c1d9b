/*
 * Carries a successful sign-in back through the activity result: either an access token with an
 * expiry time or an authorization code, plus optional extras. It is Parcelable so it can be put
 * into the result intent. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.garnomex.commonbiz.auth.thirdplatform;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;

public class AuthResult implements Parcelable {
    private String mToken;
    private long mExpireTime;
    private Bundle mExtra;
    private String mAuthCode;

    /**
     * This path leaves mAuthCode and mExtra null.
     */
    public AuthResult(String token, long expireTime) {
        this.mExpireTime = expireTime;
        this.mToken = token;
    }

    /**
     * This path leaves mToken null and mExpireTime at 0.
     */
    public AuthResult(String authCode) {
        this.mAuthCode = authCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this,
                changeQuickRedirect, false, 17384).isSupported) {
            return;
        }
        // The order is long, string, string, bundle, mirrored by the Parcel constructor; changing
        // only one side misreads every later field.
        dest.writeLong(mExpireTime);
        dest.writeString(mToken);
        dest.writeString(mAuthCode);
        // Parcel accepts a null Bundle here, and readBundle then returns null, so a result without
        // extras round-trips as null.
        dest.writeBundle(mExtra);
    }

    public AuthResult(Parcel in) {
        mExpireTime = in.readLong();
        mToken = in.readString();
        mAuthCode = in.readString();
        // Passing this class's loader lets Parcelable or Serializable values stored in the extras
        // be rebuilt when they are read.
        mExtra = in.readBundle(AuthResult.class.getClassLoader());
    }

    public static final Creator<AuthResult> CREATOR = new Creator<AuthResult>() {
        @Override
        public AuthResult createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this,
                    changeQuickRedirect, false, 17383);
            if (result.isSupported) {
                return (AuthResult) result.result;
            }
            return new AuthResult(source);
        }

        @Override
        public AuthResult[] newArray(int size) {
            return new AuthResult[size];
        }
    };


    /**
     * Both overloads create the Bundle on first use. A repeated key replaces the earlier value,
     * whatever its type.
     */
    public void putExtra(String key, Serializable value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect,
                false, 17385).isSupported) {
            return;
        }
        if (mExtra == null) {
            mExtra = new Bundle();
        }
        mExtra.putSerializable(key, value);
    }

    public void putExtra(String key, Parcelable value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect,
                false, 17386).isSupported) {
            return;
        }
        if (mExtra == null) {
            mExtra = new Bundle();
        }
        mExtra.putParcelable(key, value);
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

    /**
     * Returns the live Bundle, so changes made through it alter this result. It is null if
     * putExtra was never called.
     */
    public Bundle getExtra() {
        return mExtra;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
