/*
 * Describes a match-donation activity tied to a video; Gson maps it, and it is Serializable, so it
 * can be passed as one object. The helpers derive state from the fields. The finish check compares
 * the used amount with the total amount, so 500 used of 500 counts as finished, and so does the
 * case where both are null. The expiry check treats a null flag as not expired. Donation is
 * enabled only when the sponsor name is non-empty. equals and hashCode are written out by hand so
 * that the IntArray range is compared and hashed by content.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * organizationSecId has no default, so Kotlin generates no no-argument constructor, and code that
 * builds this class must pass that field.
 */
data class WelfareActivity(
    @SerializedName("title") val title: String? = "", // 配捐title
    @SerializedName("description") val description: String? = "", // 捐的banner描述文案
    @SerializedName("proj_id") val projectId: Long = -1, // 项目Id
    @SerializedName("proj_name") val projectName: String? = "", // 项目名称
    @SerializedName("proj_schema_url") val projectSchema: String? = null, // 项目详细页
    @SerializedName("org_short_name") val organizationName: String? = null, // 组织名称
    @SerializedName("org_aweme_user_id") val organizationId: Long? = null, // 组织user_id
    @SerializedName("org_aweme_sec_user_id") val organizationSecId: String?, // 组织sec_user_id
    @SerializedName("match_donate_money") val donateMoney: Long? = null, // 配捐额度
    @SerializedName("match_donate_sponsor") val donateSponsor: String? = null, // 配捐人
    @SerializedName("match_donate_range") val donateRange: IntArray? = null, // 捐赠人群
    @SerializedName("match_donate_deadline") val donateDeadline: String? = null, // 截止日期
    @SerializedName("used_match_donate_money") val usedDonateMoney: Long? = null, // 已使用的配捐额度
    @SerializedName("match_donate_user_cnt") val donateUserCount: Long? = null, // 参与次数
    @SerializedName("new_match_donate_user") val newMatchDonateUser: Boolean? = null, // true代表是新用户触发的，false代表非新用户触发
    @SerializedName("match_donate_expired") val expired: Boolean? = null // 代表活动是否过期
) : Serializable {

    /***
     * 配捐活动是否结束
     * @return 是否结束
     */
    fun isWelfareActivityFinish() = usedDonateMoney == donateMoney

    /***
     * 配捐活动是否过期
     * @return 是否已经过期
     */
    fun isWelfareActivityExpired() = expired == true

    /***
     * 是否使能配捐活动
     *
     * @return 此次视频是否可以进行配捐活动
     */
    fun isMatchDonateEnable() = !donateSponsor.isNullOrEmpty()

    // donateRange is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null javaClass, so null returns false here.
        if (javaClass != other?.javaClass) return false

        // Casts other to WelfareActivity so the field checks below compile.
        other as WelfareActivity

        if (title != other.title) return false
        if (description != other.description) return false
        if (projectId != other.projectId) return false
        if (projectName != other.projectName) return false
        if (projectSchema != other.projectSchema) return false
        if (organizationName != other.organizationName) return false
        if (organizationId != other.organizationId) return false
        if (organizationSecId != other.organizationSecId) return false
        if (donateMoney != other.donateMoney) return false
        if (donateSponsor != other.donateSponsor) return false
        // Both null counts as equal and one null counts as unequal; otherwise contentEquals
        // compares element by element, so [1, 2] equals a separate [1, 2] array.
        if (donateRange != null) {
            if (other.donateRange == null) return false
            if (!donateRange.contentEquals(other.donateRange)) return false
        } else if (other.donateRange != null) return false
        if (donateDeadline != other.donateDeadline) return false
        if (usedDonateMoney != other.usedDonateMoney) return false
        if (donateUserCount != other.donateUserCount) return false
        if (newMatchDonateUser != other.newMatchDonateUser) return false
        // Null and false are unequal here, even though the expiry helper treats them the same way.
        return expired == other.expired
    }

    override fun hashCode(): Int {
        // Starts from title's hash (0 if title is null), then folds in each field in declaration
        // order with the multiplier 31; the field set must match equals.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        // projectId is a non-null Long, so it is hashed without a null check.
        result = 31 * result + projectId.hashCode()
        result = 31 * result + (projectName?.hashCode() ?: 0)
        result = 31 * result + (projectSchema?.hashCode() ?: 0)
        result = 31 * result + (organizationName?.hashCode() ?: 0)
        result = 31 * result + (organizationId?.hashCode() ?: 0)
        result = 31 * result + (organizationSecId?.hashCode() ?: 0)
        result = 31 * result + (donateMoney?.hashCode() ?: 0)
        result = 31 * result + (donateSponsor?.hashCode() ?: 0)
        // contentHashCode pairs with contentEquals in equals, so arrays with equal content hash
        // alike; a null range adds 0.
        result = 31 * result + (donateRange?.contentHashCode() ?: 0)
        result = 31 * result + (donateDeadline?.hashCode() ?: 0)
        result = 31 * result + (usedDonateMoney?.hashCode() ?: 0)
        result = 31 * result + (donateUserCount?.hashCode() ?: 0)
        result = 31 * result + (newMatchDonateUser?.hashCode() ?: 0)
        result = 31 * result + (expired?.hashCode() ?: 0)
        return result
    }
}
