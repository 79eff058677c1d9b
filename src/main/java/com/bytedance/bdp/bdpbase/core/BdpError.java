/*
 * Error value of an integer code and a message that can travel in a Parcel. writeToParcel writes
 * the code and then the message, and the Parcel constructor reads them back in that same order,
 * turning a null message into an empty string. Equality and hash use only the code.
 */
package com.bytedance.bdp.bdpbase.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * bdp error
 */
public final class BdpError implements Parcelable {
    /**
     * Creator the framework uses to rebuild errors from a Parcel; each override delegates to the
     * helper above it.
     */
    public static final Creator<BdpError> CREATOR = new Creator<BdpError>() {
        public BdpError createBdpError(Parcel in) {
            return new BdpError(in);
        }

        public BdpError[] createBdpErrorArray(int size) {
            return new BdpError[size];
        }

        @Override
        public BdpError createFromParcel(Parcel parcel) {
            return this.createBdpError(parcel);
        }

        @Override
        public BdpError[] newArray(int i) {
            return this.createBdpErrorArray(i);
        }
    };
    private int code;
    private String msg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, int flags) {
        parcel.writeInt(this.code);
        parcel.writeString(this.msg);
    }

    public String toString() {
        return "code:" + this.code + ", msg:" + this.msg;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }

    //Used for copy objects
    public final BdpError copy(int code, String msg) {
        // Builds a new error from the arguments alone; this instance's fields are not read.
        return new BdpError(code, msg);
    }

    /**
     * Messages are ignored, so BdpError(1, "a") equals BdpError(1, "b"); hashCode returns the code
     * to stay consistent with this.
     */
    public boolean equals(Object other) {
        return this == other || other instanceof BdpError &&
                this.code == ((BdpError) other).code;
    }

    @Override
    public int hashCode() {
        return this.code;
    }

    public BdpError(Parcel parcel) {
        // Arguments are evaluated left to right, so the int is read before the string, matching
        // the order used in writeToParcel.
        this(parcel.readInt(), readMsg(parcel));
    }

    public BdpError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    //Reads the message once, empty when absent
    private static String readMsg(Parcel parcel) {
        String msg = parcel.readString();
        return msg == null ? "" : msg;
    }
}
