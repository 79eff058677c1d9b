/*
 * Opens the answer editor in edit mode. start() packs the ids and titles into Intent extras.
 * initArgs() reads them back into PublishArguments, fixed to the "ganswer" type and the "edit"
 * scene. Once the UI is set up, a "redit" event is logged.
 */
package com.garnomex.biz.publish.component.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger

class PublishAnswerEditActivity : PublishAnswerActivity() {

    companion object {
        /**
         * Any null arguments are stored as null extras. requestId only matters when the context is
         * an Activity.
         */
        fun start(context: Context, gid: String?, itemId: String?, title: String?, collectionId: String?, collectionTitle: String?, requestId: Int) {
            val intent = Intent(context, PublishAnswerEditActivity::class.java)
            intent.putExtra("gid", gid)
            intent.putExtra("item_id", itemId)
            intent.putExtra("collection_id", collectionId)
            intent.putExtra("collection_title", collectionTitle)
            intent.putExtra("title", title)
            // Only an Activity can receive a result. Any other context starts the screen without
            // one.
            if (context is Activity) {
                context.startActivityForResult(intent, requestId)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * The extra keys here must match those written in start(). A missing extra becomes null.
     */
    override fun initArgs() {
        val gid = intent?.getStringExtra("gid")
        val collectionId = intent?.getStringExtra("collection_id")
        val collectionTitle = intent?.getStringExtra("collection_title")
        val itemId = intent?.getStringExtra("item_id")
        val title = intent?.getStringExtra("title")
        arguments = PublishArguments().apply {
            this.gid = gid
            this.itemId = itemId
            this.collectionId = collectionId
            this.collectionTitle = collectionTitle
            publishType = "ganswer"
            scenes = "edit"
            this.title = title
        }
    }

    /**
     * Logged once the UI is initialised, to mark that an edit session has started.
     */
    override fun afterInitUi() {
        EventLogger.log(this, Event.create("redit"))
    }
}
