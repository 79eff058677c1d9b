/*
 * Opens a push notification's deep link from a short-lived activity and, when the app was in the
 * background at creation, also launches the stage service before closing. start packs the Uri and
 * rule id into the intent under the companion keys. onCreate records App.isBackground(), reads
 * those extras and dispatches the deep link, and onResume then acts on the recorded flag across
 * two resumes. Each method first asks PatchProxy and hands the whole call to a registered
 * replacement when one exists.
 */
package com.calvito.bcywebview.base.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.service.stage.service.LaunchConfig
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class HandlePushActivity : BaseActivity() {

    /**
     * Null until the first onResume copies background into it; once it is non-null, any later
     * resume counts as a return to this activity, which then finishes.
     */
    private var launchedInBackground:Boolean? = null
    /**
     * Set from App.isBackground() in onCreate before the deep link is opened, so it holds the
     * state at the time this activity was created.
     */
    private var background:Boolean = true

    private lateinit var uri:Uri
    private var ruleId:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        // When PatchProxy reports a replacement for this method's index, the call is dispatched
        // there with the same arguments and types, and the body below is skipped; every other
        // method repeats this guard with its own index.
        if (PatchProxy.isSupport(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                229,
                arrayOf<Class<*>>(Bundle::class.java),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                229,
                arrayOf<Class<*>>(Bundle::class.java),
                Void.TYPE
            );
            return
        }

        super.onCreate(savedInstanceState)

        background = App.isBackground()
        // Order matters: uri is lateinit and is only assigned here, while openDeepLink reads it
        // next.
        readIntentExtras()
        openDeepLink()



    }

    fun readIntentExtras() {
        if (PatchProxy.isSupport(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                230,
                arrayOf<Class<*>>(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                230,
                arrayOf<Class<*>>(),
                Void.TYPE
            );
            return
        }

        super.initArgs()
        // The extra names come from the same companion getters that start writes with, so both
        // sides stay in step.
        uri = intent.getParcelableExtra<Uri>(uriKey)
        ruleId = intent.getStringExtra(ruleIdKey)
    }

    fun openDeepLink() {
        if (PatchProxy.isSupport(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                231,
                arrayOf<Class<*>>(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                231,
                arrayOf<Class<*>>(),
                Void.TYPE
            );
            return
        }

        super.initAction()


        val context =getContext()
        DeepLinkDispatcher2.openDeepLink(context, uri, true)

        Log.e("pushtester",uri.toString())

    }


    override fun onResume() {
        if (PatchProxy.isSupport(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                232,
                arrayOf<Class<*>>(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                232,
                arrayOf<Class<*>>(),
                Void.TYPE
            );
            return
        }

        super.onResume()
        // first resume only records whether the app was in background at launch
        launchedInBackground?.run {



            if(this==true){
                val i = LaunchConfig()
                i.subtitle = ruleId
                i.title = "push"
                CMC.getService(IStageService::class.java).launch(this@HandlePushActivity,true,i)

            }

            // Reached on every resume after the first, whatever the flag's value.
            finish()
        }?:run {
            launchedInBackground = background
        }

    }


    companion object {

        /**
         * Checked by the instance methods, while quickRedirect below guards the companion's own
         * members.
         */
        internal var changeQuickRedirect: ChangeQuickRedirect? = null
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Extra names shared by start and readIntentExtras; changing one without the other breaks
         * the lookup.
         */
        val uriKey: String
            get() {
                if (PatchProxy.isSupport(
                        arrayOf(),
                        this,
                        quickRedirect,
                        false,
                        237,
                        arrayOf<Class<*>>(),
                        String::class.java
                    )
                ) {
                    return PatchProxy.accessDispatch(
                        arrayOf(),
                        this,
                        quickRedirect,
                        false,
                        237,
                        arrayOf<Class<*>>(),
                        String::class.java
                    ) as String
                }
                return "key_uri"
            }

        val ruleIdKey: String
            get() {
                if (PatchProxy.isSupport(
                        arrayOf(),
                        this,
                        quickRedirect,
                        false,
                        236,
                        arrayOf<Class<*>>(),
                        String::class.java
                    )
                ) {
                    return PatchProxy.accessDispatch(
                        arrayOf(),
                        this,
                        quickRedirect,
                        false,
                        236,
                        arrayOf<Class<*>>(),
                        String::class.java
                    ) as String
                }
                return "key_rule_id"
            }

        @JvmStatic
        fun start(context: Context, uri: Uri, ruleId: String) {


            if (PatchProxy.isSupport(
                    arrayOf(context, uri, ruleId),
                    this,
                    quickRedirect,
                    false,
                    238,
                    arrayOf(Context::class.java, Uri::class.java, String::class.java),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf(context, uri, ruleId),
                    this,
                    quickRedirect,
                    false,
                    238,
                    arrayOf(Context::class.java, Uri::class.java, String::class.java),
                    Void.TYPE
                );
                return
            }

            val i = Intent(context, HandlePushActivity::class.java)
            i.putExtra(uriKey, uri)
            i.putExtra(ruleIdKey, ruleId)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application or service.
            if (context !is Activity) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(i)
        }

    }

}
