/*
 * Response model carrying an error code and tip text, filled by Gson from err_no and err_tips. It
 * can travel through a Parcel or through Java serialization.
 */
package com.ss.android.article.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.utils.commonutils.keep.KeepMarker;
import com.google.gson.annotations.SerializedName;
import com.ss.android.article.common.http.ErrorResponse;

import java.io.Serializable;

public class ActionResponse implements Parcelable, KeepMarker, ErrorResponse, Serializable {
	private static final long serialVersionUID = -3421113862435896477L;

	@SerializedName("err_no")
	public int mErrorCode;
	
	@SerializedName("err_tips")
	public String mErrorTips;
	
	@Override
	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String getErrorTips() {
		return mErrorTips;
	}

	@Override
    public int describeContents() {
        return 0;
    }

	/**
	 * Writes the code and then the tips; the Parcel constructor must read them back in exactly
	 * this order, or the fields are misread.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mErrorCode);
        out.writeString(mErrorTips);
    }

	public static final Parcelable.Creator<ActionResponse> CREATOR = new Parcelable.Creator<ActionResponse>() {
        @Override
        public ActionResponse createFromParcel(Parcel in) {
            return new ActionResponse(in);
        }

        @Override
        public ActionResponse[] newArray(int size) {
            return new ActionResponse[size];
        }
    };

    /**
     * Leaves mErrorCode at 0 and mErrorTips null until a caller or Gson sets them.
     */
    public ActionResponse() {
    	
    }
    
	/**
	 * Reads the int first and then the string, mirroring writeToParcel.
	 */
	protected ActionResponse(Parcel in) {
        mErrorCode = in.readInt();
        mErrorTips = in.readString();
    }
}
