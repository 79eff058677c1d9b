/*
 * Builds and shows the share menu for an item, then logs a share impression. The menu has three
 * groups: users to share with, share actions, and interaction actions. The interaction items
 * depend on whether the current session user owns the item. When viewStatus is 3, only the
 * interaction group is shown. Otherwise, the user group is rebuilt when updateShareUserList
 * delivers a user list.
 */
package com.garnomex.biz.item.detail.utils

import android.app.Activity
import android.text.TextUtils

import com.calvito.bcywebview.biz.share.content.params.ShareParamFactory
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.share.util.ShareMenuItemFactory
import com.garnomex.design.sharedialog.MenuGroup
import com.garnomex.design.sharedialog.MenuItem
import com.garnomex.design.sharedialog.ShareMenuDialog
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.cmc.CMC

fun showShareMenu(complex: Complex?, activity: Activity, trackHandler: ITrackHandler, position: String, menuListener: DetailMenuListener?) {
    // A null item shows nothing and logs nothing.
    if (complex == null) {
        return
    }
    val isNoDisplay = complex.viewStatus == 3

    val messageService: IMessageService = CMC.getService(IMessageService::class.java)

    val shareUserGroup = messageService.createShareItemWithUsersMenuGroup(activity, complex, null, trackHandler)

    val shareGroupItems = ArrayList<MenuItem>()
    // The repost entry is added only for repostable items and sits before the standard share
    // items.
    if (complex.repostable) {
        shareGroupItems.add(ItemActionMenus.instance.repostToMomentItem({
            menuListener?.repost()
        }))

    }
    shareGroupItems.addAll(ItemActionMenus.instance.buildItemShareItems(activity, complex, menuListener?.comment, trackHandler, position))
    val shareMenuGroup = MenuGroup(shareGroupItems)


    val stateGroupItems = ArrayList<MenuItem>()
    // Favor state is stored as a string, and only "true" counts as collected.
    val isStateFavor = TextUtils.equals(complex.user_favored, "true")
    stateGroupItems.add(ItemActionMenus.instance.collectItem(isStateFavor, {
        menuListener?.handleFavor()
    }))

    val url = ShareParamFactory.getItemPath(complex.item_id)
    stateGroupItems.add(ShareMenuItemFactory.createCopyLinkItem(url))

    // Users other than the owner get a report entry. The owner, matched by session uid, gets edit,
    // stick and delete entries instead.
    if (!TextUtils.equals(SessionManager.getInstance().userSession.uid, complex.uid)) {
        stateGroupItems.add(ItemActionMenus.instance.reportItem(activity, complex))
    } else {
        stateGroupItems.add(ItemActionMenus.instance.editItem(activity, complex))
        stateGroupItems.add(ItemActionMenus.instance.stickItem(activity, complex))
        stateGroupItems.add(ItemActionMenus.instance.deleteItem(activity, { menuListener?.deletePost() }))
    }
    val interactionMenuGroup = MenuGroup(stateGroupItems)

    // With viewStatus 3, the dialog has only the interaction group and no user list update is
    // requested.
    val shareMenuDialog = if (isNoDisplay) {
        ShareMenuDialog(activity, interactionMenuGroup)
    } else {
        val dialog = ShareMenuDialog(activity, shareUserGroup, shareMenuGroup, interactionMenuGroup)
        // The callback rebuilds the user group from the list it receives and resets all three
        // groups on the same dialog.
        CMC.getService(IMessageService::class.java).updateShareUserList {
            val newShareUserGroup = CMC.getService(IMessageService::class.java).createShareItemWithUsersMenuGroup(activity, complex, it, trackHandler)
            dialog.setMenuGroups(newShareUserGroup, shareMenuGroup, interactionMenuGroup)
        }
        dialog
    }

    shareMenuDialog.show()
    val event = Event.create("share_impression")
    // The wrapper adds share_type, item type, author id, item id and position to the event before
    // it is passed on through trackHandler.
    EventLogger.log(object : TrackHandlerWrapper(trackHandler){
        override fun handleTrackEvent(event: Event) {
            event.apply {
                addParams("share_type", "item")
                addParams("item_type", complex.type)
                addParams("author_id", complex.profile.uid)
                addParams("item_id", complex.item_id)
                addParams("position", position)
            }
        }
    }, event)
}
