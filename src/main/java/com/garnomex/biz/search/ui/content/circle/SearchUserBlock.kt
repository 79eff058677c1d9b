/*
 * Shows one user row in search results using a UserInfoNoRightCard. createView inflates the row
 * layout, onViewCreated finds the card, and renderProps passes the card to the bindUserCard
 * extension. That extension reads the SearchUserProps fields that SearchBlocks filled from a
 * UserDetail. Each string setter on SearchUserProps calls PatchProxy first and skips the
 * assignment when the proxy reports isSupported.
 */
package com.garnomex.biz.search.ui.content.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.search.R
import com.garnomex.commonbiz.model.CyxRight
import com.garnomex.commonbiz.widget.infocard.UserInfoNoRightCard
import com.garnomex.lib.list.block.Block
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SearchUserBlock : Block<SearchUserBlock.SearchUserProps>() {
    companion object{
        var patchRedirect : ChangeQuickRedirect? = null
    }
    /**
     * Stays null if the inflated layout has no view with this id. In that case bindUserCard does
     * nothing.
     */
    private var userInfoCard: UserInfoNoRightCard? = null

    override fun createView(inflater: LayoutInflater, group: ViewGroup): View {
        PatchProxy.proxy(arrayOf(inflater, group), this, patchRedirect, false, 12225).run {
            if (isSupported) {
                return result as View
            }
        }
        return inflater.inflate(R.layout.search_user_tab_item, group, false)
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 12224).isSupported) {
            return
        }
        super.onViewCreated(view)
        userInfoCard = view.findViewById(R.id.search_user_info_card)
    }

    override fun renderProps(props: SearchUserProps) {
        if (PatchProxy.proxy(arrayOf(props), this, patchRedirect, false, 12226).isSupported) {
            return
        }
        // The props object drives the binding, so the card always reflects the props from the
        // latest render.
        props.bindUserCard(userInfoCard)
    }

    class SearchUserProps {
        companion object{
            var patchRedirect : ChangeQuickRedirect? = null
        }
        /**
         * A supported proxy result leaves the field at its previous or default value. The same
         * applies to every setter below, each with its own id.
         */
        var uname: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 12219).isSupported) {
                    return
                }
                field = value
            }
        var uid: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 12222).isSupported) {
                    return
                }
                field = value
            }
        var avatar: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 12221).isSupported) {
                    return
                }
                field = value
            }
        var searchInfo: String = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 12223).isSupported) {
                    return
                }
                field = value
            }
        /**
         * The default means props built without an explicit state show a Follow button.
         */
        var followState: String = "unfollow" //havefollow, unfollow, eachfollow
            set(value) {
                if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 12220).isSupported) {
                    return
                }
                field = value
            }
        var rights: List<CyxRight>? = null
        var valueUser: Boolean = false
        /**
         * Copied from UserDetail.logParam and may be null.
         */
        var logParam: String? = null
    }


}
