/*
 * Builds the publish-start panel once, fills it from the presenter and wires its clicks.
 * createView inflates on the first call and returns the cached root after that. bindView must come
 * before that first call, because initViews reads the hint, avatar flag and draft count from the
 * presenter at that point; without a presenter the hint stays empty, the avatar is hidden and the
 * count shows 0. The draft label is set from the synchronous count, and the presenter's callback
 * can overwrite it later. Taps on the root or the cancel view call presenter.onFailure, and each
 * type button sends its own action string to presenter.navigate.
 */
package com.garnomex.biz.publish.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.publish.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.publish.PublishStartData
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.garnomex.plugin.publish.api.PublishServiceApi

class PublishStartView2 : StartPostContract.StartPostLayout<PublishStartPresenter> {

    private var presenter: PublishStartPresenter? = null

    private var rootView: View? = null
    private var cancelView: View? = null
    private var draftCountView: TextView? = null
    private var avatarView: ImageView? = null
    private var hintView: TextView? = null
    private var quickView: View? = null
    private var noteView: View? = null
    private var articleView: View? = null
    private var askView: View? = null
    private var videoView: View? = null

    /**
     * Must run before the first createView; initViews reads the presenter only once.
     */
    override fun bindView(presenter: PublishStartPresenter?) {
        this.presenter = presenter
    }

    /**
     * isPortrait is not used, and after the first call the same view is returned whatever context
     * is passed.
     */
    override fun createView(context: Context, isPortrait: Boolean): View {
        if (rootView == null) {
            initViews(context)
        }

        return rootView!!
    }

    override fun setData(data: PublishStartData?) {
    }

    private fun initViews(context: Context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.publish_start_layout_v3, null)

        cancelView = rootView?.findViewById(R.id.publish_start_cancel)
        draftCountView = rootView?.findViewById(R.id.publish_start_draft)
        avatarView = rootView?.findViewById(R.id.publish_start_avatar)
        hintView = rootView?.findViewById(R.id.publish_start_hint)
        quickView = rootView?.findViewById(R.id.publish_start_quick)
        noteView = rootView?.findViewById(R.id.publish_start_note)
        articleView = rootView?.findViewById(R.id.publish_start_article)
        askView = rootView?.findViewById(R.id.publish_start_ask)
        videoView = rootView?.findViewById(R.id.publish_start_video)

        //文案
        hintView?.text = presenter?.getHintText()

        // A null presenter makes this false, so the avatar is hidden.
        if (presenter?.isShowAvatar() == true) {
            avatarView?.visibility = View.VISIBLE
            XImageLoader.getInstance().displayImage(SessionManager.getInstance().userSession.avatar, avatarView)
        }else {
            avatarView?.visibility = View.GONE
        }

        // The lambda updates the label whenever the cloud count arrives, using the total the
        // presenter computes.
        val count = presenter?.countDrafts { count ->
            draftCountView?.text = App.context().getString(R.string.publish_draft_box_count, count.toString())
        }

        //草稿
        draftCountView?.text = App.context().getString(R.string.publish_draft_box_count, (count?:0).toString())

        bindListeners()
    }

    private fun bindListeners() {

        //取消
        cancelView?.setOnClickListener {
            presenter?.onFailure()
        }
        // A tap anywhere on the panel that no child consumes dismisses it, the same as cancel.
        rootView?.setOnClickListener {
            presenter?.onFailure()
        }

        //草稿箱
        draftCountView?.setOnClickListener {
            // Uses the root view's context, since the context passed to initViews is not stored.
            rootView?.context?.let { CMC.getPluginService(PublishServiceApi::class.java).startDraftActivity(it) }
        }

        //快捷发布
        quickView?.setOnClickListener {
            // PublishLauncher.dispatchAction interprets each action string, together with the
            // presenter's bundle.
            presenter?.navigate("post_new_quick")
        }

        //组图
        noteView?.setOnClickListener {
            presenter?.navigate("post_new_pic")
        }

        //文章
        articleView?.setOnClickListener {
            presenter?.navigate("post_new_text")
        }

        //提问
        askView?.setOnClickListener {
            presenter?.navigate("post_new_ask")
        }

        //视频
        videoView?.setOnClickListener {
            presenter?.navigate("post_new_video")
        }
    }
}
