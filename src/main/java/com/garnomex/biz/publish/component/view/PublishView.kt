/*
 * Runs the publish screen: it inflates the layout, builds a photo grid whose adapter wraps a
 * header holder holding the text editor, and sends step changes and data requests to a
 * PublishPresenter3. setPresenter must run before createView, because setupPhotoList returns early
 * without a presenter and getExpandEditor then has no header to read. refreshState installs a load
 * callback that fills the editor and collection, updates the send state and may schedule a timing
 * tip bubble. A global-layout listener gives the editor a minimum height once the root view gets
 * shorter, the keyboard case.
 */
package com.garnomex.biz.publish.component.view

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.adapter.HeaderWrapperAdapter
import com.garnomex.biz.publish.adapter.PhotoGridAdapter
import com.garnomex.biz.publish.adapter.PhotoGridAdapter.PhotoGridListener
import com.garnomex.biz.publish.component.callback.RequestCallback2
import com.garnomex.biz.publish.component.contract.PublishContract.CollectionStepView
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.component.presenter.PublishPresenter3
import com.garnomex.commonbiz.edit.ExpandFrameLayout
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.design.tips.BcyTipsBubble
import com.garnomex.design.tips.TipsBubbleParameter
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.net.BCYNetError

open class PublishView(activity: Activity, trackHandler: ITrackHandler) : PublishBaseView(activity, trackHandler), CollectionStepView<PublishPresenter3, PostItem> {
    /**
     * Set through setPresenter; getPostItem, getArguments and getSelectedPhotos use !! on it and
     * throw if it was never set.
     */
    private var presenter: PublishPresenter3? = null

    /**
     * Built in setupPhotoList; until then setProgress does nothing.
     */
    private var photoAdapter: HeaderWrapperAdapter? = null

    /**
     * Built by createHeaderHolder inside setupPhotoList; getExpandEditor throws while this is
     * null.
     */
    private var headerHolder: PublishItemViewHolder? = null

    /**
     * Kept so adjustHeaderHeight can remove the same instance that initListeners registered.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun setPresenter(publishPresenter: PublishPresenter3?) {
        presenter = publishPresenter
        // Only a non-null presenter is bound; passing null just clears the field.
        if (presenter != null) {
            presenter!!.bindView(this)
        }
    }

    override fun getExpandEditor(): ExpandFrameLayout {
        // Throws before setupPhotoList has built the header, or if the holder returns no expand
        // layout.
        return headerHolder!!.getExpandLayout()!!
    }

    override fun getTitle2(): String {
        return App.context().getResources().getString(R.string.publish_next)
    }

    override fun getSubtitle(): String {
        return App.context().getResources().getString(R.string.publish_bcy_label)
    }

    override fun refresh() {
        if (progressController != null) {
            progressController!!.showLoading()
        }
    }

    override fun refreshState() {
        if (presenter != null) {
            // 加载数据
            presenter!!.setCallback(object : RequestCallback2<PostItem?> {
                // Runs in order: clear the progress UI, fill the editor, bind the collection, then
                // recompute the send state from the loaded content.
                override fun onSuccess(postItem: PostItem?) {
                    progressController?.reset()
                    setPost(postItem)
                    bindCollection(postItem)
                    updateTextCount()
                    // The base class reports publishMode 0, so here the tip path runs only when
                    // the presenter is editing, or when a subclass reports mode 2.
                    if (presenter?.isEditing == true || publishMode == 2) {
                        reset()
                    }
                }

                override fun onError(error: BCYNetError?) {
                    progressController?.showDefaultFailed()
                    MyToast.show(error?.message)
                }
            })
        }
    }

    /**
     * Subclasses override this; it also becomes the photo adapter's source type in setupPhotoList.
     */
    open val publishMode: Int
        get() {
            return 0
        }

    override fun setupViews() {
        initPhotoItem()
        initEmojiItem()
        initCollectionItem()
        initAtItem()
        initPostRightItem()
    }

    override fun initListeners() {
        super.initListeners()
        // 适应键盘显示布局
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener { adjustHeaderHeight() }
        // The listener runs on every layout pass until adjustHeaderHeight removes it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener((layoutListener)!!)
    }

    override fun handleToolClick(position: Int) {
        presenter?.setStep(position)
    }

    override fun updateTextCount() {
        if (presenter == null) return
        // The right text gets the content check, then the action bar text view itself is set
        // enabled whenever it exists.
        setRightTextEnabled(presenter!!.hasPublishableContent())
        if (actionBarRightText != null) {
            actionBarRightText!!.setEnabled(true)
        }
    }

    override fun getPostItem(): PostItem? {
        return presenter!!.getData()
    }

    override fun getArguments(): PublishArguments? {
        return presenter!!.arguments
    }

    override fun getSelectedPhotos(): MutableList<PhotoModel>? {
        return presenter!!.getPhotos()
    }

    override fun isValid(): Boolean {
        return true
    }

    override fun createView(parent: ViewGroup?, addToParent: Boolean): View {
        // Inflated with attachToRoot false, so only the addToParent flag decides whether it is
        // added to parent.
        val rootView1 = LayoutInflater.from(activity).inflate(R.layout.publish_layout, parent, false)
        val contentView = rootView1.findViewById<LinearLayout>(R.id.publish_content_view)
        // Builds the header holder and photo grid; with no presenter or activity it does nothing,
        // and getExpandEditor stays unusable.
        setupPhotoList(contentView)
        bindView(rootView1)
        if (addToParent && parent != null) {
            parent.addView(rootView1)
        }
        return rootView1
    }

    override fun onBind() {
        showShareDialog()
    }

    override fun onHide() {}
    override fun onShow() {
        dismissShareDialog()
    }

    override fun setData(postItem: PostItem?) {
        if (postItem == null) return
        // Copies the editor text into the post's optional content; if optional is null the text is
        // not stored.
        postItem.optional?.content = getExpandEditor().getEditTextAdapter()!!.content
    }

    override fun setProgress(position: Int) {
        if (photoAdapter != null) {
            // Redraws only that row.
            photoAdapter!!.notifyItemChanged(position)
        }
    }

    override fun onDestroy() {
        // Sends a final opened or closed event that matches the emoji panel's current visibility.
        if (panelLayout != null) {
            if (panelLayout!!.visibility == View.VISIBLE) {
                onEmojiPanelOpened()
            } else {
                onEmojiPanelClosed()
            }
        }
    }

    override fun insertText(emoji: String?) {
        // Null or empty strings are ignored.
        if (TextUtils.isEmpty(emoji)) return
        appendText(emoji)
    }

    override fun setCollection(collection: CollectionDetail?) {
        onCollectionSelected(collection)
    }

    override fun setPost(item: PostItem?) {
        getExpandEditor().getEditTextAdapter()!!.setText(item?.optional?.content)
        // The timing-invalid tip is checked only for posts opened from the draft scene.
        if ("draft" == presenter?.arguments?.scenes && item != null) {
            updateTimingInvalidTip(item)
        }
        // Shown only for a loaded post whose isTimingNoOvertime holds; a null post hides it.
        setPostRightVisible(item != null && item.isTimingNoOvertime())
    }

    override fun reset() {
        // showBubble stores this flag after the tip is first shown, so later calls return at once.
        if (KV.defaultKV().getBool("publish_self_visible_tips")) {
            return
        }
        val rulesDialog = rulesDialog
        if (rulesDialog != null && rulesDialog.isShowing()) {
            // While the rules dialog is up, the tip waits until it is dismissed; this replaces any
            // dismiss listener set on that dialog before.
            rulesDialog.setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? -> showTimingTips() })
        } else {
            showTimingTips()
        }
    }

    open fun createHeaderHolder(): PublishItemViewHolder? {
        // Subclasses may return another holder; the base builds a NoteHeaderHolder from the note
        // header layout.
        val headerView = View.inflate(activity, R.layout.publish_note_header, null)
        return NoteHeaderHolder(headerView)
    }

    private fun setupPhotoList(contentView: ViewGroup) {
        if (presenter == null) return
        if (activity == null) return
        headerHolder = createHeaderHolder()
        val list: MutableList<PhotoModel> = presenter!!.getPhotos()
        val adapter = PhotoGridAdapter(list, activity, object : PhotoGridListener {
            override fun onPickStart() {}
            override fun onPhotosEmptied() {
                updateTextCount()
            }
        }, presenter != null && presenter!!.isFromImageEdit, getPostItem())
        adapter.setSourceType(publishMode)
        photoAdapter = HeaderWrapperAdapter(activity, adapter, headerHolder)
        val dragImageGrid = DraggableImageGrid(photoAdapter as RecyclerView.Adapter<*>?, presenter!!.getPhotos())
        // Clears the container before the grid's recycler view is created in it.
        contentView.removeAllViews()
        dragImageGrid.createRecyclerView(contentView, activity)
    }

    /**
     * 调整头布局高度，适应键盘显示
     */
    private fun adjustHeaderHeight() {
        // toolbarState holds the root height from the previous pass, so a larger stored value
        // means the root has shrunk.
        if (toolbarState > rootView.getHeight()) {
            // E.g. content 1000 px tall and 400 px wide, 12 dip = 36 px at density 3: 1000 - (100
            // + 0.5 → 100) - 36 = 864 px minimum height.
            val availableHeight = contentView.getHeight() - (contentView.getWidth() / 4 + 0.5).toInt() - UIUtils.dip2px(
                    12,
                    contentView.getContext())
            getExpandEditor().setMinimumHeight(availableHeight)
            // The listener is removed after the first shrink, so later height changes do not
            // resize the editor again.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener((layoutListener)!!)
        }
        // Stored on every pass; the first pass only sets the starting value for the comparison.
        toolbarState = rootView.getHeight()
    }

    private fun showTimingTips() {
        // No bubble if the post-right item or its timing icon is missing.
        val timingIcon = postRightItem?.timingIcon
        if (timingIcon != null) {
            val bubbleParameter = TipsBubbleParameter()
            bubbleParameter.setAnchorView(timingIcon)
            bubbleParameter.setEdgeSpace(0)
            bubbleParameter.setCustomContentViewId(R.layout.publish_timing_tips_layout)
            bubbleParameter.setPosition(0)
            bubbleParameter.setAutoDismissDuration(3000L)
            val bubble = BcyTipsBubble(activity, bubbleParameter)
            val handler = mainHandler
            // Shown after a 600 ms delay and hidden by itself after 3 s; with no handler nothing
            // is shown and the flag stays unset.
            handler?.postDelayed({ showBubble(bubble) }, 600L)
        }
    }

    companion object {
        private fun showBubble(bubble: BcyTipsBubble) {
            bubble.show()
            // Stored after showing, so reset skips the tip from then on.
            KV.defaultKV().put("publish_self_visible_tips", true)
        }
    }
}
