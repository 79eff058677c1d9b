/*
 * Collects eighteen header values, from text and counts to author details, lists of users, images,
 * tags and rights, and follow flags, in a data class with hand-written equals, hashCode and
 * toString. Each method first asks PatchProxy.proxy, passing changeQuickRedirect, and returns the
 * proxy's result when isSupported is true. Otherwise it falls back to comparing, hashing or
 * printing every property in declaration order. Only isValueUser is a var, so it is the one value
 * that can change after construction.
 */
package com.garnomex.biz.item.groupask.state

import com.garnomex.commonbiz.model.AtUser
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.model.Multi
import com.garnomex.commonbiz.model.TagDetail
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Defaulted parameters are mixed in with required ones. Callers that leave out isChecking,
 * avatarUrl or cyxRights must pass the later arguments by name.
 */
data class GaskDetailHeaderData(
    val title: String?,
    val intro: String?,
    val gid: String?,
    val uid: String?,
    val memberNum: String?,
    val postNum: String?,
    val editorStatue: String?,
    val isChecking: Boolean = false,
    val atUsers: List<AtUser>?,
    val imageUrlList: List<Multi>?,
    val tagList: List<TagDetail>?,
    val avatarUrl: String = "",
    val cyxRights: List<CyxRight>? = null,
    val userTagList: List<String>?,
    val userName: String = "",
    val postTime: String = "",
    val isFollowed: Boolean = false,
    var isValueUser: Boolean = false
) {

    companion object {
        /**
         * JvmField makes this a static field on the outer class, shared by every instance and
         * settable directly from Java.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy(
            arrayOf(other),
            this,
            changeQuickRedirect,
            false,
            8581
        )
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true

        if (other !is GaskDetailHeaderData) return false


        if (title != other.title) return false
        if (intro != other.intro) return false
        if (gid != other.gid) return false
        if (uid != other.uid) return false
        if (memberNum != other.memberNum) return false
        if (postNum != other.postNum) return false
        if (editorStatue != other.editorStatue) return false
        if (isChecking != other.isChecking) return false
        // List properties are compared with the lists' own equals, so the result also depends on
        // how AtUser, Multi, TagDetail and CyxRight define equality. A null list never equals an
        // empty one.
        if (atUsers != other.atUsers) return false
        if (imageUrlList != other.imageUrlList) return false
        if (tagList != other.tagList) return false
        if (avatarUrl != other.avatarUrl) return false
        if (cyxRights != other.cyxRights) return false
        if (userTagList != other.userTagList) return false
        if (userName != other.userName) return false
        if (postTime != other.postTime) return false
        if (isFollowed != other.isFollowed) return false
        // isValueUser is mutable yet part of equals and hashCode. Setting it on an instance
        // already stored in a hash-based collection leaves the instance filed under its old hash.
        if (isValueUser != other.isValueUser) return false

        return true
    }

    override fun hashCode(): Int {
        val proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            8580
        )
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        // The nullable properties fall back to 0, while avatarUrl, userName and postTime are
        // non-null and hash directly. For example, title null and then intro null give 0, then
        // 31*0+0 = 0.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (intro?.hashCode() ?: 0)
        result = 31 * result + (gid?.hashCode() ?: 0)
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (memberNum?.hashCode() ?: 0)
        result = 31 * result + (postNum?.hashCode() ?: 0)
        result = 31 * result + (editorStatue?.hashCode() ?: 0)
        result = 31 * result + (if (isChecking) 1 else 0)
        result = 31 * result + (atUsers?.hashCode() ?: 0)
        result = 31 * result + (imageUrlList?.hashCode() ?: 0)
        result = 31 * result + (tagList?.hashCode() ?: 0)
        result = 31 * result + avatarUrl.hashCode()
        result = 31 * result + (cyxRights?.hashCode() ?: 0)
        result = 31 * result + (userTagList?.hashCode() ?: 0)
        result = 31 * result + userName.hashCode()
        result = 31 * result + postTime.hashCode()
        result = 31 * result + (if (isFollowed) 1 else 0)
        result = 31 * result + (if (isValueUser) 1 else 0)
        return result
    }

    override fun toString(): String {
        val proxy = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            8582
        )
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // Prints all eighteen properties in declaration order, with each list rendered by its own
        // toString.
        return "GaskDetailHeaderData(title=$title, intro=$intro, gid=$gid, uid=$uid, memberNum=$memberNum, postNum=$postNum, editorStatue=$editorStatue, isChecking=$isChecking, atUsers=$atUsers, imageUrlList=$imageUrlList, tagList=$tagList, avatarUrl=$avatarUrl, cyxRights=$cyxRights, userTagList=$userTagList, userName=$userName, postTime=$postTime, isFollowed=$isFollowed, isValueUser=${this.isValueUser})"
    }
}
