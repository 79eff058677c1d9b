/*
 * Fills a UserInfoNoRightCard from SearchUserProps. It sets the avatar, name and intro text, then
 * picks the follow button state from followState.
 */
package com.garnomex.biz.search.ui.content.circle

import android.text.TextUtils
import com.garnomex.biz.search.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.widget.infocard.UserInfoNoRightCard
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Top-level redirect used only by bindUserCard. The companion objects in this package keep their
 * own.
 */
var patchRedirect: ChangeQuickRedirect? = null

fun SearchUserBlock.SearchUserProps.bindUserCard(card: UserInfoNoRightCard?) {
    if (PatchProxy.proxy(arrayOf(this, card), null, patchRedirect, true, 12227).isSupported) {
        return
    }
    // A null card makes the whole call do nothing.
    card?.let {
        it.setAvatar(avatar)
        it.setUserName(uname)
        it.setUserIntro(searchInfo)
        // no follow button state for the logged-in user's own card
        if (TextUtils.equals(SessionManager.getInstance().userSession.uid, uid)) {
            it.setBtnSelected(null)
        } else if (TextUtils.equals(followState, "unfollow")) {
            it.btnUnselectedText = it.context.getString(R.string.follow)
            it.setBtnSelected(false)
        } else if (TextUtils.equals(followState, "havefollow")) {
            it.btnSelectedText = it.context.getString(R.string.followed)
            it.setBtnSelected(true)
        } else if (TextUtils.equals(followState, "eachfollow")) {
            // havefollow and eachfollow both select the button and differ only in its label.
            it.btnSelectedText = it.context.getString((R.string.focus_eachother))
            it.setBtnSelected(true)
        }
    }
}
