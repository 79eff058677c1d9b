/*
 * Defines the body of the user-report request, with each field mapped to a snake_case JSON key
 * through Gson's SerializedName. The activity fills the ids, type, reason and part flags. It
 * leaves remark and imageUriList null.
 */
package com.garnomex.biz.user.report

import com.garnomex.lib.net.request.BaseRequest
import com.google.gson.annotations.SerializedName

class UserReportRequest : BaseRequest() {
    @SerializedName("object_id")
    var objectId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("denounce_type")
    var denounceType: Int? = null

    @SerializedName("violation_type")
    var violationType: String? = null

    @SerializedName("remark")
    var remark: String? = null

    @SerializedName("image_uri_list")
    var imageUriList: Collection<String>? = null

    @SerializedName("denounce_part_of_user_info")
    var denouncePartOfUserInfo: DenounceParts? = null

    /**
     * Flags marking which parts of the profile are reported; each defaults to false, so any part
     * the caller leaves unset is sent as not reported.
     */
    class DenounceParts {
        @SerializedName("does_denounce_user_name")
        var doesDenounceUserName: Boolean = false

        @SerializedName("does_denounce_self_intro")
        var doesDenounceSelfIntro: Boolean = false

        @SerializedName("does_denounce_avatar")
        var doesDenounceAvatar: Boolean = false

        @SerializedName("does_denounce_app_banner")
        var doesDenounceAppBanner: Boolean = false

        @SerializedName("does_denounce_web_banner")
        var doesDenounceWebBanner: Boolean = false
    }
}
