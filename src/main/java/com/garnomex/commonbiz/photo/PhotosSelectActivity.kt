/*
 * Lets the user pick photos from device albums, keeps the picks in a reorderable strip, and hands
 * them to an image-editor plugin; it also offers a camera shot and shortcuts to other publish
 * types. Nothing is initialised until storage permission is granted, and then initAll runs
 * initArgs, initUi, initAction and initData in that order. Album pages flow from PhotoAlbumLoader
 * into showPhotos, which fills the shared photos list behind the grid adapter and mirrors it into
 * the static PhotoAlbumLoader.photos. Selection changes arrive as EventBus events, update
 * selectedPhotos, and are diffed into the strip by refreshSelectedPhotos. The next button, the
 * preview result and the camera result all end in startImageEditor, which passes selectedPhotos to
 * the editor.
 */
package com.garnomex.commonbiz.photo

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.publish.AlbumModel
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.model.publish.PublishEvent
import com.garnomex.commonbiz.photo.adapter.ItemSpacingDecoration
import com.garnomex.commonbiz.photo.adapter.PhotoItemTouchCallback
import com.garnomex.commonbiz.photo.image.AnimationHelper
import com.garnomex.commonbiz.photo.image.CompressStateListener
import com.garnomex.commonbiz.photo.event.PhotoClickEvent
import com.garnomex.commonbiz.photo.event.PhotoDeleteEvent
import com.garnomex.commonbiz.photo.event.PhotoMoveEvent
import com.garnomex.commonbiz.photo.event.PhotoRefreshEvent
import com.garnomex.commonbiz.service.main.service.IMainRouterService
import com.garnomex.commonbiz.service.publish2.PublishPlaceholder
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.util.BitmapUtil
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.design.tips.BcyTipsBubble
import com.garnomex.design.tips.TipsBubbleParameter
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.file.FileHelper
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.cmc.plugin.IPluginCallBack
import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.request.Deny
import com.garnomex.lib.permission.request.RequestCallback
import com.garnomex.plugin.bve.api.BveServiceApi
import com.garnomex.plugin.publish.api.PublishQuickConfig
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.gyf.immersionbar.ImmersionBar

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhotosSelectActivity : BaseActivity(), View.OnClickListener {

    private var publishQuestionView: View? = null
    private var publishMomentView: View? = null

    private var hintImageEditText: TextView? = null
    private var hintImageEditContainer: LinearLayout? = null

    private var photoRecyclerView: RecyclerView? = null
    private var photoAdapter: PhotoAdapter? = null
    private var cancelButton: View? = null
    private var albumNameText: TextView? = null
    private var waitDialog: WaitDialog? = null
    private var albumLayout: RelativeLayout? = null
    private var albumListView: ListView? = null
    private var albumArrowView: View? = null
    private var albumAdapter: AlbumAdapter? = null

    /**
     * Strip adapter for the chosen photos; the qualified name keeps it apart from the same-package
     * PhotoAdapter used for the grid.
     */
    private var selectedAdapter: com.garnomex.commonbiz.photo.adapter.PhotoAdapter? = null
    private var selectedLayout: View? = null
    private var nextButton: TextView? = null
    private var selectedRecyclerView: RecyclerView? = null

    private var publishTypeBackground: View? = null

    private var publishImageView: View? = null
    private var publishVideoView: View? = null
    private var publishArticleView: View? = null

    /**
     * Matched in onActivityResult to route the camera result to handleCaptureImagePath.
     */
    private val REQUEST_CODE_CAPTURE = 1
    private val REQUEST_CODE_PREVIEW = 2

    private var photoLoader: PhotoAlbumLoader? = null
    /**
     * Selection in pick order; createPhotoAdapter passes this list to the grid adapter, so later
     * code mutates it in place instead of reassigning it, except in initArgs, which runs before
     * the adapter exists.
     */
    private var selectedPhotos: MutableList<PhotoModel> = ArrayList()
    private val photos: MutableList<PhotoModel> = ArrayList()
    /**
     * Set by openCamera before the capture starts, because the camera writes to this file and the
     * result intent carries no path.
     */
    private var captureImagePath: String? = null
    /**
     * Zero-based page index sent to the loader; onBottom increments it, and switchAlbum and
     * showPhotos reset it to 0 for a new album.
     */
    private var page: Int = 0
    /**
     * Set once a page comes back empty, which stops onBottom from requesting further pages for the
     * current album.
     */
    private var noMore: Boolean = false
    /**
     * Album whose photos fill the grid; it starts equal to currentAlbumName, the localised
     * "recent" label.
     */
    private var currentAlbum: String? = null
    /**
     * Upper bound on selections, given to the grid adapter and the preview screen and shown on the
     * next button; it is 30 unless the intent bundle sets MAX_COUNT_KEY.
     */
    private var max: Int = DEFAULT_MAX_COUNT
    /**
     * When false, isImageTooLarge never reports an image and the oversize dialog shows the text
     * without the pixel limit.
     */
    private var limitPicSize: Boolean = true
    var currentAlbumName: String? = null

    /**
     * True only until the sort bubble has been shown once; the persisted KV flag keeps it false on
     * later launches.
     */
    private var shouldShowSortTips: Boolean = false
    private var sortTipsBubble: BcyTipsBubble? = null
    /**
     * Empty means no template; together with filterId it selects the editor call in
     * startImageEditor and the hint in updateHintImageEdit.
     */
    private var templateEffectId: String = ""
    private var filterId: String = ""
    private var filterWeight: Float = 1.0f
    /**
     * Read from the "valuethree" extra and passed to the editor only when no filter id is set.
     */
    private var from: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The two onTrace calls bracket onCreate for the APM agent; the same pattern appears in
        // onResume, onStart and onWindowFocusChanged.
        ActivityAgent.onTrace("com.garnomex.commonbiz.photo.PhotosSelectActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // Records a post start time with the publish plugin before any UI is built; each publish
        // shortcut in onClick records it again.
        CMC.getPluginService(PublishServiceApi::class.java).setPostStartTime(System.currentTimeMillis())
        setContentView(R.layout.activity_photo_select)
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init()
        initEmpty()
        // The permission result decides everything: a grant runs initAll, a denial finishes the
        // activity, so no view or loader exists until then.
        requestStoragePermission()
        // EventBus throws if the same subscriber registers twice, hence the guard; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ActivityAgent.onTrace("com.garnomex.commonbiz.photo.PhotosSelectActivity", "onCreate", false)
    }

    /**
     * Runs first in initAll because createPhotoAdapter, called from initUi, reads limitPicSize,
     * max and selectedPhotos set here.
     */
    override fun initArgs() {
        currentAlbumName = resources.getString(R.string.publish_recent_item)
        currentAlbum = currentAlbumName
        photoLoader = PhotoAlbumLoader(this)
        val intent = intent
        limitPicSize = intent.getBooleanExtra(KEY_LIMIT_PIC_SIZE, true)
        val bundle = intent.extras
        if (bundle != null) {
            val obj = bundle.getSerializable("photos")
            // An unchecked cast; a "photos" extra of another type gives null and leaves the empty
            // default selection.
            val list = obj as? MutableList<PhotoModel>
            max = bundle.getInt(PhotosSelectActivity.MAX_COUNT_KEY, PhotosSelectActivity.DEFAULT_MAX_COUNT)
            if (list != null) {
                selectedPhotos = list
            }
            templateEffectId = bundle.getString("intent_image_template_effect_id", "")
            filterId = bundle.getString("intent_image_filter_id", "")
            // getFloat returns 0 when the key is absent, so the 1.0 default of filterWeight is
            // replaced whenever a bundle exists.
            filterWeight = bundle.getFloat("intent_image_filter_weight")
            from = bundle.getStringArray("valuethree")
        }
        shouldShowSortTips = !KV.defaultKV().getBool(PhotosSelectActivity.SHOWN_SORT_TIPS_KEY, false)
    }

    override fun initUi() {
        photoRecyclerView = findViewById(R.id.rv_photos)
        cancelButton = findViewById(R.id.cancel_btn)
        albumNameText = findViewById(R.id.tv_album)
        findViewById<View>(R.id.tv_album_mask).setOnClickListener(this)
        albumListView = findViewById<View>(R.id.lv_ablum_ar) as ListView
        albumArrowView = findViewById(R.id.album_arrow)
        albumLayout = findViewById<View>(R.id.layout_album_ar) as RelativeLayout
        (photoRecyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        photoRecyclerView?.addItemDecoration(GridSpacingDecoration(3))
        createPhotoAdapter()
        val gridLayoutManager = SafeGridLayoutManager(this, 3)
        photoRecyclerView?.layoutManager = gridLayoutManager
        photoRecyclerView?.adapter = photoAdapter
        // Disables split touch so only one grid cell at a time receives touch events.
        photoRecyclerView?.setMotionEventSplittingEnabled(false)
        publishTypeBackground = findViewById(R.id.publish_type_background)
        publishImageView = findViewById(R.id.tv_publish_image)
        publishVideoView = findViewById(R.id.tv_publish_video)
        publishArticleView = findViewById(R.id.tv_publish_article)
        publishQuestionView = findViewById(R.id.tv_publish_question)
        publishMomentView = findViewById(R.id.tv_publish_moment)
        hintImageEditText = findViewById(R.id.tv_hint_image_edit)
        hintImageEditContainer = findViewById(R.id.hint_image_edit_container)
        publishVideoView?.setOnClickListener(this)
        publishArticleView?.setOnClickListener(this)
        publishQuestionView?.setOnClickListener(this)
        publishMomentView?.setOnClickListener(this)
        // The publish-type row is always made visible here; nothing shown hides it again.
        setPublishTypesVisible(true)
        initSelectedViews()
        updateHintImageEdit()
    }

    /**
     * Every publish-type view, including the image one that has no click listener, gets the same
     * visibility.
     */
    private fun setPublishTypesVisible(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        publishTypeBackground?.visibility = visibility
        publishImageView?.visibility = visibility
        publishVideoView?.visibility = visibility
        publishArticleView?.visibility = visibility
        publishQuestionView?.visibility = visibility
        publishMomentView?.visibility = visibility
    }

    /**
     * A template takes priority over a filter; with neither set the container keeps the visibility
     * from its layout.
     */
    private fun updateHintImageEdit() {
        if (templateEffectId.isNotEmpty()) {
            hintImageEditText?.text = getString(R.string.widget_template)
            hintImageEditContainer?.visibility = View.VISIBLE
        } else if (filterId.isNotEmpty()) {
            hintImageEditText?.text = getString(R.string.widget_filter)
            hintImageEditContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Depends on initUi having created photoAdapter and nextButton; with either null the matching
     * listener is silently skipped.
     */
    override fun initAction() {
        albumNameText?.setOnClickListener(this)
        waitDialog = WaitDialog(this)
        // The wait dialog covers the grid adapter's compression work and is dismissed on both
        // success and failure, with a toast on failure.
        photoAdapter?.setSelectCallback(object : CompressStateListener {
            override fun onCompressStart() {
                DialogUtils.safeShow(waitDialog)
            }

            override fun onCompressSuccess() {
                waitDialog?.dismiss()
            }

            override fun onCompressFail() {
                waitDialog?.dismiss()
                MyToast.show(this@PhotosSelectActivity, getString(R.string.fail_to_compress))
            }
        })
        cancelButton?.setOnClickListener(this)
        albumListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Marks only the tapped album as checked, redraws the list, closes it and loads
                // that album by its display name.
                val ablum = parent.getItemAtPosition(position) as AlbumModel
                val count = parent.count
                for (i in 0 until count) {
                    (parent.getItemAtPosition(i) as AlbumModel).isCheck = i == position
                }
                albumAdapter?.notifyDataSetChanged()
                hideAlbumList()
                albumNameText?.text = ablum.name
                switchAlbum(ablum.name)
            }
        }
        photoRecyclerView?.addOnScrollListener(object : OnResultScrollListener() {
            override fun onBottom() {
                // Only ask for the next page while every loaded page came back full (200 photos each)
                if (!noMore && photos.size % 200 == 0 && photos.size > 0) {
                    // loadAlbumPhotos reads page, so the increment must come before the call.
                    page++
                    loadAlbumPhotos(currentAlbum)
                }
            }
        })
        // DefCriticalClickListener delivers the click through onSafeClick; the empty check avoids
        // starting the editor with nothing selected.
        nextButton?.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                if (!selectedPhotos.isEmpty()) {
                    startImageEditor()
                }
            }
        })
    }

    /**
     * Long-press dragging in the strip is handled by PhotoItemTouchCallback through the
     * ItemTouchHelper passed to the strip adapter.
     */
    private fun initSelectedViews() {
        selectedLayout = findViewById(R.id.layout_photos_selected)
        nextButton = findViewById(R.id.tv_photos_selected_next)
        selectedRecyclerView = findViewById(R.id.rv_photos_selected)
        selectedRecyclerView?.layoutManager = SafeLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val callback = PhotoItemTouchCallback()
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(selectedRecyclerView)
        selectedAdapter = com.garnomex.commonbiz.photo.adapter.PhotoAdapter(context, ArrayList<PhotoModel>(), touchHelper)
        selectedRecyclerView?.adapter = selectedAdapter
        selectedRecyclerView?.addItemDecoration(ItemSpacingDecoration())
    }

    /**
     * Handles a PhotoDeleteEvent as a check toggle: a checked model is added once, an unchecked
     * one removed, then its grid cell and the strip are refreshed.
     */
    @Subscribe
    fun onPhotoChecked(photo: PhotoDeleteEvent) {
        // Events can arrive before initAll has built the strip; returning early ignores them until
        // then.
        if (selectedAdapter == null) return
        val model = photo.photoModel
        if (model.isChecked) {
            if (!selectedPhotos.contains(model)) {
                selectedPhotos.add(model)
            }
        } else {
            if (selectedPhotos.contains(model)) {
                selectedPhotos.remove(model)
            }
        }
        photoAdapter?.refreshPhotoItem(model)
        refreshSelectedPhotos()
    }

    @Subscribe
    fun onSelectedPhotosReset(event: PhotoMoveEvent) {
        if (selectedAdapter == null) return
        selectedPhotos.clear()
        selectedPhotos.addAll(selectedAdapter!!.photos)
        photoAdapter?.refreshSelectedItems()
    }

    /**
     * Brings the strip in line with selectedPhotos and shows or hides the strip panel as the
     * selection becomes non-empty or empty.
     */
    private fun refreshSelectedPhotos() {
        if (selectedAdapter == null) return
        val oldList = selectedAdapter!!.photos
        val newList = selectedPhotos
        // True only on the empty to non-empty transition, so the slide-in animation runs once per
        // transition rather than on every addition.
        val needResetHeight = oldList.isNullOrEmpty() && newList.isNotEmpty()
        // Items are matched by originalPath for both identity and contents, so a model whose path
        // is unchanged never triggers a change update.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].originalPath == newList[newItemPosition].originalPath
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].originalPath == newList[newItemPosition].originalPath
            }
        })
        // Change notifications go out first, and the adapter's list is replaced with the new
        // selection afterwards.
        result.dispatchUpdatesTo(selectedAdapter!!)
        selectedAdapter?.photos?.clear()
        selectedAdapter?.photos?.addAll(newList)
        val newItemCount = selectedAdapter?.itemCount ?: 0
        if (newItemCount >= 1) {
            // Scrolls to the last item so a newly added photo comes into view.
            selectedRecyclerView?.smoothScrollToPosition(newItemCount - 1)
        }
        // Example: a 300 px panel over a 100 px publish-type row gives 200 px, applied as the
        // grid's bottom padding once the slide-in ends.
        val height = Math.max(selectedLayout?.height ?: 0, selectedLayout?.minimumHeight ?: 0)
        val extraBottomPadding = publishTypeBackground?.height ?: 0
        if (newList.isEmpty()) {
            animateSelectedLayout(false, 0)
            sortTipsBubble?.dismiss()
        } else {
            if (needResetHeight) {
                animateSelectedLayout(needResetHeight, height - extraBottomPadding)
            }
            updateNextButton()
            // The sort bubble needs at least two items, since reordering means nothing with one,
            // and it is shown once ever.
            if (newItemCount >= 2 && shouldShowSortTips) {
                val anchorView = findViewById<View>(R.id.photos_selected_tips_holder)
                if (sortTipsBubble == null) {
                    sortTipsBubble = BcyTipsBubble(this, TipsBubbleParameter().apply {
                        setAnchorView(anchorView)
                        setText(getString(R.string.select_photo_long_tip))
                        setOutsideTouchable(false)
                        setBackgroundColor(ContextCompat.getColor(this@PhotosSelectActivity, R.color.black_80))
                        setEdgeSpace(UIUtils.dip2px(12, this@PhotosSelectActivity))
                    })
                }
                sortTipsBubble?.show()
                shouldShowSortTips = false
                // Persisting the flag makes initArgs start with shouldShowSortTips false on every
                // later launch.
                KV.defaultKV().put(PhotosSelectActivity.SHOWN_SORT_TIPS_KEY, true)
            }
        }
    }

    /**
     * Slides the strip panel vertically over 200 ms; the argument becomes the grid's bottom
     * padding after a show, and a hide ignores it.
     */
    private fun animateSelectedLayout(show: Boolean, extraBottomPadding: Int) {
        if (selectedLayout == null) return
        if (show) {
            // The panel may not have been measured yet, so minimumHeight serves as the floor for
            // the offset.
            val height = Math.max(selectedLayout!!.height.toFloat(), selectedLayout!!.minimumHeight.toFloat())
            // The panel starts fully below its resting place before it becomes visible, so it
            // never flashes at its final position.
            selectedLayout!!.translationY = height
            selectedLayout!!.visibility = View.VISIBLE
            val anim = ObjectAnimator.ofFloat(selectedLayout!!, "translationY", height, 0f)
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.duration = 200
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    photoRecyclerView?.setPadding(0, 0, 0, extraBottomPadding)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            anim.start()
        } else {
            val height = Math.max(selectedLayout!!.height.toFloat(), selectedLayout!!.minimumHeight.toFloat())
            val anim = ObjectAnimator.ofFloat(selectedLayout!!, "translationY", 0f, height)
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.duration = 200
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Padding is cleared as the hide starts, letting the grid reclaim the space
                    // while the panel slides away.
                    photoRecyclerView?.setPadding(0, 0, 0, 0)
                }

                override fun onAnimationEnd(animator: Animator) {
                    // GONE is set only after the slide ends, so the panel stays drawn during the
                    // animation.
                    selectedLayout?.visibility = View.GONE
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            anim.start()
        }
    }

    private fun initEmpty() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPublishEvent(event: PublishEvent) {
        if (!isFinishing()) {
            finish()
        }
    }

    private fun loadCurrentPhotos() {
        // Results are labelled with currentAlbumName, so showPhotos treats them as the recent
        // album. Before initArgs photoLoader is null and nothing loads.
        photoLoader?.loadPhotos({ photos -> showPhotos(photos, currentAlbumName) }, page)
    }

    override fun initData() {
        loadCurrentPhotos()
        // The first album callback builds the adapter from the returned list; later callbacks only
        // redraw the existing adapter.
        photoLoader?.loadAlbums { ablums ->
            if (albumAdapter != null) {
                albumAdapter?.notifyDataSetChanged()
            } else {
                albumAdapter = AlbumAdapter(this, ablums as ArrayList<AlbumModel>)
                albumListView?.adapter = albumAdapter
            }
        }
    }

    /**
     * Switching to a different album restarts paging. Reselecting the current album keeps the
     * photos already loaded.
     */
    private fun switchAlbum(album: String?) {
        // Example: picking the album already shown returns at once and keeps the loaded pages;
        // picking another sets page to 0 before loading.
        if (!TextUtils2.isNonEmptyEqual(album, currentAlbum)) {
            page = 0
        } else {
            return
        }
        loadAlbumPhotos(album)
    }

    private fun loadAlbumPhotos(album: String?) {
        // The recent label loads through loadPhotos; any other name loads that album, and each
        // result is tagged with the name that was requested.
        if (!TextUtils2.isNonEmptyEqual(album, currentAlbumName)) {
            photoLoader?.loadPhotosInAlbum(album, page) { photos -> showPhotos(photos, album) }
        } else {
            photoLoader?.loadPhotos({ photoModels -> showPhotos(photoModels, currentAlbumName) }, page)
        }
    }

    /**
     * Merges one loaded page into photos; a page for another album or page 0 replaces the list,
     * and other pages are appended.
     */
    private fun showPhotos(photoList: List<PhotoModel>, album: String?) {
        // A result for an album that is no longer current resets all paging state and makes it
        // current, so a late result replaces the grid rather than mixing in.
        if (!TextUtils2.isNonEmptyEqual(album, currentAlbum)) {
            photos.clear()
            page = 0
            currentAlbum = album
            noMore = false
        }
        if (page == 0) {
            photos.clear()
        }
        val lastSize = photos.size
        val newSize = photoList.size
        // An empty page ends paging; an exact multiple of 200 photos can still lead onBottom to
        // fetch one more page, which then comes back empty.
        if (newSize == 0) {
            noMore = true
        }
        photos.addAll(photoList)
        // Publishes the loaded list in a static field; onDestroy clears it and onResume reloads
        // when it is null.
        PhotoAlbumLoader.photos = photos
        if (photoAdapter != null) {
            // Example: with 200 photos loaded and a second page of 150, lastSize is 200 and
            // positions 201 to 350 are inserted.
            if (page == 0) {
                photoAdapter?.notifyDataSetChanged()
            } else {
                // The adapter's camera cell sits at position 0, so photo i is at position i + 1.
                photoAdapter?.notifyItemRangeInserted(lastSize + 1, newSize)
            }
        } else {
            // Only reached if a load completes before initUi creates the adapter.
            createPhotoAdapter()
            photoRecyclerView?.adapter = photoAdapter
        }
        // Only a fresh list scrolls back to the top and refreshes the button; appended pages leave
        // the scroll position alone.
        if (page == 0) {
            photoRecyclerView?.scrollToPosition(0)
            updateNextButton()
        }
    }

    private fun createPhotoAdapter() {
        // The grid adapter receives both shared lists and the limits; setNextHandler passes this
        // activity to the adapter.
        photoAdapter = PhotoAdapter(this, photos, selectedPhotos, "", limitPicSize)
        photoAdapter!!.setMaxSelectCount(max)
        photoAdapter!!.setNextHandler(this)
    }

    /**
     * Leaves the text unchanged when the selection is empty, since the strip is hidden then.
     */
    private fun updateNextButton() {
        if (selectedPhotos.size == 0) {
            return
        }
        // Remote (isHttp) photos are not counted; example: three selected with one remote and max
        // 30 pass "2" and "30" to the string.
        val filtered = selectedPhotos.filter { !it.isHttp }.toMutableList()
        nextButton?.text = getString(R.string.select_photos_next, filtered.size.toString(), max.toString())
    }

    @Subscribe
    fun onPhotoRemoved(photo: PhotoClickEvent) {
        // A click event opens the preview at the photo's index in the grid list; a photo not in
        // that list gives -1.
        openPhotoPreview(photos.indexOf(photo.photoModel))
    }

    @Subscribe
    fun onPhotosRefresh(event: PhotoRefreshEvent) {
        // A refresh event starts the camera flow: permission first, then openCamera on grant.
        requestCameraPermission()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_album, R.id.tv_album_mask -> toggleAlbumList()
            // Posts PublishPlaceholder and logs the cancel before finishing.
            R.id.cancel_btn -> {
                EventBus.getDefault().post(PublishPlaceholder())
                EventLogger.log(this, Event.create("publish_cancel"))
                finish()
            }
            R.id.tv_publish_video -> {
                val bundle = Bundle()
                CMC.getPluginService(PublishServiceApi::class.java).setPostStartTime(System.currentTimeMillis())
                CMC.getPluginService(PublishServiceApi::class.java).publishVideo(this, bundle)
                trackPublishClick("video")
            }
            R.id.tv_publish_article -> {
                CMC.getPluginService(PublishServiceApi::class.java).setPostStartTime(System.currentTimeMillis())
                CMC.getPluginService(PublishServiceApi::class.java).publishArticle(this, null, null, null)
                trackPublishClick("article")
            }
            R.id.tv_publish_question -> {
                CMC.getPluginService(PublishServiceApi::class.java).setPostStartTime(System.currentTimeMillis())
                CMC.getPluginService(PublishServiceApi::class.java).publishGask(this, null, null, null)
                trackPublishClick("ask")
            }
            R.id.tv_publish_moment -> {
                // Reads the launch extras to build the quick-publish config.
                val bundle = intent.extras
                val config = PublishQuickConfig()
                config.hint = bundle?.getString("start_hint")
                config.template = bundle?.getString("quick_template")
                // Both avatar flags default to true when a bundle exists but lacks the key; with
                // no bundle at all they fall back to false.
                config.setHintShowAvatar(bundle?.getBoolean("start_show_avatar", true) ?: false)
                config.setTemplateShowAvatar(bundle?.getBoolean("quick_publisher_show_avatar", true) ?: false)
                CMC.getPluginService(PublishServiceApi::class.java).setPostStartTime(System.currentTimeMillis())
                CMC.getPluginService(PublishServiceApi::class.java).publishQuickForResult(this, config, -1)
                trackPublishClick("moment")
            }
        }
    }

    /**
     * Logs a publish_click event whose publish_type names the shortcut that was tapped.
     */
    private fun trackPublishClick(type: String?) {
        val event = Event.create("publish_click").addParams("publish_type", type)
        EventLogger.log(this, event)
    }

    /**
     * Every finish, including the one after a denied permission, plays the slide-out-to-bottom
     * exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_bottom_none, R.anim.slide_out_to_bottom)
    }

    /**
     * Needs a non-empty selection; with none it only sets RESULT_CANCELED and does not finish.
     */
    private fun startImageEditor() {
        if (selectedPhotos.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            // The editor is started inside the plugin callback, with a WaitDialog passed to the
            // service lookup.
            val callback = object : IPluginCallBack<BveServiceApi> {
                override fun call(api: BveServiceApi) {
                    // A filter id sends the filter and its weight; otherwise the template id and
                    // the from array are sent.
                    if (filterId.isNotEmpty()) {
                        api?.startImageEdit(this@PhotosSelectActivity, selectedPhotos, 0, false, "", templateEffectId, filterId, filterWeight)
                    } else {
                        api?.startImageEdit(this@PhotosSelectActivity, selectedPhotos, 0, false, "", templateEffectId, from)
                    }
                }
            }
            CMC.getPluginService(BveServiceApi::class.java, callback, WaitDialog(context, R.style.Dialog))
        }
    }

    /**
     * The camera opens only when CAMERA is fully granted; a denial does nothing further.
     */
    private fun requestCameraPermission() {
        PermissionB(this)
            .callback(object : RequestCallback {
                override fun onResult(isGrantedAll: Boolean, grantedList: List<String>, deniedList: List<Deny>) {
                    if (isGrantedAll) openCamera()
                }
            })
            .showTopHint(true)
            .request(Manifest.permission.CAMERA)
    }

    private fun openCamera() {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var imageFile: File? = null
        try {
            // Builds a DCIM folder under the temp directory and a file named from the current time
            // in milliseconds, creating both if missing.
            val root = File("${BitmapUtil.getTempDirectory(this)}DCIM/")
            imageFile = File(root.absolutePath + "/image" + Date().time + ".jpg")
            if (!root.exists()) root.mkdirs()
            if (!imageFile.exists()) imageFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Returns when no file could be made; otherwise FileHelper turns it into the URI that the
        // camera intent writes to.
        val imageUri = FileHelper.getFileUri(this, imageFile ?: return, captureIntent)
        captureImagePath = imageFile.absolutePath
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // The chooser wraps the capture intent; the result returns to onActivityResult with
        // REQUEST_CODE_CAPTURE.
        startActivityForResult(Intent.createChooser(captureIntent, null), REQUEST_CODE_CAPTURE)
    }

    override fun onBackPressed() {
        // An open album list consumes the back press and closes; otherwise the default back
        // handling runs.
        if (albumLayout?.visibility == View.VISIBLE) {
            hideAlbumList()
        } else {
            super.onBackPressed()
        }
    }

    private fun toggleAlbumList() {
        // Any visibility other than GONE counts as open, so the toggle then hides the list.
        if (albumLayout?.visibility == View.GONE) showAlbumList() else hideAlbumList()
    }

    private fun showAlbumList() {
        albumLayout?.visibility = View.VISIBLE
        // The cancel button is hidden while the album list is open and shown again when it closes.
        AnimationHelper(this.applicationContext, R.anim.translate_up_current)
            .withLinearInterpolator()
            .start(albumLayout)
        albumArrowView?.rotation = 180f
        cancelButton?.visibility = View.GONE
    }

    private fun hideAlbumList() {
        // The slide-down starts and GONE is set straight away, in that order.
        AnimationHelper(applicationContext, R.anim.translate_down).withLinearInterpolator().start(albumLayout)
        albumLayout?.visibility = View.GONE
        albumArrowView?.rotation = 0f
        cancelButton?.visibility = View.VISIBLE
    }

    /**
     * Opens the preview through the main router with the position, the album label, the selection
     * and max.
     */
    private fun openPhotoPreview(position: Int) {
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("album", albumNameText?.text.toString())
        // Falls back to null when the selection list is not Serializable.
        bundle.putSerializable("selectedphotos", selectedPhotos as? Serializable)
        bundle.putString("from", "")
        bundle.putInt("max_count", max)
        CMC.getService(IMainRouterService::class.java).goPhotoPreview(this, bundle)
    }

    /**
     * A missing file or null path counts as not oversized; the limit is 100 * 1024 * 1024 =
     * 104857600 bytes.
     */
    private fun isFileOver100M(path: String?): Boolean {
        return path?.let {
            val file = File(it)
            file.exists() && file.length() > OVER_100M_LIMIT
        } ?: false
    }

    /**
     * Same check at 20 * 1024 * 1024 = 20971520 bytes.
     */
    private fun isFileOver20M(path: String?): Boolean {
        return path?.let {
            val file = File(it)
            file.exists() && file.length() > OVER_20M_LIMIT
        } ?: false
    }

    /**
     * Reports an image at least 15000 px high or wide, judged from its header alone; always false
     * when limitPicSize is off.
     */
    private fun isImageTooLarge(path: String?): Boolean {
        if (!limitPicSize) return false
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = 1
        return options.outHeight >= 15000 || options.outWidth >= 15000
    }

    private fun handleCaptureImagePath() {
        // Handles a finished camera shot, with size checks in order from strictest to loosest.
        if (TextUtils2.isNullOrEmpty(captureImagePath)) return
        when {
            // Over 100 MB only shows a toast and the shot is not added, but the editor still
            // starts below with the existing selection.
            isFileOver100M(captureImagePath) -> MyToast.show(this, getString(R.string.dialog_over100m_hint))
            // Over 20 MB or too large in pixels asks for confirmation; on confirm the shot is
            // added marked for compression and the editor starts.
            isFileOver20M(captureImagePath) || isImageTooLarge(captureImagePath) -> {
                val msg = if (limitPicSize) getString(R.string.dialog_over20m_hint) else getString(R.string.dialog_over20m_hint_no_pixel)
                ConfirmDialog.Builder(this)
                    .setActionString(getString(R.string.confirm))
                    .setCancelString(getString(R.string.cancel))
                    .setDescString(msg)
                    .setActionClickListener {
                        // The key is set to the model's originalPath.
                        val model = PhotoModel(captureImagePath, true).apply {
                            needCompress = true
                            key = originalPath
                        }
                        selectedPhotos.add(model)
                        startImageEditor()
                    }
                    .create()
                    .safeShow()
                // Returning here leaves the editor start to the dialog's confirm action.
                return
            }
            else -> {
                // A shot within every limit is added as is.
                val newModel = PhotoModel(captureImagePath, true)
                selectedPhotos.add(newModel)
            }
        }
        // Runs for the toast and direct-add branches; the dialog branch starts it on confirm.
        startImageEditor()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == REQUEST_CODE_CAPTURE && resultCode == Activity.RESULT_OK ->
                handleCaptureImagePath()
            // Merges the preview's selection into selectedPhotos without changing the order of
            // photos that stay.
            requestCode == REQUEST_CODE_PREVIEW && resultCode == Activity.RESULT_OK -> {
                if (data?.extras != null) {
                    val extras = data.extras
                    // An unchecked cast; a missing or other-typed extra leaves selectedPhotos
                    // unchanged.
                    val photosSelected = extras?.getSerializable("photos") as MutableList<PhotoModel>?
                    val shouldFinish = data.getBooleanExtra("finish", false)
                    val needRemove = mutableListOf<PhotoModel>()
                    val oldSelected = mutableListOf<PhotoModel>()
                    oldSelected.addAll(selectedPhotos)
                    photosSelected?.let {
                        // Example: current [A, B, H] with H remote and returned [B, C]; needRemove
                        // becomes [A, H], then [A] after keeping remote photos.
                        needRemove.addAll(oldSelected)
                        needRemove.removeAll(it)
                        val httpPhotos = needRemove.filter { p -> p.isHttp }.toMutableList()
                        needRemove.removeAll(httpPhotos)
                        // Strips already selected photos from the returned list (equality is
                        // PhotoModel's), leaving only new ones, here [C].
                        it.removeAll(selectedPhotos)
                        selectedPhotos.addAll(it)
                        // Continuing the example, [A, B, H, C] minus [A] gives [B, H, C].
                        selectedPhotos.removeAll(needRemove)
                    }
                    updateNextButton()
                    photoAdapter?.notifyDataSetChanged()
                    // Refreshes the button, the grid and the strip after the merge.
                    refreshSelectedPhotos()
                    // The preview can ask to go straight on; the editor then starts with the
                    // merged selection.
                    if (shouldFinish) startImageEditor()
                }
            }
            // For this request code the three listed result codes are forwarded as this activity's
            // result; any other code leaves the result unset.
            requestCode == 6709 -> when (resultCode) {
                Activity.RESULT_OK -> setResult(Activity.RESULT_OK, data)
                Activity.RESULT_CANCELED -> setResult(Activity.RESULT_CANCELED)
                404 -> setResult(404, data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs from onCreate; launch also asks for this permission before starting the activity.
     */
    private fun requestStoragePermission() {
        PermissionB(this)
            .callback(object : RequestCallback {
                override fun onResult(isGrantedAll: Boolean, grantedList: List<String>, deniedList: List<Deny>) {
                    if (isGrantedAll) initAll() else finish()
                }
            })
            .showTopHint(true)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The order matters: arguments before the views that build adapters from them, views before
     * listeners, listeners before the first load.
     */
    private fun initAll() {
        initArgs()
        initUi()
        initAction()
        initData()
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.commonbiz.photo.PhotosSelectActivity", "onResume", true)
        super.onResume()
        // The static list is null before the first load and after onDestroy; reloading here
        // refills it when the screen returns.
        if (PhotoAlbumLoader.photos == null) {
            loadCurrentPhotos()
        }
        ActivityAgent.onTrace("com.garnomex.commonbiz.photo.PhotosSelectActivity", "onResume", false)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // Clears the static copy so the next instance starts with a fresh load.
        PhotoAlbumLoader.photos = null
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created lazily once per instance and reused.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("publish_note_album")
        }
        return currentPageInfo
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.commonbiz.photo.PhotosSelectActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.commonbiz.photo.PhotosSelectActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.commonbiz.photo.PhotosSelectActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * Launch this activity with given bundle params
         *
         * @param context source of the launcher
         * @param bundle  bundle of the params
         */
        @JvmStatic
        fun launch(context: Context, bundle: Bundle?) {
            // Only an Activity can start this screen; the cast below also requires it to be a
            // FragmentActivity.
            if (context !is Activity) return
            PermissionB(context as FragmentActivity)
                .callback(object : RequestCallback {
                    override fun onResult(isGrantedAll: Boolean, grantedList: List<String>, deniedList: List<Deny>) {
                        // With any permission denied nothing starts and nothing is logged.
                        if (!isGrantedAll) return
                        val intent = Intent(context, PhotosSelectActivity::class.java)
                        if (bundle != null) intent.putExtras(bundle)
                        context.startActivity(intent)
                        val event = Event.create("go_to_publish")
                        // Adds the tab_publish position to the go_to_publish event only when the
                        // valueone extra is "main".
                        if (TextUtils.equals("main", bundle?.getString("valueone"))) {
                            event.addParams("position", "tab_publish")
                        }
                        EventLogger.log(context as? ITrackHandler, event)
                        // Sets the slide-in animation that finish later mirrors with the
                        // slide-out.
                        context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                    }
                })
                .showTopHint(true)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        const val PATH_KEY = "path"
        const val MAX_COUNT_KEY = "max_count"
        const val KEY_LIMIT_PIC_SIZE = "key_limit_pic_size"
        const val DEFAULT_MAX_COUNT = 30
        const val SHOWN_SORT_TIPS_KEY = "shown_sort_tips"
        /**
         * 1024.toLong() makes the product a Long.
         */
        private val OVER_20M_LIMIT = 20 * 1024 * 1024.toLong()
        private val OVER_100M_LIMIT = 100 * 1024 * 1024.toLong()
    }
}
