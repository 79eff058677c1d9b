/*
 * Describes why a sign-in failed: a numeric code, a technical message and an optional user-facing
 * message. It is Parcelable so it can travel back to the caller inside the result intent.
 */
package com.garnomex.commonbiz.auth.thirdplatform;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AuthError implements Parcelable {
    public static final int ERROR_3RD_PLATFORM = -1;

    private String mMessage;
    /**
     * Constructors that take no code leave this at ERROR_3RD_PLATFORM (-1). For example, new
     * AuthError("x") reports code -1.
     */
    private int mCode = ERROR_3RD_PLATFORM;
    private String mReadableMessage;

    public AuthError(String message) {
        this.mMessage = message;
    }

    public AuthError(int code) {
        this.mCode = code;
    }

    public AuthError(int code, String message) {
        this.mCode = code;
        this.mMessage = message;
    }

    public AuthError(String message, String readableMessage) {
        this.mMessage = message;
        this.mReadableMessage = readableMessage;
    }

    public AuthError(int code, String message, String readableMessage) {
        this.mCode = code;
        this.mMessage = message;
        this.mReadableMessage = readableMessage;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getReadableMessage() {
        return mReadableMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect
                , false, 17379).isSupported) {
            return;
        }
        // The write order is int, string, string. It must match the read order in the Parcel
        // constructor below, or fields come back shifted.
        dest.writeInt(mCode);
        dest.writeString(mMessage);
        dest.writeString(mReadableMessage);
    }

    public AuthError(Parcel in) {
        mCode = in.readInt();
        mMessage = in.readString();
        mReadableMessage = in.readString();
    }

    /**
     * Parcelable requires this public CREATOR field to rebuild instances from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<AuthError> CREATOR = new Creator<AuthError>() {
        @Override
        public AuthError createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this,
                    changeQuickRedirect, false, 17378);
            if (result.isSupported) {
                return (AuthError) result.result;
            }
            return new AuthError(source);
        }

        @Override
        public AuthError[] newArray(int size) {
            return new AuthError[size];
        }
    };

    public static ChangeQuickRedirect changeQuickRedirect;
}
