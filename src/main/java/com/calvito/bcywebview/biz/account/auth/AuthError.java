/*
 * Carries an authorization failure between components as a Parcelable: a numeric code, a message
 * and a readable message, any of which a constructor may leave unset.
 */
package com.calvito.bcywebview.biz.account.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthError implements Parcelable {

	public static final int ERROR_3RD_PLATFORM = -1;

	/**
	 * Constructors that take no code keep this default, so getCode returns ERROR_3RD_PLATFORM for
	 * them; messages that are not given stay null.
	 */
	private int mCode = ERROR_3RD_PLATFORM;
	private String mMessage;
	private String mReadableMessage;


	public AuthError(int mCode, String mMessage, String mReadableMessage) {
		this.mCode = mCode;
		this.mMessage = mMessage;
		this.mReadableMessage = mReadableMessage;
	}

	public AuthError(int mCode, String mMessage) {
		this.mCode = mCode;
		this.mMessage = mMessage;
	}
	
	public AuthError(String mMessage, String mReadableMessage) {
		this.mMessage = mMessage;
		this.mReadableMessage = mReadableMessage;
	}

	public AuthError(String mMessage) {
		this.mMessage = mMessage;
	}

	public AuthError(int mCode) {
		this.mCode = mCode;
	}

	/**
	 * Reads fields in the order writeToParcel writes them (int, string, string); changing one side
	 * without the other misreads every later field.
	 */
	public AuthError(Parcel in){
		mCode = in.readInt();
		mMessage = in.readString();
		mReadableMessage = in.readString();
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
		dest.writeInt(mCode);
		dest.writeString(mMessage);
		dest.writeString(mReadableMessage);
	}

	public static final Creator<AuthError> CREATOR = new Creator<AuthError>(){

		@Override
		public AuthError createFromParcel(Parcel source) {
			return new AuthError(source);
		}

		@Override
		public AuthError[] newArray(int size) {
			return new AuthError[size];
		}
	};
}
