/*
 * Shows a bottom-sheet dialog where the user picks someone from the locally stored share-user list
 * and sends them either a Complex item or a QuestionInfo through IMessageService. A secondary
 * constructor stores the share target and builds the dialog, list and search bar; show() then
 * opens it. Typing in the search bar filters the list. Entering search mode animates the sheet
 * height and the search bar's right margin with paired animators, and each animator cancels its
 * opposite. A share action on a user row starts the send, and success or failure each shows a
 * toast and dismisses the dialog.
 */
package com.garnomex.biz.message.widget.sharewithusers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.message.R
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.model.ShareItemWithUsersModel
import com.garnomex.commonbiz.service.message.IMessageService
import com.garnomex.commonbiz.widget.SearchBar
import com.garnomex.design.dialog.BcyBottomSheetDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.ArrayList
import java.util.Locale

/**
 * Only the two secondary constructors call this one, and each sets exactly one of shareItem or
 * question before setUpPanel runs.
 */
class ShareWithUsersPanel private constructor(private val context: Context) {

    private val animDuration = 300L
    private val maxDisplayedUsers = 100
    /**
     * Read once at construction, so users saved later do not appear until a new panel is built; a
     * null result becomes an empty list.
     */
    private val allUsers = CMC.getService(IMessageService::class.java).getShareUserListFromLocal() ?: listOf()
    /**
     * Caps the unfiltered list, while search still covers allUsers; for example, 250 stored users
     * show 100 rows, but a keyword can match any of the 250.
     */
    private val displayedUsers = if (allUsers.size > maxDisplayedUsers) allUsers.subList(0, maxDisplayedUsers) else allUsers

    private var dialog: BcyBottomSheetDialog? = null
    private var rootView: View? = null
    private var searchBar: SearchBar? = null
    private var recyclerView: RecyclerView? = null
    private var cancelButton: TextView? = null
    private var adapter: ListAdapter? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Scales the resting height to 529/812 of the real screen height; for example, a 1624 px
     * screen gives 1058 px.
     */
    private val collapsedHeight = (UIUtils.getRealScreenHeight(context) / 812f * 529f).toInt()
    private var expandAnimator: ValueAnimator? = null
    private var collapseAnimator: ValueAnimator? = null
    private var searchBarExpandAnimator: ValueAnimator? = null
    private var searchBarCollapseAnimator: ValueAnimator? = null
    /**
     * The 16 dp right margin is the search bar's normal state, and the 66 dp margin leaves room
     * for the cancel button in search mode.
     */
    private val searchBarMargin = UIUtils.dip2px(16, context)
    private val searchBarCancelMargin = UIUtils.dip2px(66, context)

    /**
     * True only while in search mode; enterSearchMode and exitSearchMode use it to avoid
     * restarting their animations.
     */
    private var expanded = false
    /**
     * Holds the last offset from onSlide, which onStateChanged reads to decide between expanding
     * and dismissing.
     */
    private var slideOffset = 0f
    private var shareItem: Complex? = null
    private var question: QuestionInfo? = null
    /**
     * Full screen height minus the status bar and a 28 dp gap.
     */
    private val expandedHeight =
        UIUtils.getRealScreenHeight(context) - UIUtils.getStatusBarHeight(context) - UIUtils.dip2px(28, context)

    constructor(context: Context, item: Complex) : this(context) {
        shareItem = item
        setUpPanel()
    }

    constructor(context: Context, question: QuestionInfo) : this(context) {
        this.question = question
        setUpPanel()
    }

    private fun setUpPanel() {
        dialog = BcyBottomSheetDialog(context)

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_share_item_with_users_panel, null)
        dialog?.let { if (rootView == null) return; it.setContentView(rootView!!) }
        searchBar = rootView?.findViewById(R.id.share_item_search_bar)
        recyclerView = rootView?.findViewById(R.id.share_item_recycler_view)
        cancelButton = rootView?.findViewById(R.id.share_item_search_cancel_btn)

        behavior = dialog?.getBehavior()
        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Settling means the user released the sheet. In search mode, an offset above 0.4
                // snaps back to expanded; otherwise an offset above -0.3 snaps back. For example,
                // releasing at -0.2 outside search mode keeps the sheet, and releasing at -0.5
                // dismisses it.
                if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // 未滑到关闭位置时保持展开, 否则关闭面板
                    if (expanded && slideOffset > 0.4 || !expanded && slideOffset > -0.3) {
                        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        // Sets the state again on the next main-thread message, so the expansion
                        // is re-applied after the settle pass that is currently running.
                        BcyHandlers.main().post {
                            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    } else {
                        dialog?.dismiss()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, offset: Float) {
                slideOffset = offset
            }

        })

        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = ListAdapter(
            ListContext(context),
            listOf(
                RecentCommunicationDelegate(), ShareWithUsersDelegate(), EmptySearchResultDelegate()
            )
        )
        // Returning true marks the action as handled. This happens only for a ShareWithUsersHolder
        // row whose action type matches ActionTypes.actionType and that has a share target.
        adapter?.actionConsumer = object : ListAdapter.ActionConsumer {
            override fun consume(holder: ListViewHolder<*>?, action: Action?): Boolean {
                if (holder is ShareWithUsersHolder) {
                    if (holder.data == null) return false
                    // ttuid is stored as a string; a value that is not numeric shows the failure
                    // toast, which also dismisses the dialog.
                    val ttuid = (holder.data as ShareItemWithUsersModel).ttuid.toLongOrNull()
                    if (ttuid == null) {
                        showFailureToast()
                        return false
                    }

                    if (action?.type == ActionTypes.actionType) {
                        // true is returned once the request has started, not when it completes;
                        // the result arrives later through onSuccess or onFail.
                        shareItem?.let { item ->
                            CMC.getService(IMessageService::class.java).shareItemByMessage(ttuid, item, onSuccess = {
                                logShare(ttuid)
                                showSuccessToast()
                            }, onFail = {
                                showFailureToast()
                            })
                            return true
                        }
                        question?.let { q ->
                            CMC.getService(IMessageService::class.java).shareGaskByMessage(ttuid, q, onSuccess = {
                                logShare(ttuid)
                                showSuccessToast()
                            }, onFail = {
                                showFailureToast()
                            })
                            return true
                        }
                    }
                }
                return false
            }

        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Hides the keyboard as soon as the user starts dragging the list, so the list is
                // not covered while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchBar?.hideKeyboard()
                }
            }
        })
        recyclerView?.setAdapter(adapter)
        // The first screen always shows the capped list, with no header.
        adapter?.controller?.addItems(displayedUsers)
        // Sets the height before the dialog is shown, so the sheet opens at collapsedHeight and
        // animateExpand starts from there.
        rootView?.layoutParams?.height = collapsedHeight

        searchBar?.setHint(context.getString(R.string.search))
        searchBar?.searchBarListener = object : SearchBar.SearchBarListener {
            // Tapping the hint entry enters search mode, which makes the bar editable.
            override fun onHotWordClicked(hotWords: ArrayList<String>?, clickedWord: String?) {
                enterSearchMode()
            }

            override fun onKeywordChanged(keyword: String?) {
                // Scrolling to the top keeps the first match in view after each change to the
                // keyword.
                filterUsers(keyword)
                recyclerView?.smoothScrollToPosition(0)
            }
        }

        cancelButton?.setOnClickListener { onCancelClicked(it) }
    }

    private fun onCancelClicked(view: View?) {
        exitSearchMode()
    }

    /**
     * Sends a share event with the target user id and fixed platform and entrance values; it is
     * called only from a success callback.
     */
    private fun logShare(ttuid: Long) {
        EventLogger.log(
            Event.create("share").addParams("platform", "message").addParams("shared_user_id", ttuid)
                .addParams("entrance", "card_content")
        )

    }

    private fun showSuccessToast() {
        MyToast.show(context, context.getString(R.string.message_share_success))
        // Both the success and the failure path close the panel, so each send ends the panel's
        // session.
        dialog.safeDismiss()
    }

    private fun showFailureToast() {
        MyToast.show(context, context.getString(R.string.message_share_fail))
        dialog.safeDismiss()
    }

    private fun filterUsers(keyword: String?) {
        // Stores the keyword in the list context's extras under "key_keyword", so the row
        // delegates can read the current keyword.
        adapter?.listContext?.extra?.putString("key_keyword", keyword)
        // A null or empty keyword restores the capped, unheadered list.
        val list = if (keyword.isNullOrEmpty()) {
            displayedUsers
        } else {
            val keywordLowerCase = keyword.lowercase(Locale.ROOT)
            // Matches a case-insensitive substring of userName, using the root locale so results
            // do not depend on the device language.
            val allMatchedUsers = allUsers.filter {
                (it.userName.lowercase(Locale.ROOT).contains(keywordLowerCase))
            }
            // Keeps the displayed users that are not in the match list, compared with equals. For
            // example, displayed [A, B, C] and matches [B] give the rows [B, header, A, C].
            val matchedUsersInDisplayedUsers = displayedUsers.filter { !allMatchedUsers.contains(it) }
            mutableListOf<Any>().apply {
                // When nothing matches, a ShareUserItem takes the first slot, followed by the
                // header and every displayed user.
                if (allMatchedUsers.isEmpty()) add(ShareUserItem()) else addAll(allMatchedUsers)
                if (matchedUsersInDisplayedUsers.isNotEmpty()) {
                    add(RecentCommunicationItem())
                    addAll(matchedUsersInDisplayedUsers)
                }
            }
        }
        adapter?.controller?.replaceItems(list)
    }

    private fun enterSearchMode() {
        if (expanded) return

        expanded = true
        animateExpand()
        animateSearchBarExpand()
        searchBar?.setEditEnable(true)

        searchBar?.searchEditText?.requestFocus()
        searchBar?.showKeyboard()
    }

    private fun exitSearchMode() {
        if (!expanded) return

        expanded = false
        animateCollapse()
        animateSearchBarCollapse()
        searchBar?.setEditEnable(false)

        searchBar?.searchEditText?.setText("")
        searchBar?.searchEditText?.clearFocus()
        searchBar?.hideKeyboard()
    }

    private fun animateExpand() {
        // Starts from the current measured height, so a collapse interrupted midway reverses from
        // where it stopped. The opposite animator is cancelled so that two animators do not write
        // the same layout params.
        val from = rootView?.height ?: collapsedHeight
        collapseAnimator?.cancel()
        expandAnimator = ValueAnimator.ofInt(from, expandedHeight).apply {
            addUpdateListener { applyExpandHeight(it) }
            duration = animDuration
            start()
        }
    }

    /**
     * Writing the layout params back to the view makes the new height take effect on each frame.
     */
    private fun applyExpandHeight(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        val params = rootView?.layoutParams
        params?.height = value
        rootView?.layoutParams = params
    }

    private fun animateCollapse() {
        // Mirrors animateExpand, cancelling the expand animator and shrinking from the current
        // height back to collapsedHeight.
        val from = rootView?.height ?: expandedHeight
        expandAnimator?.cancel()
        collapseAnimator = ValueAnimator.ofInt(from, collapsedHeight).apply {
            addUpdateListener { applyCollapseHeight(it) }
            duration = animDuration
            start()
        }
    }

    private fun applyCollapseHeight(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        val params = rootView?.layoutParams
        params?.height = value
        rootView?.layoutParams = params
    }

    private fun animateSearchBarExpand() {
        // Starts from the bar's current right margin; it falls back to 16 dp only when the search
        // bar is missing.
        val fromMargin = searchBar?.let { (it.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0 }
            ?: searchBarMargin
        searchBarCollapseAnimator?.cancel()

        searchBarExpandAnimator = ValueAnimator.ofInt(fromMargin, searchBarCancelMargin).apply {
            addUpdateListener { applySearchBarExpandMargin(it) }
            addListener(object : AnimatorListenerAdapter() {
                // The cancel button appears only after the bar has made room for it. A cancelled
                // animator also fires onAnimationEnd, and animateSearchBarCollapse cancels this
                // animator before starting its own, whose start callback hides the button again.
                override fun onAnimationEnd(animation: Animator?) {
                    cancelButton?.visibility = View.VISIBLE
                }
            })
            duration = animDuration
            start()
        }
    }

    private fun applySearchBarExpandMargin(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        val params = searchBar?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.rightMargin = value
        searchBar?.layoutParams = params
    }

    private fun animateSearchBarCollapse() {
        val fromMargin = searchBar?.let { (it.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0 }
            ?: searchBarCancelMargin
        searchBarExpandAnimator?.cancel()

        searchBarCollapseAnimator = ValueAnimator.ofInt(fromMargin, searchBarMargin).apply {
            addUpdateListener { applySearchBarCollapseMargin(it) }
            addListener(object : AnimatorListenerAdapter() {
                // Hides the button right away, so the widening bar never overlaps it.
                override fun onAnimationStart(animation: Animator?) {
                    cancelButton?.visibility = View.GONE
                }
            })
            duration = animDuration
            start()
        }
    }

    private fun applySearchBarCollapseMargin(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        val params = searchBar?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.rightMargin = value
        searchBar?.layoutParams = params
    }

    fun show(handler: ITrackHandler? = null) {
        // With skipCollapsed set and the state set to expanded before the dialog is shown, the
        // sheet opens straight to its expanded position, at the height set in setUpPanel.
        behavior?.skipCollapsed = true
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.safeShow()
        logImpression(handler)
    }

    private fun logImpression(handler: ITrackHandler?) {
        val event = Event.create("contacts_list_impression")
        // Logs the impression through a wrapper that adds the position parameter to the event.
        EventLogger.log(PositionTrackHandler(handler), event)
    }

    /**
     * Adds a fixed "position" value to each event it handles, on top of the wrapped caller
     * handler, which may be null.
     */
    private class PositionTrackHandler(handler: ITrackHandler?) : TrackHandlerWrapper(handler) {
        override fun handleTrackEvent(event: Event?) {
            event?.addParams("position", "detail_select_more")
        }
    }
}
