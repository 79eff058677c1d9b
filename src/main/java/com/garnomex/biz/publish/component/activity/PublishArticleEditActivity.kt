/*
 * Reuses the article publishing screen to edit an existing item. It swaps the parent's argument
 * setup for an "edit" scene built from the item and collection extras, and logs its own entry
 * event. The parent's onCreate still loads the PostItem and builds the UI, calling these overrides
 * in its fixed order.
 */
package com.garnomex.biz.publish.component.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.manager.PublishStateManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger

class PublishArticleEditActivity : PublishArticleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * This replaces the parent version entirely, so default tags, work, the chapter title and
     * draft extras are not applied. The PublishStateManager setup is repeated here because the
     * parent version never runs.
     */
    override fun initArgs() {
        var itemId = intent.getStringExtra("item_id")
        var cmid = intent.getStringExtra("collection_id")
        var collection_title = intent.getStringExtra("collection_title")

        var arguments = PublishArguments().apply {
            setScenes("edit")
            setPublishType("article")
            setCollectionId(cmid)
            setCollectionTitle(collection_title)
            this.itemId = itemId
        }

        this.arguments = arguments

        PublishStateManager.getInstance().run {
            init()
            putPageInfo("source_page", getSourcePageInfo())
            putPageInfo("current_page", getCurrentPageInfo())
        }
    }

    /**
     * The parent's onCreate calls this once per creation, after the UI is built.
     */
    override fun logEntryEvent() {
        var event = Event.create("redit")
        EventLogger.log(this, event)
    }

    companion object {

        /**
         * Unlike the parent's launchers, context must be non-null.
         */
        fun launchEdit(context: Context, itemid: String?, cmid: String?, collection_title: String?, requestCode: Int) {
            val i = Intent(context, PublishArticleEditActivity::class.java)
            i.putExtra("item_id", itemid)
            i.putExtra("collection_id", cmid)
            i.putExtra("collection_title", collection_title)
            if (context is Activity) {
                val a = context as Activity
                a.startActivityForResult(i, requestCode)
            } else {
                context.startActivity(i)
            }
        }
    }

}
