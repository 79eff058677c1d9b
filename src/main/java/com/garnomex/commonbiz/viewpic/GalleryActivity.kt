/*
 * Full-screen image viewer that pages through the ViewPicModel list taken from a GalleryConfig in
 * the launching intent, with one GalleryFragment per page. The adapter records the fragment of the
 * current page in galleryListener, and rotate, show-original and back are routed through it. A
 * wait dialog appears one second after opening unless showBars runs first; dismissing it before
 * then leaves the gallery. Saving runs in steps: a storage permission request, then
 * showDownloadDialog starts the loader with a DownloadListener2, then saveDownloadedFile renames
 * the file off the main thread and announces it to the media scanner.
 */
package com.garnomex.commonbiz.viewpic

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.dialog.DownloadProgressDialog
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.file.FileHelper
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.image.FileTypeUtil
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.request.Deny
import com.garnomex.lib.permission.request.RequestCallback
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.common.utility.Logger
import com.facebook.drawee.backends.pipeline.Fresco
import com.alvabex.touchtileimageview.FixScrollJumpViewPager
import com.alvabex.touchtileimageview.ImageViewerState
import com.alvabex.touchtileimageview.PullDownToDismissStyle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File

class GalleryActivity : AppCompatActivity() {
    private var viewPicModels: List<ViewPicModel>? = null
    private var startIndex: Int = 0
    /**
     * Fragment of the page the pager last made primary. It is null before the first setPrimaryItem
     * and after that page is destroyed; while null, rotate and show-original do nothing and back
     * skips the exit animation.
     */
    private var galleryListener: GalleryFragment? = null
    private var config: GalleryConfig? = null
    private var currentIndex: Int = 0
    private var extras: Bundle? = null
    private val _waitDialog: WaitDialog by lazy { WaitDialog(this, R.style.Dialog) }
    /**
     * Created on the first save, then reused; DownloadListener2 reads it to report progress and to
     * dismiss it.
     */
    internal var downloadDialog: DownloadProgressDialog? = null

    private lateinit var viewPager: FixScrollJumpViewPager
    private lateinit var rootView: View
    private lateinit var rotateTv: TextView
    private lateinit var originTv: TextView
    private lateinit var saveTv: TextView
    private lateinit var pageTv: TextView
    private lateinit var topBarContainer: ConstraintLayout
    private lateinit var bottomBarContainer: ConstraintLayout
    private lateinit var backBtn: ImageView

    /**
     * Becomes true only in showBars and never resets. While false, the delayed wait dialog may
     * still appear, and any dismissal of it exits the gallery.
     */
    private var dialogDismissed = false

    private var bgColor = Color.BLACK

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.commonbiz.viewpic.GalleryActivity", "onCreate", true)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gallery)
        // Config must be read before initViews, which uses startIndex, viewPicModels and bgColor.
        // bindListeners must come last because it touches the lateinit views.
        readIntentConfig()
        initViews()
        bindListeners()
        ActivityAgent.onTrace("com.garnomex.commonbiz.viewpic.GalleryActivity", "onCreate", false)

    }

    private fun readIntentConfig() {
        try {
            // A missing extra fails the cast and calls finish(), but onCreate carries on with a
            // null config, so the defaults below apply: black background, index 0 and no models.
            config = intent.getSerializableExtra(configKey) as GalleryConfig
        } catch (e: Exception) {
            finish()
        }
        bgColor = config?.bgColor ?: Color.BLACK
        startIndex = config?.index ?: 0
        viewPicModels = config?.viewPicModels
        currentIndex = startIndex
        extras = intent.extras
    }

    private fun initViews() {
        updateSecureFlag()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content is laid out behind the system bars, and both bars are made transparent, so
            // the picture can fill the screen.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        viewPager = findViewById(R.id.view_pager)
        rootView = findViewById(R.id.root)
        rootView.background = ColorDrawable(bgColor)
        rotateTv = findViewById(R.id.rotate_tv)
        originTv = findViewById(R.id.origin_tv)
        saveTv = findViewById(R.id.save_tv)
        pageTv = findViewById(R.id.page_tv)
        topBarContainer = findViewById(R.id.top_bar_container)
        bottomBarContainer = findViewById(R.id.bottom_bar_container)
        backBtn = findViewById(R.id.back)

        // Shows a one-based page number: startIndex 2 with five models shows page 3 of 5.
        pageTv.text =
            getString(R.string.page_indicator, startIndex + 1, viewPicModels?.size)
        // The background starts fully transparent and only changes when setRootAlpha is called.
        setRootAlpha(0)

        viewPager.adapter = object : PageAdapter(supportFragmentManager) {
            // The page shows the original picture when its file is already in the disk cache, and
            // the normal path otherwise. A model with an original that was never downloaded gets
            // path and showOriginal false.
            override fun getItem(position: Int): Fragment {
                // Only the page the gallery opened on is told it is the initial one.
                val isInitialPosition = startIndex == position
                val path: String
                val model = viewPicModels.safeGet(position)
                var showOriginal = false
                if (model?.originalPath != null) {
                    val diskCacheFile =
                        XImageLoader.getInstance().getDiskCacheFile(model.originalPath)
                    if (diskCacheFile != null) {
                        path = model.originalPath ?: ""
                        showOriginal = true
                    } else {
                        path = viewPicModels.safeGet(position)?.path ?: ""
                    }
                } else {
                    path = viewPicModels.safeGet(position)?.path ?: ""
                }

                return GalleryFragment.newInstance(
                    path,
                    showOriginal,
                    isInitialPosition,
                    config?.animDuration ?: 500,
                    config?.pullDownToDismissStyle ?: PullDownToDismissStyle.Transition
                )

            }

            // The reference is cleared so that rotate and back never reach a destroyed fragment.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
                if (galleryListener === `object`) galleryListener = null
            }

            override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                super.setPrimaryItem(container, position, `object`)
                // A page that is not a GalleryFragment leaves galleryListener null.
                galleryListener = `object` as? GalleryFragment
            }

            override fun getCount(): Int {
                return viewPicModels?.size ?: 0
            }
        }
        viewPager.currentItem = startIndex

        // After 1000 ms the wait dialog appears unless showBars has already run.
        viewPager.postDelayed({
            if (!dialogDismissed) {
                _waitDialog.safeShow()
            }
        }, 1000)
    }


    /**
     * Only the top bar's visibility is checked, since both bars are always switched together.
     */
    fun toggleBars() {
        if (topBarContainer.visibility == View.VISIBLE) {
            hideBars()
        } else {
            showBars()
        }
    }

    fun hideBars() {
        topBarContainer.visibility = View.GONE
        bottomBarContainer.visibility = View.GONE
    }

    fun showBars() {
        // From now on the wait dialog neither shows up nor closes the gallery when dismissed
        dialogDismissed = true
        _waitDialog.safeDismiss()
        topBarContainer.visibility = View.VISIBLE
        bottomBarContainer.visibility = View.VISIBLE
    }

    private fun bindListeners() {
        // Sets the original button for the starting page; onPageSelected refreshes it on every
        // page change.
        updateOriginVisibility()
        viewPager.setOnPageChangeListener(object : FixScrollJumpViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentIndex = position
                // Other components learn the new index through the default EventBus.
                EventBus.getDefault().post(ItemPosition(currentIndex))
                pageTv.text =
                    getString(
                        R.string.page_indicator,
                        position + 1,
                        viewPicModels?.size
                    )
                updateOriginVisibility()
                updateSecureFlag()
            }
        })

        backBtn.setOnClickListener { onBackPressed() }

        rotateTv.setOnClickListener { galleryListener?.toggleRotation() }

        // The wait dialog stays up until showOriginalPic's callback dismisses it.
        originTv.setOnClickListener {
            _waitDialog.safeShow()
            showOriginalPic(viewPicModels.safeGet(currentIndex)?.originalPath)
        }

        saveTv.setOnClickListener {
            if (viewPicModels.safeGet(currentIndex) == null) {
                return@setOnClickListener
            }
            // Saving is allowed only when forbidDownload is explicitly false; a null value blocks
            // it just like true.
            if (viewPicModels.safeGet(currentIndex)?.forbidDownload != false) {
                MyToast.show(getString(R.string.author_forbid_to_save))
                return@setOnClickListener
            }
            PermissionB(this)
                .callback(object : RequestCallback {
                    override fun onResult(
                        allGranted: Boolean,
                        grantList: List<String>,
                        denyList: List<Deny>,
                    ) {
                        // A denied permission ends the save silently.
                        if (allGranted) {
                            showDownloadDialog()
                        }
                    }
                })
                .showTopHint(true)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // If the dialog is dismissed before showBars has run, the gallery closes.
        _waitDialog.setOnDismissListener {
            if (!dialogDismissed) {
                onBackPressed()
            }
        }
    }

    // Blocks screenshots while a picture whose download is forbidden is shown
    private fun updateSecureFlag() {
        // With no models the flag is left as it is.
        if (CollectionUtils.nullOrEmpty(viewPicModels)) {
            return
        }
        // Only an explicit true sets FLAG_SECURE; null clears it. This differs from the save
        // check, where null blocks saving.
        if (viewPicModels.safeGet(currentIndex)?.forbidDownload == true) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun updateOriginVisibility() {
        // The button appears only when an original exists and is not yet in the disk cache; once
        // cached, getItem already shows it.
        if (viewPicModels.safeGet(currentIndex)?.originalPath != null &&
            XImageLoader.getInstance().getDiskCacheFile(viewPicModels.safeGet(currentIndex)?.originalPath) == null) {
            originTv.visibility = View.VISIBLE
        } else {
            originTv.visibility = View.GONE
        }
    }

    private fun showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = DownloadProgressDialog(this, R.style.Dialog)
            downloadDialog?.setCanceledOnTouchOutside(false)
        }
        downloadDialog.safeShow()
        // A reused dialog would otherwise still show the last download's percentage.
        downloadDialog?.setProgressPercent(0)
        // The original is preferred when it is non-empty: originalPath "" with path p downloads p.
        val url: String? = if (viewPicModels != null) {
            if (TextUtils.isEmpty(viewPicModels.safeGet(currentIndex)?.originalPath)) {
                viewPicModels.safeGet(currentIndex)?.path
            } else {
                viewPicModels.safeGet(currentIndex)?.originalPath
            }
        } else {
            null
        }
        // Every dismissal cancels this url's download, including the dismissals DownloadListener2
        // and saveDownloadedFile make after success.
        downloadDialog?.setOnDismissListener {
            XImageLoader.getInstance().cancelDownload(url)
        }
        XImageLoader.getInstance().downloadImage(
            url, FileHelper.getImageFile(url),
            DownloadListener2(url, this)
        )
    }

    /**
     * The file check and rename run on an io thread; the broadcast, toasts and dialog calls run on
     * the main thread.
     */
    internal fun saveDownloadedFile(url: String?, file: File?) {
        Observable.create<Any> { emitter ->
            if (file == null || url == null) {
                // A null file or url goes to the error branch below, which shows the failure
                // toast.
                emitter.onError(Throwable("null file"))
                return@create
            }
            // Append the detected file type as the extension
            val fileType = FileTypeUtil().getFileByFile(file)
            // The detected type becomes the extension: for a type t, /a/b turns into /a/b.t.
            val changedFile = File("${file.absolutePath}.${fileType}")
            val success = file.renameTo(changedFile)
            Logger.i(logTag, "changeFileName ${file.absolutePath} renameTo ${changedFile.absolutePath} $success")
            // The renamed file is emitted whether or not renameTo succeeded; the result is only
            // logged.
            emitter.onNext(changedFile)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                val f = t as File
                // The media scanner broadcast makes the saved file visible to other apps that
                // browse pictures.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = Uri.fromFile(f)
                intent.data = uri
                Logger.i(logTag, "changeFileName sendBroadcast SCAN_FILE $uri")
                sendBroadcast(intent)
                // url may be the normal path when the model had no original, so that path is what
                // gets reloaded here.
                showOriginalPic(url)
                MyToast.show(getString(R.string.pic_saved))
                downloadDialog.safeDismiss()
            },{
                Logger.e(logTag, "changeFileName", it)
                MyToast.show(getString(R.string.fail_to_download))
            })
    }

    private fun showOriginalPic(imageUrl: String?) {
        galleryListener?.setImage2(imageUrl, object : GalleryFragment.LoadCallback {
            override fun onSuccess() {
                originTv.visibility = View.GONE
                _waitDialog.safeDismiss()
            }

            override fun onFailure() {
                MyToast.show(getString(R.string.fail_to_show_original_pic))
                val model = viewPicModels.safeGet(currentIndex)
                val path = model?.originalPath
                if (path != null) {
                    // One second later the original is evicted from the Fresco cache so that a
                    // later attempt fetches it again.
                    BcyHandlers.main().postDelayed(Runnable {
                        Fresco.getImagePipeline().evictFromCache(Uri.parse(path))
                    }, 1000)
                }
                _waitDialog.safeDismiss()
            }
        })
    }

    /**
     * When a page fragment is present it runs the exit animation; otherwise the activity backs out
     * at once.
     */
    override fun onBackPressed() {
        val listener = galleryListener
        if (listener != null) {
            listener.exitWithAnimation()
        } else {
            backPressedSafely()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared viewer state is cleared when the activity goes away.
        cachedPager = null
    }

    /**
     * Any throwable from the default back handling is printed and replaced by finish().
     */
    fun backPressedSafely() {
        try {
            super.onBackPressed()
        } catch (e: Throwable) {
            e.printStackTrace()
            finish()
        }
    }

    fun setRootAlpha(alpha: Int) {
        // This does nothing when the root has no background; alpha follows the Drawable range,
        // where 0 is transparent.
        val drawable = rootView.background ?: return
        drawable.alpha = alpha
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.commonbiz.viewpic.GalleryActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.commonbiz.viewpic.GalleryActivity", "onResume", false)

    }

    override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.commonbiz.viewpic.GalleryActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.commonbiz.viewpic.GalleryActivity", "onStart", false)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.commonbiz.viewpic.GalleryActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        private const val configKey = "key_config"

        internal const val logTag = "GalleryActivity"

        @JvmStatic
        fun start(context: Context, config: GalleryConfig?) {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra(configKey, config)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmField
        var cachedPager: ImageViewerState? = null

    }
}
