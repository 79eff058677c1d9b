/*
 * Renders the header of a serialized item's detail page. It has a title that expands on tap to
 * show an HTML intro, plus a SerialInfoHolder panel for tags, collection, meta info and
 * previous/next navigation. bind stores the Complex, which later navigation clicks and collection
 * events read, so bind must run before either of them. The holder subscribes to EventBus when
 * created and unsubscribes on the owning lifecycle's ON_DESTROY, so follow and unfollow events
 * update the panel while the page lives.
 */
package com.garnomex.biz.item.detail.view.holder

import android.app.Activity
import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.collection.CollectionIdHolder
import com.garnomex.commonbiz.service.collection.CollectionKeyHolder
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NovelIntroHolder(itemView: View, nextHandler: ITrackHandler) : TrackViewHolder(itemView, nextHandler) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val titleView: TextView
    private val introView: TextView
    private val arrowView: View
    private val titleContainer: View
    private val middlePanel: SerialInfoHolder
    /**
     * Set by bind; reading it earlier, as the nav callbacks and event handlers do, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var complex: Complex
    /**
     * Remembered so that toggleExpanded reveals the intro only when bind found text to show.
     */
    private var hasPlainText = false
    fun bind(complex: Complex, updateOverType: (String) -> Unit, onNavigated: (() -> Unit)? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(complex, updateOverType, onNavigated), this, changeQuickRedirect, false, 8062).isSupported) return
        this.complex = complex
        titleView.text = complex.title
        // Intro visibility is not set in this branch; it stays as the layout or the last toggle
        // left it, and toggleExpanded decides it afterwards.
        if (!TextUtils.isEmpty(complex.getPlain())) {
            introView.movementMethod = LinkMovementMethod.getInstance()
            // Html.fromHtml returns a Spanned; wrapping it in a SpannableString lets the span
            // config and URL replacement add spans to it.
            val introText = Html.fromHtml(complex.getPlain())
            val text = SpannableString(introText)
            SpanApplier.apply(text, TextSpanConfig.CONFIGS[1])
            UrlSpanReplacer.replaceUrlSpans(itemView.context, text)
            introView.text = text
            hasPlainText = true
        } else {
            introView.text = null
            introView.visibility = View.GONE
            hasPlainText = false
        }
        middlePanel.bindTags(complex, updateOverType)
        middlePanel.bindCollection(complex)
        middlePanel.bindMetaInfo(complex)
        val topLists = complex.top_lists
        // Extra top spacing (8dp) when there is neither a rank list nor a collection
        if ((topLists == null || topLists.isEmpty()) && complex.collection_data == null) {
            // Converts 8dp to pixels with rounding: at density 3.0, 8 * 3 + 0.5 = 24.5, which
            // truncates to 24 px.
            middlePanel.setTopPadding((App.context().resources.displayMetrics.density * 8 + 0.5f).toInt())
        }
        // Listeners are attached again on every bind, so the callbacks capture the onNavigated
        // passed this time.
        bindNavigation(onNavigated)
    }

    private fun bindNavigation(onNavigated: (() -> Unit)?) {
        if (PatchProxy.proxy(arrayOf(onNavigated), this, changeQuickRedirect, false, 8063).isSupported) return
        // A tap anywhere in the title container flips between collapsed and expanded.
        titleContainer.setOnClickListener {
            toggleExpanded()
        }
        middlePanel.setNavListener(object : SerialInfoHolder.CollectionNavListener {
            override fun onPrev() {
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8059).isSupported) return
                // The holder's context must be an Activity for this cast to succeed.
                val activity = itemView.context as Activity
                // Without a previous entry in the collection, the click does nothing.
                val info = complex.collection_data?.prev ?: return
                EntranceManager.getInstance().setEntrance("previous_serial")
                // A visibleStatus of 0 routes to the forbidden-item page instead of the normal
                // detail page.
                if (info.visibleStatus == 0) {
                    CMC.getService(IItemService::class.java).goForbiddenItemDetail(activity, info.item_id)
                } else {
                    val service = CMC.getService(IItemService::class.java)
                    // Opens the previous item for a result with a fade-in entry animation and the
                    // source string "previous"; a null service skips this step.
                    service?.goDetailForResult(activity, 5432, info.type,
                            info.item_id, "previous",
                            GoDetailOptionalParam().apply { detailAnimation = GoDetailOptionalParam.DetailAnimation(R.anim.base_fade_in, 0) })
                }
                // The fade transition is applied right after the new screen is started, on either
                // branch.
                activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
                onNavigated?.let {
                    // onNavigated does not run at once; it is posted to the main handler and runs
                    // 800 ms later.
                    BcyHandlers.main().postDelayed({ it.invoke() }, 800L)
                }
            }

            override fun onNext() {
                if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8061).isSupported) return
                val activity = itemView.context as Activity
                // Mirrors onPrev with the collection's next entry, the "next_serial" entrance and
                // the "next" source string.
                val info = complex.collection_data?.next ?: return
                EntranceManager.getInstance().setEntrance("next_serial")
                if (info.visibleStatus == 0) {
                    CMC.getService(IItemService::class.java).goForbiddenItemDetail(activity, info.item_id)
                } else {
                    val service = CMC.getService(IItemService::class.java)
                    service?.goDetailForResult(activity, 5432, info.type,
                            info.item_id, "next",
                            GoDetailOptionalParam().apply { detailAnimation = GoDetailOptionalParam.DetailAnimation(R.anim.base_fade_in, 0) })
                }
                activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
                onNavigated?.let {
                    BcyHandlers.main().postDelayed({ it.invoke() }, 800L)
                }
            }
        })
    }

    private fun toggleExpanded() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8069).isSupported) return
        // A maxLines of 1 marks the collapsed state; any other value is treated as expanded.
        if (titleView.maxLines == 1) {
            // Expanding lifts the title to 500 lines and turns the arrow 180 degrees; the intro
            // appears only if bind found text.
            titleView.maxLines = 500
            introView.visibility = if (!hasPlainText) View.GONE else View.VISIBLE
            arrowView.rotation = 180f
        } else {
            titleView.maxLines = 1
            // Collapsing always hides the intro, whatever hasPlainText holds.
            introView.visibility = View.GONE
            arrowView.rotation = 0f
        }
    }

    override fun handleTrackEvent(event: Event) {}
    fun updateMiddleVisibility(visible: Boolean) {
        if (PatchProxy.proxy(arrayOf(visible), this, changeQuickRedirect, false, 8068).isSupported) return
        // Passes the flag straight to the panel's onLikeChanged and does nothing else.
        middlePanel.onLikeChanged(visible)
    }

    @Subscribe
    fun onCollectionShowEvent(event: CollectionIdHolder) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 8066).isSupported) return
        // Only events for this item's collection change the follow state; events for other
        // collections are ignored.
        if (event.collectionId == complex.collection_data?.collection_id) {
            middlePanel.bindFollowState(true)
        }
    }

    @Subscribe
    fun onCollectionHideEvent(event: CollectionKeyHolder) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 8065).isSupported) return
        // Uses the same id match as the show event, but sets the follow state to false.
        if (event.collectionId == complex.collection_data?.collection_id) {
            middlePanel.bindFollowState(false)
        }
    }

    init {
        arrowView = itemView.findViewById(R.id.video_title_arrow)
        titleView = itemView.findViewById(R.id.video_title)
        introView = itemView.findViewById(R.id.video_intro)
        titleContainer = itemView.findViewById(R.id.video_title_container)
        middlePanel = SerialInfoHolder(itemView.findViewById(R.id.video_middle_container), this)
        middlePanel.setContext(itemView.context)
        // Each holder instance registers itself; the observer below is the only place where it is
        // unregistered.
        EventBus.getDefault().register(this)
        (itemView.context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                EventBus.getDefault().unregister(this@NovelIntroHolder)
            }
        })
    }

}
