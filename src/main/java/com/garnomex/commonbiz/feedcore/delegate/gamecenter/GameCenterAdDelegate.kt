/*
 * Displays one kind of game-center card in a block-based feed list and handles what the user does
 * with it. It accepts raw-data cards of card type 5 and builds each one from four blocks. Actions
 * from those blocks become deep-link navigation, block state changes, a dislike dialog or
 * analytics events. The card, entrance and download events take their game parameters from the
 * holder's Feed in attachGameParams and their page source from the holder's context. The dislike
 * path runs from forbidItem through a dialog to two listeners, which report to GameCenterService
 * and, on success, remove the item from the ListController and log a card action. Nearly every
 * method first passes its arguments to PatchProxy.proxy; when the result is supported, the method
 * returns that result, or stops, instead of running its own body.
 */
package com.garnomex.commonbiz.feedcore.delegate.gamecenter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.deeplink.DeepLinkRouter
import com.garnomex.commonbiz.dialog.game.GameDislikeDialog
import com.garnomex.commonbiz.feedcore.FeedCoreAgency
import com.garnomex.commonbiz.feedcore.FeedCoreConstants
import com.garnomex.commonbiz.feedcore.block.gamecenter.GameCenterBottomBlock
import com.garnomex.commonbiz.feedcore.block.gamecenter.GameCenterImageBlock
import com.garnomex.commonbiz.feedcore.block.gamecenter.GameCenterTextBlock
import com.garnomex.commonbiz.feedcore.block.gamecenter.GameCenterTopBlock
import com.garnomex.commonbiz.feedcore.converter.gamecenter.GameCenterFeedConverters
import com.garnomex.commonbiz.feedcore.service.GameCenterService
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.GameTag
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.IPage
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockListDelegate
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Declares no fields of its own outside the companion; per-card state lives on the Feed
 * (isImpressed) and in the holder's blocks.
 */
class GameCenterAdDelegate : BlockListDelegate<Feed>() {

    /**
     * Matches only when tl_type is "rawdata_card", rawDataCardDetail is non-null and its cardType
     * is 5. The null check comes before the cardType read, so a card without detail returns false
     * instead of being dereferenced; a rawdata_card whose detail has cardType 4 also returns
     * false.
     */
    override fun accept(data: Feed, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, position), this, patchRedirect, false, 17881)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return "rawdata_card" == data.tl_type && data.rawDataCardDetail != null
                && 5 == data.rawDataCardDetail.cardType
    }

    /**
     * The unchecked cast applies to the proxy result, which is taken to be a block list; otherwise
     * four blocks are returned in top, text, image, bottom order, each paired with its matching
     * converter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createBlocks(data: Feed?, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, patchRedirect, false, 17878)
        if (result.isSupported) {
            return result.result as List<Block<*>>
        }
        // Called ahead of the getBlock calls, so the converters are bound with this feed before
        // any block receives them; a null feed is passed on unchecked.
        GameCenterFeedConverters.bind(data)
        return listOf(
                blockManager.getBlock(GameCenterTopBlock::class.java, GameCenterFeedConverters.CommerceTop),
                blockManager.getBlock(GameCenterTextBlock::class.java, GameCenterFeedConverters.CommerceText),
                blockManager.getBlock(GameCenterImageBlock::class.java, GameCenterFeedConverters.CommerceImage),
                blockManager.getBlock(GameCenterBottomBlock::class.java, GameCenterFeedConverters.CommerceBottom)
        )
    }

    /**
     * After the base binding, forces the card's item view background to white; the delegate's
     * context is cast to a non-null Context here, so a context must be set by the time the card is
     * bound.
     */
    override fun onBindViewHolder(holder: BlockViewHolder<Feed>, data: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, data), this, patchRedirect, false, 17872).isSupported) {
            return
        }
        super.onBindViewHolder(holder, data)
        holder.itemView.setBackgroundColor(
                ContextCompat.getColor(context as Context, R.color.white)
        )
    }

    /**
     * Lets the base class see the action first, then dispatches on its type; after the proxy check
     * it returns true whatever the action, including null or unrecognised types. VIDEO_STATE and
     * VIDEO_STATE_SYNC are handled identically.
     */
    override fun onViewAction(holder: BlockViewHolder<Feed>, action: Action?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(holder, action), this, patchRedirect, false, 17866)
        if (result.isSupported) {
            return result.result as Boolean
        }
        super.onViewAction(holder, action)
        // Both values are null when the holder has no data or no card detail; openSchema and the
        // video check below accept null.
        val cardDetail = holder.data?.rawDataCardDetail
        val gameCenterFeed = cardDetail?.gameCenterFeed
        when (action?.type) {
            FeedCoreConstants.ActionType.DISLIKE -> forbidItem(holder)
            FeedCoreConstants.ActionType.CARD_CLICK -> {
                openSchema(gameCenterFeed?.schema)
                // A card with a non-empty video is logged as card action 2; otherwise, including
                // when video or the feed is null, the click is logged as gc_entrance_click.
                if (!TextUtils.isEmpty(gameCenterFeed?.video))
                    sendCardEvent(holder, getPageSource(holder.context), 2)
                else
                    logEntranceEvent(holder, "gc_entrance_click")
            }
            FeedCoreConstants.ActionType.TAG_CLICK -> {
                // The payload must be a GameTag; from_source becomes the page source, an
                // underscore and the tag name, e.g. on a detail page with tag name RPG it is
                // detail_relevant_RPG, logged as action 1.
                if (action!!.payload != null && action.payload is GameTag) {
                    val tag = action.payload as GameTag
                    openSchema(tag.schema)
                    sendCardEvent(holder, getPageSource(holder.context) + "_" + tag.tagName, 1)
                }
            }
            FeedCoreConstants.ActionType.DOWNLOAD_CLICK -> {
                // The payload string is passed on unchanged as the download status; payloads of
                // other types are ignored.
                if (action!!.payload != null && action.payload is String) {
                    logDownloadClick(holder, action.payload as String)
                }
            }
            FeedCoreConstants.ActionType.VIDEO_STATE -> {
                // A Boolean payload is forwarded to the top block as the playing flag; a missing
                // or non-Boolean payload changes nothing.
                if (action!!.payload != null && action.payload is Boolean) {
                    updateTopBlock(action.payload as Boolean, holder.blocks)
                }
            }
            FeedCoreConstants.ActionType.VIDEO_STATE_SYNC -> {
                if (action!!.payload != null && action.payload is Boolean) {
                    updateTopBlock(action.payload as Boolean, holder.blocks)
                }
            }
        }
        return true
    }

    /**
     * Shows or hides the bottom block to match the in-window flag, then logs gc_entrance_show the
     * first time a feed is in the window; inScreen goes only to the base class.
     */
    override fun onViewVisibilityChanged(holder: BlockViewHolder<Feed>, inWindow: Boolean, inScreen: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, inWindow, inScreen), this, patchRedirect, false, 17874).isSupported) {
            return
        }
        super.onViewVisibilityChanged(holder, inWindow, inScreen)
        updateBottomBlock(holder.blocks, inWindow)
        val feed = holder.data
        if (feed != null && inWindow) {
            // isImpressed is stored on the Feed, so a feed scrolled away and back, or rebound to
            // another holder, is logged once; the flag is tested before it is set, and it is set
            // to true again on later in-window calls.
            if (!feed.isImpressed)
                logEntranceEvent(holder, "gc_entrance_show")
            feed.isImpressed = true
        }
    }

    /**
     * Maps playing to 1 and not playing to -1 for updatePlayState, and stops after the first
     * GameCenterTopBlock, so any later top block in the list is not updated.
     */
    private fun updateTopBlock(playing: Boolean, blocks: List<Block<*>>) {
        if (PatchProxy.proxy(arrayOf<Any?>(playing, blocks), this, patchRedirect, false, 17882).isSupported) {
            return
        }
        for (block in blocks) {
            if (block is GameCenterTopBlock) {
                block.updatePlayState(if (playing) 1L else -1L)
                break
            }
        }
    }

    /**
     * Unlike updateTopBlock, scans the whole list and updates every GameCenterBottomBlock it
     * finds.
     */
    private fun updateBottomBlock(blocks: List<Block<*>>, isVisible: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(blocks, isVisible), this, patchRedirect, false, 17875).isSupported) {
            return
        }
        for (block in blocks) {
            if (block is GameCenterBottomBlock) {
                block.setVisible(isVisible)
            }
        }
    }

    /**
     * A null schema does nothing; a non-null one is parsed as a Uri and opened through
     * DeepLinkRouter with the delegate's context, which must be non-null for the cast to succeed.
     */
    private fun openSchema(schema: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(schema), this, patchRedirect, false, 17871).isSupported) {
            return
        }
        schema?.let { DeepLinkRouter.open(context as Context, Uri.parse(schema), false) }
    }

    /**
     * 不喜欢：弹出“已玩过”/“不喜欢该游戏”的选项
     */
    @Checkpoint(value = "login", action = "dislike", position = "card_header", force = true)
    private fun forbidItem(holder: ListViewHolder<Feed>) {
        // Returns without showing a dialog when the holder has no card detail, when the delegate
        // context's baseContext is not an Activity, or when no controller is attached. The dialog
        // needs the Activity, and the listeners need the controller to remove the item.
        if (PatchProxy.proxy(arrayOf<Any?>(holder), this, patchRedirect, false, 17876).isSupported) {
            return
        }
        val data = holder.getData()
        val cardDetail = data?.rawDataCardDetail ?: return
        val context = context?.baseContext
        if (context !is Activity) {
            return
        }
        val controller = controller ?: return
        // This dislike event is logged as soon as the dialog opens, before any option is chosen,
        // and carries none of the parameters added by attachGameParams.
        EventLogger.log(holder, Event.create("dislike"))
        // Both listeners receive the same feed, card detail, activity, controller and holder; they
        // differ only in the reason text they report and the dislike reason they log (1 for
        // played, 2 for dislike).
        GameDislikeDialog.Builder(context)
                .addOption(GameDislikeDialog.OPTION_PLAYED)
                .addOption(GameDislikeDialog.OPTION_DISLIKE)
                .setPlayedClickListener(PlayedClickListener(this, data,
                        cardDetail, context, controller, holder))
                .setDislikeClickListener(DislikeClickListener(this, data,
                        cardDetail, context, controller, holder))
                .build().show()
    }

    /**
     * Builds a gc_card_actions event with from_source and the action code, adds the game
     * parameters, and adds dislike_reason only when one is given. The dislike listeners pass 1 or
     * 2, and the click paths never pass one.
     */
    private fun sendCardEvent(holder: ListViewHolder<Feed>, fromSource: String?, action: Int, dislikeReason: Int? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, fromSource, action, dislikeReason), this, patchRedirect, false, 17883).isSupported) {
            return
        }
        val event = Event.create("gc_card_actions")
                .addParams("from_source", fromSource)
                .addParams("action", action)
        attachGameParams(event, holder)

        //action: 1-查看-点击, 2-查看-直玩, 3-不喜欢
        if (dislikeReason != null) {
            event.addParams("dislike_reason", dislikeReason)
        }
        EventLogger.log(holder, event)
    }

    /**
     * Used for both gc_entrance_show and gc_entrance_click; tl_type is reported as
     * game_search_card, not the feed's own tl_type.
     */
    private fun logEntranceEvent(holder: ListViewHolder<Feed>, eventName: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, eventName), this, patchRedirect, false, 17869).isSupported) {
            return
        }
        val event = Event.create(eventName)
                .addParams("tl_type", "game_search_card")
                .addParams("from_source", getPageSource(holder.context))
        attachGameParams(event, holder)
        EventLogger.log(holder, event)
    }

    /**
     * Takes the first game tag's id, or 0 when the tag list is null or empty, and adds it as
     * tag_id; event is reassigned from the value that addParams returns.
     */
    private fun logDownloadClick(holder: ListViewHolder<Feed>, status: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, status), this, patchRedirect, false, 17879).isSupported) {
            return
        }
        var event = Event.create("click_download")
                .addParams("from_source", getPageSource(holder.context))
                .addParams("status", status)
                .addParams("product_type", "native")
        event = event.addParams("tag_id", holder.getData().rawDataCardDetail.gameCenterFeed.gameTags?.firstOrNull()?.tagId
                ?: 0)
        attachGameParams(event, holder)
        EventLogger.log(holder, event)
    }

    /**
     * Returns detail_relevant only when the context is an IPage whose current page name is exactly
     * "detail". A non-IPage context, null page info or any other page name gives "feed".
     */
    private fun getPageSource(context: Context): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, patchRedirect, false, 17877)
        if (result.isSupported) {
            return result.result as String
        }
        return if (context is IPage) {
            if ("detail" == (context as IPage).getCurrentPageInfo()?.getPageName()) "detail_relevant" else "feed"
        } else {
            "feed"
        }
    }

    /**
     * Derives page_name separately from getPageSource: a detail page keeps the name "detail"
     * rather than detail_relevant, and everything else becomes "feed". The game parameters are
     * added only when the feed has a gameCenterFeed; otherwise the event is logged without them.
     */
    private fun attachGameParams(event: Event, holder: ListViewHolder<Feed>) {
        if (PatchProxy.proxy(arrayOf<Any?>(event, holder), this, patchRedirect, false, 17880).isSupported) {
            return
        }
        val context = holder.context
        val pageName = if (context is IPage) {
            (context as IPage).getCurrentPageInfo()?.let {
                if ("detail" == it.pageName) {
                    it.pageName
                } else {
                    null
                }
            } ?: "feed"
        } else {
            "feed"
        }
        // tag_id follows the same first-tag-or-0 rule as logDownloadClick, and the feed's
        // extLogParams are merged last.
        holder.getData()?.rawDataCardDetail?.gameCenterFeed?.let {
            event.addParams("source_id", "0")
                    .addParams("page_name", pageName)
                    .addParams("params_for_special", "game_platform")
                    .addParams("target_app_id", "2210")
                    .addParams("unified_game_id", it.unifiedGameId)
                    .addParams("game_name", it.gameName)
                    .addParams("game_id", it.gameId)
                    .addParams("group_id", holder.getData().rawDataCardDetail?.id)
                    .addParams("tag_id", holder.getData().rawDataCardDetail.gameCenterFeed.gameTags?.firstOrNull()?.tagId
                            ?: 0)
                    .addParams(holder.getData().extLogParams)
        }
    }

    /**
     * Handles the "played" option by reporting it with the current user's uid, the game's
     * unifiedGameId, the card id and type, and the played string as the reason.
     */
    private class PlayedClickListener(private val delegate: GameCenterAdDelegate,
                                      private val mFeed: Feed,
                                      private val mCardDetail: Feed.RawDataCardDetail,
                                      private val mActivity: Activity,
                                      private val mController: ListController,
                                      private val holder: ListViewHolder<Feed>) : View.OnClickListener {

        override fun onClick(v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 17863).isSupported) {
                return
            }
            // When no GameCenterService is available, nothing is reported, removed or logged.
            val gameCenterApi = FeedCoreAgency.i().getGameCenterService()
            gameCenterApi?.reportDislike(SessionManager.getInstance().userSession.uid, mFeed.rawDataCardDetail?.gameCenterFeed?.unifiedGameId,
                    mCardDetail.id, mCardDetail.cardType,
                    mActivity.getString(R.string.played),
                    object : GameCenterService.Callback {
                        // Only after the report succeeds is the feed removed from the list and
                        // card action 3 with reason 1 logged, using the page source of the
                        // holder's context at that moment.
                        override fun onSuccess() {
                            if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 17862).isSupported) {
                                return
                            }
                            mController.removeItem(mFeed)
                            GameCenterAdDelegate.logCardAction(delegate, holder, GameCenterAdDelegate.getSourceFrom(delegate, holder.context), 3, 1)
                        }

                        // A failed report leaves the card in the list and logs nothing.
                        override fun onFailure() {
                        }
                    })
        }

        companion object {

            /**
             * Redirect used by this listener's own PatchProxy calls, including those in the
             * callback's onSuccess.
             */
            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Same flow as PlayedClickListener, except that the reason text is dislike_this_game and the
     * logged dislike reason is 2.
     */
    private class DislikeClickListener(private val delegate: GameCenterAdDelegate,
                                       private val mFeed: Feed,
                                       private val mCardDetail: Feed.RawDataCardDetail,
                                       private val mActivity: Activity,
                                       private val mController: ListController,
                                       private val holder: ListViewHolder<Feed>) : View.OnClickListener {

        override fun onClick(v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 17865).isSupported) {
                return
            }
            val gameCenterApi = FeedCoreAgency.i().getGameCenterService()
            gameCenterApi?.reportDislike(SessionManager.getInstance().userSession.uid,
                    mFeed.rawDataCardDetail?.gameCenterFeed?.unifiedGameId, mCardDetail.id, mCardDetail.cardType,
                    mActivity.getString(R.string.dislike_this_game),
                    object : GameCenterService.Callback {
                        override fun onSuccess() {
                            if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 17864).isSupported) {
                                return
                            }
                            mController.removeItem(mFeed)
                            GameCenterAdDelegate.logCardAction(delegate, holder, GameCenterAdDelegate.getSourceFrom(delegate, holder.context), 3, 2)
                        }

                        override fun onFailure() {
                        }
                    })
        }

        companion object {

            @JvmField
            var patchRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {

        /**
         * Redirect used by the outer delegate's PatchProxy calls and by the two helpers below,
         * which pass null as the target and true for the static flag.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * Returns the proxy result when it is supported, otherwise the delegate's getPageSource
         * for the context; the listeners use it to choose from_source.
         */
        private fun getSourceFrom(delegate: GameCenterAdDelegate, context: Context): String {
            val result = PatchProxy.proxy(arrayOf<Any?>(delegate, context), null, patchRedirect, true, 17884)
            return if (result.isSupported) {
                result.result as String
            } else delegate.getPageSource(context)
        }

        /**
         * Forwards to the delegate's sendCardEvent with interestAction as the action code; the
         * listeners pass 3 with reason 1 or 2.
         */
        private fun logCardAction(delegate: GameCenterAdDelegate, holder: ListViewHolder<Feed>, fromSource: String, interestAction: Int, dislikeReason: Int?) {
            if (PatchProxy.proxy(arrayOf<Any?>(delegate, holder, fromSource, interestAction, dislikeReason), null, patchRedirect, true, 17873).isSupported) {
                return
            }
            delegate.sendCardEvent(holder, fromSource, interestAction, dislikeReason)
        }
    }
}
