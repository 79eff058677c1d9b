/*
 * Runs the repost page, which extends BaseActivity directly rather than the note publish page.
 * startForResult puts a RepostItem into the Intent. onCreate sets the parent layout, turns off
 * sliding, and calls initArgs before initUi, because initUi reads arguments with !! and would
 * throw if they were not yet built. initUi links a RepostPresenter and a PublishForwardComponent
 * and has the component build its views inside the parent layout. Key presses and activity results
 * then reach the component, and tracking events are tagged "repost" along with any log params held
 * by PublishStateManager.
 */
package com.garnomex.biz.publish.component.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.LinearLayout
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.component.presenter.RepostPresenter
import com.garnomex.biz.publish.component.view.PublishForwardComponent
import com.garnomex.biz.publish.manager.PublishStateManager
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.publish.RepostItem
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.PageInfo
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.Serializable

/**
 * <pre><b>description: </b>Publish repost/forward page.</pre>
 */
open class PublishRepostActivity : BaseActivity() {

    /**
     * Built by initArgs and read by initUi; the custom setter only stores the value.
     */
    var arguments: PublishArguments? = null
        set(arguments) {
            field = arguments
        }
    /**
     * Created in initUi. Uses outside initUi go through ?., so they do nothing when the component
     * has not been created.
     */
    private var view: PublishForwardComponent? = null

    /**
     * Given to the view through setPresenter in initUi; the Activity holds it only in this field.
     */
    private var presenter: RepostPresenter? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, quickRedirect, false, 10214).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishRepostActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.publish_parent_layout)
        setSlideable(false)
        initArgs()
        initUi()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishRepostActivity", "onCreate", false)
    }

    public override fun initArgs() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, quickRedirect, false, 10220).isSupported) {
            return
        }
        intent.getStringExtra("repost")
        // A missing extra, or one of another type, gives null through the safe cast and is
        // replaced by an empty RepostItem, so arguments.repostItem is never null.
        var item: RepostItem? = intent.getSerializableExtra("repost_item") as? RepostItem
        if (null == item) {
            item = RepostItem()
        }
        val arguments = PublishArguments()
        arguments.publishType = "repost"
        arguments.scenes = "publish"
        arguments.repostItem = item
        arguments.title = ""
        this.arguments = arguments
    }

    public override fun initUi() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 10213).isSupported) {
            return
        }
        val parentLayout = findViewById<LinearLayout>(R.id.publish_parent_layout)
        // The presenter gets a new, empty PostItem; the item being reposted reaches it only
        // through arguments.repostItem.
        val postItem = PostItem()
        presenter = RepostPresenter(postItem, this, this, arguments!!)
        view = PublishForwardComponent(this, this)
        view!!.setPresenter(presenter!!)
        // setPresenter runs before createView, so the presenter is already set when the views are
        // built.
        view!!.createView(parentLayout, true)
    }


    /**
     * For the back key, the key code inside the event is checked rather than the keyCode
     * parameter. The method then passes -255 to handleToolClick and returns false without calling
     * super, so the base onKeyDown never receives back. Every other key goes to super, and a null
     * event always goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(keyCode, event), this, quickRedirect, false, 10215)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            view?.handleToolClick(-255)
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    public override fun onResume() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, quickRedirect, false, 10217).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishRepostActivity", "onResume", true)
        super.onResume()
        view?.onDestroy()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishRepostActivity", "onResume", false)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf<Any?>(requestCode, resultCode, data), this, quickRedirect, false, 10218).isSupported) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 101 with non-null data and RESULT_OK. A non-empty "personname"
        // extra is inserted into the view's text; an empty or missing one is ignored.
        if (requestCode == 101 && data != null) {
            val intent = if (resultCode == Activity.RESULT_OK) data else null
            intent?.let {
                var string = it.getStringExtra("personname")
                if (!TextUtils.isEmpty(string)) {
                    view?.insertText(string)
                }
            }


        }
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, quickRedirect, false, 10219).isSupported) {
            return
        }
        // publish_type is added first, then any log params from PublishStateManager are merged in,
        // and only after that does the parent handle the event.
        event?.addParams("publish_type", "repost")
        if (PublishStateManager.getInstance().logParams != null && event != null) {
            event.addParams(PublishStateManager.getInstance().logParams)
        }
        super.handleTrackEvent(event)
    }


    /**
     * Created as "publish_process" on the first call and kept in currentPageInfo, so later calls
     * return the same PageInfo.
     */
    override fun getCurrentPageInfo(): PageInfo {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 10221)
        if (result.isSupported) {
            return result.result as PageInfo
        }
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("publish_process")
        }
        return currentPageInfo
    }

    public override fun onStart() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, quickRedirect, false, 10216).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishRepostActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishRepostActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (hasFocus) 1.toByte() else 0.toByte()), this, quickRedirect, false, 10222).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishRepostActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }


    companion object {

        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        // The Checkpoint aspect runs the login check before the page is opened.
        @Checkpoint(value = "login", force = true, async = true)
        fun startForResult(context: Context, repostItem: RepostItem, requestCode: Int) {
            // When context is an Activity the page starts for a result with requestCode; otherwise
            // startActivity is used and requestCode has no effect.
            if (PatchProxy.proxy(arrayOf<Any?>(context, repostItem, requestCode), this, quickRedirect, false, 10212).isSupported) {
                return
            }
            val intent = Intent(context, PublishRepostActivity::class.java)
            intent.putExtra("repost_item", repostItem as Serializable)
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
