/*
 * Opens the note editor for an existing item. The Launcher puts the item id, collection id and
 * collection title into the Intent under fixed keys, and initArgs reads those same keys back to
 * build a PublishArguments with scene "edit" and type "note". initArgs also sets up the shared
 * PublishStateManager and records the source and current page info on it. Every method first calls
 * PatchProxy and returns early when the result reports isSupported.
 */
package com.garnomex.biz.publish.component.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.manager.PublishStateManager
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * <pre><b>description: </b>Publish edit Note/Post page.</pre>
 */

class PublishNoteEditActivity : PublishNoteActivity() {

    companion object Launcher {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Any of the three strings may be null; each is stored as a null extra and read back as
         * null. A result comes back only when context is an Activity; from any other Context the
         * page starts with startActivity and requestCode is dropped.
         */
        fun start(context: Context, itemId: String?, collectionId: String?, collectionTitle: String?, requestCode: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, itemId, collectionId, collectionTitle, requestCode), this, quickRedirect, false, 10190).isSupported) {
                return
            }
            val intent = Intent(
                    context,
                    PublishNoteEditActivity::class.java
            )
            // These keys must match the getStringExtra calls in initArgs, or the edit page opens
            // with null ids.
            intent.putExtra("item_id", itemId)
            intent.putExtra("collection_id", collectionId)
            intent.putExtra("collection_title", collectionTitle)
            if (context is Activity) {
                (context as Activity).startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Builds fresh arguments without calling super.initArgs, so the fields set here are the whole
     * PublishArguments this method assigns. The intent?. calls give null for every id when no
     * Intent is present.
     */
    public override fun initArgs() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 10195).isSupported) {
            return
        }
        val itemId = intent?.getStringExtra("item_id")
        val collectionId = intent?.getStringExtra("collection_id")
        val collectionTitle = intent?.getStringExtra("collection_title")
        val arguments = PublishArguments()
        // The title is resolved through the application context, not through this Activity.
        arguments.title = App.context().resources.getString(R.string.publish_bcy_label)
        arguments.scenes = "edit"
        arguments.publishType = "note"
        arguments.itemId = itemId
        arguments.collectionId = collectionId
        arguments.collectionTitle = collectionTitle
        this.arguments = arguments
        // init() runs before both putPageInfo calls, so the source and current page entries are
        // written after the manager is set up.
        PublishStateManager.getInstance().let {
            it.init()
            it.putPageInfo("source_page", getSourcePageInfo())
            it.putPageInfo("current_page", getCurrentPageInfo())
        }
    }

    override fun onPostInit() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 10194).isSupported) {
            return
        }
        // Sends a "redit" event through EventLogger, with this Activity as the logging context.
        EventLogger.log(this, Event.create("redit"))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, quickRedirect, false, 10191).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteEditActivity", "onCreate", true)
        // The onTrace calls with true before and false after bracket the parent's onCreate, so the
        // traced span covers only super.onCreate; onResume and onStart follow the same pattern.
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteEditActivity", "onCreate", false)
    }

    public override fun onResume() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 10193).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteEditActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteEditActivity", "onResume", false)
    }

    public override fun onStart() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 10192).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteEditActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteEditActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (hasFocus) 1.toByte() else 0.toByte()), this, quickRedirect, false, 10196).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteEditActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
