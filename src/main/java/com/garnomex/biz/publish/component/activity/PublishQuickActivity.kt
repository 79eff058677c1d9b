/*
 * Opens the note publish page in a quick "moment" mode. One launcher passes a draft PostItem; the
 * other spreads a PublishQuickConfig into several extras and also passes the whole config.
 * initArgs lets the parent build the arguments, then keeps the hint and the config and changes
 * publishType to "moment". createLayoutView hands the kept config to a
 * PublishQuickHeaderComponent, createPresenter builds a PublishPresenter3 from the inherited
 * postItem and arguments, and handleTrackEvent tags each event with the same "moment" type.
 */
package com.garnomex.biz.publish.component.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garnomex.biz.publish.component.presenter.PublishPresenter3
import com.garnomex.biz.publish.component.view.PublishQuickHeaderComponent
import com.garnomex.biz.publish.component.view.PublishView
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.lib.base.track.Event
import com.garnomex.plugin.publish.api.PublishQuickConfig
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.Serializable

/**
 * How to use:
 *
 * @see PublishQuickActivity.startWithConfig
 * @see PublishQuickActivity.startWithDraft
 */

class PublishQuickActivity : PublishNoteActivity() {
    companion object QuickLauncher {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Puts the draft under "drafts_post_item"; this class does not read that key itself. A
         * null item is stored as a null extra. requestCode takes effect only when context is an
         * Activity; any other Context uses startActivity.
         */
        @JvmStatic
        fun startWithDraft(context: Context, item: PostItem?, requestCode: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, item, requestCode), this, quickRedirect, false, 10197).isSupported) {
                return
            }
            val intent = Intent(
                    context,
                    PublishQuickActivity::class.java
            )
            intent.putExtra("drafts_post_item", item as Serializable?)
            if (context is Activity) {
                (context as Activity).startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * With a null config no extras are added at all. Otherwise tags, tips, work and hint go in
         * as separate extras and the whole config goes under "args_quick_config"; of these,
         * initArgs reads back only the hint and the config.
         */
        @JvmStatic
        fun startWithConfig(context: Context, config: PublishQuickConfig?, requestCode: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, config, requestCode), this, quickRedirect, false, 10198).isSupported) {
                return
            }
            val intent = Intent(
                    context,
                    PublishQuickActivity::class.java
            )
            config?.let {
                intent.putExtra("args_default_tag", it.tags)
                intent.putExtra("args_tag_tips", it.tips)
                intent.putExtra("args_default_work", it.work)
                intent.putExtra("args_quick_hint", it.hint)
                intent.putExtra("args_quick_config", it)
            }
            if (context is Activity) {
                (context as Activity).startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

    }


    /**
     * Set in initArgs from the Intent. It is null until then, and also null when the extra is
     * missing or is not a PublishQuickConfig, because the read uses a safe cast.
     */
    private var quickConfig: PublishQuickConfig? = null
    /**
     * Hint text read from "args_quick_hint" in initArgs.
     */
    private var quickHint: String? = null


    public override fun initArgs() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 10205).isSupported) {
            return
        }
        // The parent builds the arguments first, and the lines below only adjust them. The ?. on
        // arguments skips the publishType change when the parent left arguments null.
        super.initArgs()

        quickHint = intent?.getStringExtra("args_quick_hint")
        quickConfig = (intent?.getSerializableExtra("args_quick_config") as? PublishQuickConfig)

        arguments?.publishType = "moment"
    }

    /**
     * Reads quickConfig, which only initArgs sets, so the header gets null unless initArgs has
     * already run. When PatchProxy reports isSupported, its result is returned instead of a new
     * component.
     */
    override fun createLayoutView(): PublishView {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 10206)
        if (result.isSupported) {
            return result.result as PublishView
        }
        return PublishQuickHeaderComponent(this, quickConfig, this)
    }

    /**
     * fromDraft only goes into the PatchProxy argument array; the presenter is built the same way
     * for both values. postItem!! and arguments!! throw a NullPointerException if either is still
     * null.
     */
    override fun createPresenter(fromDraft: Boolean): PublishPresenter3 {
        val result = PatchProxy.proxy(arrayOf<Any?>(if (fromDraft) 1.toByte() else 0.toByte()), this, quickRedirect, false, 10199)
        if (result.isSupported) {
            return result.result as PublishPresenter3
        }
        return PublishPresenter3(postItem!!, this, arguments!!, this)
    }

    public override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, quickRedirect, false, 10204).isSupported) {
            return
        }
        // Adds publish_type "moment" before the parent handles the event. A null event gets no tag
        // and is passed on as it is.
        event?.addParams("publish_type", "moment")
        super.handleTrackEvent(event)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, quickRedirect, false, 10200).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishQuickActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishQuickActivity", "onCreate", false)
    }

    public override fun onResume() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 10202).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishQuickActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishQuickActivity", "onResume", false)
    }

    public override fun onStart() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 10201).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishQuickActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishQuickActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (hasFocus) 1.toByte() else 0.toByte()), this, quickRedirect, false, 10208).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishQuickActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
