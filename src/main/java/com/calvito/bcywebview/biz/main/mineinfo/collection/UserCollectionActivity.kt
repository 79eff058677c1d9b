/*
 * Shows a one-tab pager of a user's collections and offers a static start entry point that runs
 * behind a login Checkpoint. start builds a join point and hands it, with the cached Checkpoint
 * annotation, to CheckpointAspect. launchActivity puts the uid into the intent under userIdKey.
 * onCreate reads the uid back, builds one CollectionListFragment with it, and attaches a pager
 * adapter over the parallel fragments and titles lists. Most methods first call PatchProxy.proxy
 * with a redirect field and, when it reports isSupported, return early or return its result
 * instead.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.pass.aspect.CheckpointAspect
import com.garnomex.lib.base.track.PageInfo
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class UserCollectionActivity : BaseActivity() {
    /**
     * Parallel to titles: the adapter reads both lists with the same position, so index i of each
     * must describe the same page. Each list holds one entry after onCreate.
     */
    private val fragments = ArrayList<Fragment>()

    private val titles = ArrayList<String>()

    private var viewPager: ViewPager? = null

    /**
     * Holds the empty string, not null, when the launching intent carried no uid. It is passed
     * unchanged to the fragment.
     */
    private var userId = ""
    /**
     * Assigned in initFragments; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userCollectionFragment: CollectionListFragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        // When the proxy reports isSupported, the whole creation is skipped, including
        // super.onCreate and setContentView.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 1050).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity", "onCreate", true)

        super.onCreate(savedInstanceState)
        // The layout must be set before initActionbar and initUi, which look up views in it.
        setContentView(R.layout.activity_collection_user)

        // Order matters: initArgs fills userId before initFragments copies it into the fragment
        // arguments, and initFragments fills fragments before initData builds the adapter that
        // reads them.
        initArgs()
        initFragments()
        initActionbar()
        initUi()
        initData()
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity", "onCreate", false)
    }

    public override fun initArgs() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1059).isSupported) {
            return
        }

        titles.add(getString(R.string.collection_tab_own))
        // A missing extra, including a null uid passed to launchActivity, becomes the empty
        // string.
        userId = intent.getStringExtra(userIdKey) ?: ""
    }

    private fun initFragments() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1058).isSupported) {
            return
        }

        val bundle = Bundle()
        // The fragment receives type 0, plus the uid under the same key the intent uses.
        bundle.putInt("type", 0)
        bundle.putString(userIdKey, userId)
        userCollectionFragment = CollectionListFragment()
        userCollectionFragment.arguments = bundle
        fragments.add(userCollectionFragment)
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1052).isSupported) {
            return
        }

        (findViewById<View>(R.id.base_action_bar_home) as ImageView).setOnClickListener { this.onHomeClick(it) }
        (findViewById<View>(R.id.base_action_bar_title) as TextView).text = getString(R.string.page_title_collection)
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1047).isSupported) {
            return
        }

        viewPager = findViewById(R.id.pager)
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1053).isSupported) {
            return
        }
        // Because of the safe call, no adapter is set if the layout had no pager view.
        viewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Inside the adapter this property shadows the companion's changeQuickRedirect, so the
            // three overrides consult it rather than the activity's field.
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun getItem(position: Int): Fragment {
                val result = PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 1044)
                if (result.isSupported) {
                    return result.result as Fragment
                }
                // With one fragment, position can only be 0, which returns userCollectionFragment.
                return fragments[position]
            }

            override fun getCount(): Int {
                val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1045)
                if (result.isSupported) {
                    return result.result as Int
                }
                // Returns 1 after onCreate, so the pager shows a single page.
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                val result = PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 1046)
                if (result.isSupported) {
                    return result.result as CharSequence?
                }
                // Relies on titles being at least as long as fragments, or this throws
                // IndexOutOfBoundsException.
                return titles[position]
            }
        }
    }

    override fun getCurrentPageInfo(): PageInfo {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1054)
        if (result.isSupported) {
            return result.result as PageInfo
        }
        // Built once and cached in the inherited currentPageInfo, so later calls return the same
        // object.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("my_serial").setBranchPage("collect").addParams("user_type", "other")
        }
        return currentPageInfo
    }

    override fun enterEventKey(): String {
        return "enter_serial"
    }

    public override fun onResume() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1057).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity", "onResume", false)
    }

    public override fun onStart() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 1051).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity", "onStart", true)

        super.onStart()
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean is passed to the proxy as a byte: 1 for true, 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>(if (hasFocus) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 1056).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    private fun onHomeClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 1060).isSupported) {
            return
        }
        // Closing the activity is the home button's only action.
        finish()
    }

    companion object {
        /**
         * Shared by the activity's instance methods and by start, startViaCompanion,
         * initJoinPoints and onHomeClick.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Used as the key for both the launch intent extra and the fragment argument.
         */
        const val userIdKey = "key_user_id"

        // Hotfix redirect for the companion's own methods
        @JvmField
        var companionChangeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Set by initJoinPoints during companion initialization and read by start to build its
         * join point.
         */
        private var startJoinPoint: JoinPoint.StaticPart? = null

        /**
         * Reflection cache for start's Checkpoint annotation. If the method has no annotation,
         * this stays null and the lookup repeats on every call.
         */
        private var startAnnotation: Annotation? = null

        private var companionStartJoinPoint: JoinPoint.StaticPart? = null

        private var companionStartAnnotation: Annotation? = null

        /**
         * Runs when the companion is first loaded, filling both static parts before start or
         * checkpointStart read them.
         */
        init {
            initJoinPoints()
            initCompanionJoinPoints()
        }

        private fun initJoinPoints() {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), null, changeQuickRedirect, true, 1049).isSupported) {
                return
            }
            val factory = Factory("UserCollectionActivity.kt", UserCollectionActivity::class.java)
            // Describes start as a method-execution join point taking a Context and a String,
            // named context and uid, and returning void.
            startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("19", "start", "com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity", "android.content.Context:java.lang.String", "context:uid", "", "void"), 0)
        }

        private fun initCompanionJoinPoints() {
            if (PatchProxy.proxy(arrayOfNulls<Any>(0), null, companionChangeQuickRedirect, true, 1042).isSupported) {
                return
            }
            // Same description as in initJoinPoints, but declared on the companion class, for
            // checkpointStart's join point.
            val factory = Factory("UserCollectionActivity.kt", Companion::class.java)
            companionStartJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "start", "com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity\$Companion", "android.content.Context:java.lang.String", "context:uid", "", "void"), 0)
        }

        @Checkpoint(async = true, force = true, value = "login")
        @JvmStatic
        @Throws(java.lang.NoSuchMethodException::class)
        fun start(context: Context, uid: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, uid), null, changeQuickRedirect, true, 1055).isSupported) {
                return
            }
            // The login checkpoint decides whether startViaCompanion runs
            val joinPoint = Factory.makeJP(startJoinPoint, null, null, context, uid)
            val aspect: CheckpointAspect = CheckpointAspect.getInstance()
            // The array carries the call's arguments plus the join point into
            // UserCollectionActivityStartAdvice before linking.
            val proceedingJoinPoint = UserCollectionActivityStartAdvice(arrayOf<Any?>(context, uid, joinPoint)).linkClosureAndJoinPoint(65536)
            var annotation = startAnnotation
            if (annotation == null) {
                // Looks up the static start on the outer class; getDeclaredMethod throws
                // NoSuchMethodException if no method with that signature exists there.
                annotation = UserCollectionActivity::class.java
                        .getDeclaredMethod("start", *arrayOf(Context::class.java, String::class.java)).getAnnotation(Checkpoint::class.java)
                startAnnotation = annotation
            }
            // The aspect receives the linked join point and the annotation, whose value is login
            // with async and force both true.
            aspect.onCheckpointMethod(proceedingJoinPoint, annotation as Checkpoint?)
        }

        @JvmStatic
        fun startViaCompanion(context: Context, userId: String?, aspectCpPjp: JoinPoint) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, userId, aspectCpPjp), null, changeQuickRedirect, true, 1048).isSupported) {
                return
            }
            checkpointStart(context, userId)
        }

        // Second login checkpoint at companion level, proceeding to launchActivity
        private fun checkpointStart(context: Context, uid: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, uid), this, companionChangeQuickRedirect, false, 1043).isSupported) {
                return
            }
            // Unlike start, this join point passes the companion as both this and target.
            val joinPoint = Factory.makeJP(companionStartJoinPoint, this, this, context, uid)
            val aspect: CheckpointAspect = CheckpointAspect.getInstance()
            val proceedingJoinPoint = UserCollectionActivityCompanionStartAdvice(arrayOf<Any?>(this, context, uid, joinPoint)).linkClosureAndJoinPoint(69648)
            var annotation = companionStartAnnotation
            if (annotation == null) {
                // Reads the annotation from the companion's own start method rather than the outer
                // class's static one, and caches it separately.
                annotation = Companion::class.java
                        .getDeclaredMethod("start", *arrayOf(Context::class.java, String::class.java)).getAnnotation(Checkpoint::class.java)
                companionStartAnnotation = annotation
            }
            aspect.onCheckpointMethod(proceedingJoinPoint, annotation as Checkpoint?)
        }

        fun launchActivity(context: Context, uid: String?, joinPoint: JoinPoint) {
            if (PatchProxy.proxy(arrayOf<Any?>(this, context, uid, joinPoint), null, companionChangeQuickRedirect, true, 1041).isSupported) {
                return
            }

            val intent = Intent(context, UserCollectionActivity::class.java)
            // The uid is stored under userIdKey, where initArgs reads it back; a null uid reads
            // back as the empty string.
            intent.putExtra(userIdKey, uid)
            context.startActivity(intent)
        }
    }
}
