/*
 * Builds and drives a repost screen: an editable intro sits above a view of the original post,
 * inside a vertical scroll column. createView must run before the presenter's success callback,
 * getExpandEditor or insertText, because contentContainer and forwardIntro are set there and read
 * with !!. refreshState registers the presenter callback. On success it appends the original-post
 * view, prefills the editor with a quote chain and re-evaluates the submit button. setData copies
 * the edited text back into the item. Leaving through the back action or onHide asks for
 * confirmation before finishing the activity.
 */
package com.garnomex.biz.publish.component.view

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.callback.RequestCallback2
import com.garnomex.biz.publish.component.contract.PublishContract
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.component.presenter.RepostPresenter
import com.garnomex.commonbiz.edit.ExpandFrameLayout
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYNetError

class PublishForwardComponent(activity: Activity, trackHandler: ITrackHandler) : PublishBaseView(activity, trackHandler), PublishContract.TextStepView<RepostPresenter, RepostItem> {

    /**
     * Set only through setPresenter; getArguments and getSelectedPhotos dereference it with !!, so
     * they throw if called before a presenter is set.
     */
    private var presenter: RepostPresenter? = null
    /**
     * Assigned in createView from the inflated header; getExpandEditor returns it with !!.
     */
    private var forwardIntro: ExpandFrameLayout? = null
    /**
     * Vertical column inside the ScrollView; createView adds the header as its first child, so
     * views added later appear below the intro.
     */
    private var contentContainer: LinearLayout? = null
    override fun setupViews() {
        initAtItem()
        initEmojiItem()
    }

    override fun getTitle2(): String {
        return App.context().resources.getString(R.string.publish_post)
    }

    override fun refreshState() {
        // Replaces whatever callback the presenter held; onSuccess assumes createView has already
        // run because contentContainer is dereferenced with !!.
        presenter?.setCallback(object : RequestCallback2<RepostItem?> {
            override fun onSuccess(data: RepostItem?) {
                progressController?.reset()
                data?.let {
                    // The original-post view is looked up through the CMC feed service and
                    // appended full width below the header.
                    val view = CMC.getService(IFeedService::class.java).getRepostOriginView(activity, trackHandler, it)
                    val params2 = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    contentContainer!!.addView(view, params2)
                }
                // Called even for a null item; formatRepostQuote returns early in that case and
                // leaves the editor untouched.
                formatRepostQuote(data)
                updateTextCount()
            }

            override fun onError(error: BCYNetError?) {
                progressController?.showDefaultFailed()
                MyToast.show(error?.message)
            }
        })
    }

    private fun formatRepostQuote(data: RepostItem?) {
        if (data == null) {
            return
        }
        // The quote is built only when the previous author has a non-empty name; for uname "u1"
        // and preContent "nice" the text becomes "//@u1：nice", with a full-width colon.
        if (data.preAuthor != null && data.preAuthor?.uname?.isNotEmpty() == true) {
            val content = StringBuilder().apply {
                append("//@")
                append(data.preAuthor?.uname)
                append('：')
                append(data.preContent)
            }.toString()
            // Both fields and the editor get the same string, so the item and the screen start out
            // identical.
            data.preContent = content
            data.content = content
            editText.setText(content)
            editText.requestFocus()
            // The cursor is placed at 0 so new text goes in front of the quoted chain.
            editText.setSelection(0)
        }
    }


    override fun handleToolClick(viewType: Int) {
        // -255 is the back action
        if (viewType == -255) {
            onHide()
        } else {
            // Any other value is passed to the presenter as a step id.
            presenter?.showStep(viewType)
        }
    }

    override fun setPresenter(p: RepostPresenter?) {
        presenter = p
        // The field is stored before binding, so a presenter that calls back into this view during
        // bindView already finds itself set.
        p?.bindView(this)
    }

    override fun updateTextCount() {
        // Submit is enabled only while textCount is below 4: 3 enables it and 4 disables it.
        if (textCount < 4) {
            setRightTextEnabled(true)
        } else {
            setRightTextEnabled(false)
        }
    }

    override fun setRightTextEnabled(enabled: Boolean) {
        actionBar.setRightTextEnabled(enabled)
    }

    override fun getArguments(): PublishArguments {
        return presenter!!.getArguments()
    }

    /**
     * Progress updates are ignored on this screen.
     */
    override fun setProgress(progress: Int) {}

    override fun getSelectedPhotos(): List<PhotoModel> {
        return presenter!!.getPhotos()
    }

    override fun getPostItem(): PostItem? {
        // This screen works on a RepostItem, so no PostItem is exposed.
        return null
    }

    override fun createView(container: ViewGroup?, attachToRoot: Boolean): View {
        // Inflated with attachToRoot false; attaching happens by hand at the end, only when it is
        // requested and a container exists.
        val view = LayoutInflater.from(activity).inflate(R.layout.publish_layout, container, false)
        val scrollView = ScrollView(activity)
        scrollView.isVerticalScrollBarEnabled = false
        contentContainer = LinearLayout(activity)
        contentContainer!!.orientation = LinearLayout.VERTICAL
        // Uses !!, so the layout must contain publish_content_view or this line throws.
        val contentView = view.findViewById<LinearLayout>(R.id.publish_content_view)!!.apply {
            orientation = LinearLayout.VERTICAL
        }
        val header = View.inflate(activity, R.layout.publish_forward_header, null)
        forwardIntro = header.findViewById(R.id.publish_forward_intro)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Nesting order is contentView, then ScrollView, then contentContainer, with the header as
        // its first child, so the intro and the original post scroll together.
        scrollView.addView(contentContainer, params)
        contentView.addView(scrollView, params)
        contentContainer!!.addView(header, params)
        bindView(view)
        actionBar.setRightTextPadding(12, 0)
                .setRightTextSize(14)
                .setRightTextHeight(28)
                .setRightTextColorList(R.color.publish_white)
                .setRightTextColorList(R.color.publish_selector_pick_commit)
                .setRightTextBackground(R.drawable.publish_pick_commit_bg)
        if (attachToRoot && container != null) {
            container.addView(view)
        }
        return view
    }

    override fun onBind() {
        showShareDialog()
    }

    override fun onShow() {
        dismissShareDialog()
    }

    override fun setData(data: RepostItem?) {
        data?.let {
            // Only content is overwritten, from the editor's current text; a null item is a no-op.
            it.content = getExpandEditor().editTextAdapter.content
        }
    }

    override fun isValid(): Boolean {
        return true
    }

    override fun onHide() {
        // Only the cancel choice has a listener here, and it finishes the activity; the action
        // choice sets no listener.
        ConfirmDialog.Builder(activity)
                .setDescString(App.context().resources.getString(R.string.publish_not_save_warn_edit))
                .setActionString(App.context().resources.getString(R.string.publish_continue_edit))
                .setCancelString(App.context().resources.getString(R.string.publish_leave_dialog_cancel))
                .setCancelClickListener { activity.finish() }
                .create()
                .safeShow()
    }

    override fun onDestroy() {
        // Calls the open or closed emoji-panel handler that matches the panel's current
        // visibility; does nothing if panelLayout is null.
        panelLayout?.apply {
            if (visibility == View.VISIBLE) {
                onEmojiPanelOpened()
            } else {
                onEmojiPanelClosed()
            }
        }
    }

    override fun insertText(text: String?) {
        // Null or empty text is dropped before it reaches appendText.
        if (TextUtils.isEmpty(text)) {
            return
        }
        appendText(text)
    }

    override fun getExpandEditor(): ExpandFrameLayout {
        return forwardIntro!!
    }

    override fun getSubtitle(): String {
        return ""
    }

}
