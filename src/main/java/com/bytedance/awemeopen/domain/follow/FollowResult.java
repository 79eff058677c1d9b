/*
 * Gson-mapped response for a follow call that adds the follow state to the inherited error number
 * and tips.
 */
package com.bytedance.awemeopen.domain.follow;

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2;
import com.google.gson.annotations.SerializedName;

public class FollowResult extends BaseResponse2 {

    /**
     * Stays -1 when the JSON has no is_follow field, which keeps it apart from any value the
     * server sends.
     */
    @SerializedName("is_follow")
    public int isFollow = -1;

    @Override
    public String toString() {
        return "FollowResult{" +
                "is_follow=" + isFollow +
                ", err_no=" + getErrNo() +
                ", err_tips='" + getErrTips() + '\'' +
                '}';
    }
}
