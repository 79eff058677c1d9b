/*
 * Runs a bottom-sheet dialog for writing an answer to the question identified by gid: text with
 * @-mentions and emoji, a photo grid whose images upload as soon as they are added, and an
 * optional collection. Construction initialises the keyboard height and views, then fetches a
 * publish token; only after that succeeds is the saved draft for gid restored. Window layout
 * changes measure the soft keyboard, and that height positions the toolbar and sizes the emoji
 * panel. Each stop of the dialog saves the text, photos and upload results under gid, and EventBus
 * events deliver new photo lists, names to insert and collection details. Submitting needs an
 * upload result for every photo; on success the dialog opens the answer page and a success page,
 * then drops the draft.
 */
package com.garnomex.biz.publish.component.view.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvito.bcywebview.base.view.dialog.PluginApiDialog
import com.calvito.bcywebview.base.view.emoji.EmojiLayout
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.post.PostMonitor
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.adapter.HeaderWrapperAdapter
import com.garnomex.biz.publish.adapter.PhotoGridAdapter
import com.garnomex.biz.publish.component.net.PublishNetClient
import com.garnomex.biz.publish.component.model.AnswerDraft
import com.garnomex.biz.publish.component.view.AnswerIntroHolder
import com.garnomex.biz.publish.component.view.DraggableImageGrid
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog
import com.garnomex.biz.publish.component.view.dialog2.ProgressStateView
import com.garnomex.biz.publish.component.view.toolbar.AtPersonItem
import com.garnomex.biz.publish.component.view.toolbar.CollectionItem
import com.garnomex.biz.publish.component.view.toolbar.EmojiItem
import com.garnomex.biz.publish.component.view.toolbar.ImageItem
import com.garnomex.biz.publish.component.view.toolbar.ToolbarItem
import com.garnomex.biz.publish.media.StringUtils2 as StringUtil
import com.garnomex.biz.publish.manager.PublishStateManager
import com.garnomex.biz.publish.rel.PostSuccActivity
import com.garnomex.commonbiz.edit.TextWatcherWrapper
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.model.Multi
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.PublishToken
import com.garnomex.commonbiz.model.UploadResult
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.service.collection.model.CollectionDetailHolder
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.publish2.PublishName
import com.garnomex.commonbiz.service.publish2.PublishPhotoList
import com.garnomex.design.button.BcyButton
import com.garnomex.design.dialog.BcyBottomSheetDialog
import com.garnomex.design.dialog.LifecycleCallback
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.dialog.WindowFocusCallback
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.kv.LimitCountKV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.upload.api.UploadServiceApi
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.bytedance.common.utility.NetworkUtils

import de.greenrobot.daoexample.model.DetailType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.Serializable

/**
 * 文件描述 :问答回答弹窗
 */
class PublishAnswerDialog(
    private val activity: Activity,
    private val title: String,
    private val gid: String
) : ITrackHandler {

    /**
     * Supplies both the publish-token request and the final post submission.
     */
    private val publishRepository = PublishNetClient()
    /**
     * Replaced by a fresh instance in loadDraft; the text watcher keeps its content current so the
     * draft saved on stop has the latest text.
     */
    private var postItem: PostItem = PostItem()
    /**
     * The same list instance is handed to PhotoGridAdapter and DraggableImageGrid, so it is only
     * changed in place (clear/addAll), never reassigned.
     */
    private val photoList = mutableListOf<PhotoModel>()
    /**
     * Maps a photo's original local path to its upload result; a photo counts as uploaded exactly
     * when its path is a key here, which is what submit checks.
     */
    private var uploadMap = mutableMapOf<String, Multi>()
    private lateinit var toolBarLeftContainer: LinearLayout
    private lateinit var emojiContainer: EmojiLayout
    private lateinit var toolbarContainer: View
    private val dialog: BcyBottomSheetDialog = BcyBottomSheetDialog(activity)
    /**
     * Used only to label the remove-from-collection menu item.
     */
    private var collectionTitle = ""
    /**
     * Drafts are stored per question, keyed by gid, with at most DRAFT_LIMIT entries.
     */
    private val draftKV: LimitCountKV = LimitCountKV(
        "publish_draft",
        DRAFT_LIMIT
    )
    /**
     * Set while a submission request is in flight so repeated taps or retries cannot post twice.
     */
    private var submitting = false
    private val loadingDialog: CommonDialog = CommonDialog.Builder(activity).create()
    /**
     * Reused by onGlobalLayout on every layout pass instead of allocating a new Rect.
     */
    private val visibleFrame = Rect()

    /**
     * Visible window height from the first layout pass, taken as the height with the keyboard
     * closed; -1 means not measured yet.
     */
    private var initialWindowHeight = -1

    /**
     * Visible height seen on the previous layout pass, compared with the current one to detect the
     * keyboard opening or closing.
     */
    private var lastWindowHeight = -1
    /**
     * Keyboard height in pixels, seeded from storage or a default and updated whenever a new
     * height is measured in portrait.
     */
    private var keyboardHeight = 0
    /**
     * Posted 300 ms after showSoftInput with toolbar=true: hides the emoji panel and lifts the
     * toolbar above the keyboard once it has had time to appear; onStop removes it so it cannot
     * run after the dialog stops.
     */
    private val hideEmojiRunnable = Runnable {
        emojiContainer.visibility = View.GONE
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        toolbarContainer.translationY = (-keyboardHeight).toFloat()
    }

    /**
     * Next link in the tracking chain, returned by getNextHandler.
     */
    private var nextHandler: ITrackHandler? = null

    private lateinit var rootView: ViewGroup
    private lateinit var btnPost: BcyButton
    private lateinit var contentView: LinearLayout

    private lateinit var progressbarHelper: ProgressStateView
    private lateinit var notePostAdapter: HeaderWrapperAdapter
    private lateinit var answerHeader: AnswerIntroHolder

    private lateinit var photoTool: ToolbarItem<out View>
    private lateinit var emojiTool: ToolbarItem<out View>
    private lateinit var collectionTool: ToolbarItem<out View>
    private lateinit var atTool: ToolbarItem<out View>
    /**
     * Kept so it can be closed both from its own selection callback and when a
     * CollectionDetailHolder event arrives.
     */
    private var collectionDialog: PluginApiDialog? = null
    /**
     * Created once; the null check in registerLayoutListener stops a second listener being added
     * on every onStart.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * 展示弹窗
     */
    fun showDialog() {
        dialog.safeShow()
    }

    fun dismissDialog() {
        dialog.dismiss()
    }

    /**
     * 初始化键盘高度
     */
    private fun initKeyboardHeight() {
        //先尝试从 kv 中获取上次使用的 keyboardHeight
        keyboardHeight = KV.defaultKV().getInt(KEY_LAST_KEYBOARD_HEIGHT)
        // Zero or a negative stored value falls back to the default in dp converted to pixels and
        // rounded, e.g. density 3.0 gives 3.0 * 284 + 0.5 = 852.5, truncated to 852 px.
        if (keyboardHeight <= 0) {
            //如果值非法，使用默认值
            keyboardHeight = (App.context().resources.displayMetrics.density * DEFAULT_KEYBOARD_HEIGHT_DP + 0.5f).toInt()
        }
    }

    /**
     * Builds the content view, wires dialog callbacks and creates the list, emoji panel and
     * toolbar; the calls are ordered so each view field is assigned before the step that uses it.
     */
    private fun initViews() {
        val root: ViewGroup = LayoutInflater.from(activity)
            .inflate(R.layout.publish_layout_answer_dialog, null) as RelativeLayout
        rootView = root
        // A spacer as tall as the screen minus the status bar forces the content to that height,
        // and the peek height is set to match, e.g. 2400 - 80 = 2320 px.
        val height = UIUtils.getRealScreenHeight(activity) - UIUtils.getStatusBarHeight(activity)
        root.addView(View(activity), ViewGroup.LayoutParams.MATCH_PARENT, height)
        dialog.setContentView(root)
        dialog.setPeekHeightWithOffset(height)

        dialog.lifecycleCallback = object : LifecycleCallback {
            override fun onStart() {
                super.onStart()
                // Registered on start rather than in init so it is attached to the live window's
                // decor view.
                registerLayoutListener()
                // init already registered this subscriber, and EventBus throws on a second
                // registration, so this only re-registers after onStop has unregistered it.
                if (!EventBus.getDefault().isRegistered(this@PublishAnswerDialog)) {
                    EventBus.getDefault().register(this@PublishAnswerDialog)
                }
            }

            override fun onStop() {
                super.onStop()
                // Saves the current text, photos and upload map for gid on every stop; photos
                // still uploading are saved without a result and are reset by loadDraft.
                val content: String = postItem.optional.content
                draftKV.putObject(gid, AnswerDraft(content, photoList, uploadMap))
                // Drops a pending hideEmojiRunnable so it cannot touch the views after the dialog
                // has stopped.
                BcyHandlers.main().removeCallbacks(hideEmojiRunnable)
                EventBus.getDefault().unregister(this@PublishAnswerDialog)
            }
        }
        val cancel: View = root.findViewById(R.id.cancel)
        cancel.setOnClickListener { onCancelClick() }

        dialog.windowFocusCallback = object : WindowFocusCallback {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                // On regaining focus, for example after returning from the photo picker or the @
                // picker, it restores whichever input was open: the emoji panel with the keyboard
                // hidden, or the keyboard after 200 ms with the toolbar lifted and the emoji panel
                // left as it is.
                if (hasFocus) {
                    if (emojiContainer.visibility == View.VISIBLE) {
                        hideKeyboard()
                    } else {
                        showSoftInput(200, false)
                    }
                }
            }
        }

        val titleView: TextView = root.findViewById(R.id.publish_answer_dialog_title)
        titleView.text = title

        btnPost = root.findViewById(R.id.btn_publish)
        // Starts in state 2 because the text is empty; the text watcher switches between 0 and 2,
        // and submit proceeds only in state 0.
        btnPost.state = 2
        btnPost.setOnClickListener {
            onPublishClick()
        }

        contentView = root.findViewById(R.id.publish_content_view)
        val errorView: View = root.findViewById(R.id.publish_base_progressbar)
        progressbarHelper = ProgressStateView(errorView).apply {
            // A failed token fetch is retried by rerunning the full loading step.
            setActionListener {
                onProgressRetry()
            }
        }

        // Must run before anything uses answerHeader or notePostAdapter, because it creates both.
        initNoteList()

        // Assigned before initToolbar, which adds the toolbar items into this container.
        toolBarLeftContainer = root.findViewById<View>(R.id.publish_tool_bar_left_container) as LinearLayout
        emojiContainer = root.findViewById<View>(R.id.publish_emoji_container) as EmojiLayout
        bindEmojiClick()

        initToolbar()

        // Gives the emoji panel the current keyboard height before it is ever shown.
        updateEmojiHeight()

        // Only read from later callbacks, so assigning it last in setup is enough.
        toolbarContainer = root.findViewById(R.id.toolbar_container)
    }

    private fun onCancelClick() {
        dismissDialog()
    }

    private fun onPublishClick() {
        submit()
    }

    private fun onProgressRetry() {
        startLoading()
    }

    /**
     * Watches the answer text to open the @ picker, mirror the text into postItem and set the
     * publish button state.
     */
    private fun bindAnswerTextWatcher() {
        answerHeader.introLayout.setTextChangeListener(object : TextWatcherWrapper() {
            var lastText: String = ""
            var currentText: String = ""
            override fun afterTextChanged(s: Editable) {
                currentText = s.toString()
                // Only a growth of exactly one character is examined, so deletions and
                // multi-character pastes never open the picker.
                val lengthDiff = currentText.length - lastText.length
                // 新输入的字符为 '@' 时跳转选择 @ 的人
                if (lengthDiff == 1) {
                    // The new character sits just before the cursor, e.g. "hi" becoming "hi@" with
                    // the cursor at 3 gives index 2, which is '@', so AtPersonActivity is started
                    // for a result.
                    val addIndex = answerHeader.introLayout.editTextAdapter.selectionStart - 1
                    if (addIndex in 0 until currentText.length) {
                        val addStr = currentText[addIndex]
                        if (addStr == '@') {
                            val atIntent = Intent(activity, AtPersonActivity::class.java)
                            activity.startActivityForResult(
                                atIntent,
                                101
                            )
                        }
                    }
                }
                lastText = currentText
                postItem.optional.content = currentText
                // Any non-empty text, including only whitespace, puts the button into state 0.
                if (s.isNotEmpty()) {
                    btnPost.state = 0
                } else {
                    btnPost.state = 2
                }
            }

            override fun afterTextChanged(status: Int) {
            }
        })
    }

    /**
     * Restores the draft for gid into a fresh postItem, the photo list and the upload map, then
     * restarts uploads and shows the text.
     */
    private fun loadDraft() {
        val draft = draftKV.getObject(AnswerDraft::class.java, gid)
        postItem = PostItem()
        if (draft != null) {
            postItem.optional.content = draft.content
            photoList.addAll(draft.photoList)
            uploadMap = draft.uploadMap.toMutableMap()
            // A photo saved mid-upload still has its in-progress flag set; uploadImages skips
            // in-progress photos, so without this reset it would never be uploaded again.
            for (photoModel in photoList) {
                if (uploadMap[photoModel.originalPath] == null) {
                    photoModel.setInProgress(false)
                }
            }
            // Re-marks photos that already have results and uploads the rest.
            if (photoList.isNotEmpty()) {
                uploadImages()
            }
        }
        answerHeader.introLayout.editTextAdapter.editText.setText(postItem.optional.content)
        // Refreshes the grid because the photo list was changed in place.
        notePostAdapter.notifyDataSetChanged()
    }

    private fun registerLayoutListener() {
        if (layoutListener == null) {
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }
            dialog.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * Infers the keyboard height from changes in the visible window height, e.g. 2320 px at first,
     * then 1468 px when the keyboard opens gives 852 px, and a later return to 2320 px resets the
     * toolbar if the emoji panel is not selected.
     */
    private fun onGlobalLayout() {
        dialog.window?.decorView?.getWindowVisibleDisplayFrame(visibleFrame)
        val height = visibleFrame.height()

        if (initialWindowHeight <= 0) {
            // initialWindowHeight 就是最大高度，只赋值一次
            initialWindowHeight = height
            lastWindowHeight = height
        } else {
            // In landscape the height change is ignored, but lastWindowHeight is still updated
            // below.
            if (lastWindowHeight > 0 && height != lastWindowHeight) {
                val orientation: Int = activity.resources.configuration.orientation
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    val newKeyboardHeight: Int = initialWindowHeight - height
                    // 软键盘弹出
                    if (newKeyboardHeight > 0 && keyboardHeight != newKeyboardHeight) {
                        keyboardHeight = newKeyboardHeight
                        KV.defaultKV()
                            .put(KEY_LAST_KEYBOARD_HEIGHT, keyboardHeight)
                        toolbarContainer.translationY = (-keyboardHeight).toFloat()
                    }
                    // 表情面板未选中且键盘收起时，工具栏复位
                    val emojiIcon: View? = emojiTool.getView()
                    // A growing height means the keyboard closed; while the emoji icon is selected
                    // the toolbar stays where hideKeyboard left it.
                    if ((emojiIcon == null || !emojiIcon.isSelected) && height > lastWindowHeight) {
                        toolbarContainer.translationY = 0F
                    }
                }
            }
            lastWindowHeight = height
        }
    }

    /**
     * Sizes the emoji panel to the last known keyboard height; hideKeyboard calls it again so
     * newly measured heights take effect.
     */
    private fun updateEmojiHeight() {
        val params = emojiContainer.layoutParams
        params.height = keyboardHeight
        emojiContainer.layoutParams = params
    }

    /**
     * With toolbar=true (the emoji toggle) it posts hideEmojiRunnable to close the panel and lift
     * the toolbar; with toolbar=false (the focus callback) it lifts the toolbar itself and leaves
     * the panel alone. A positive delay defers only the show request.
     */
    private fun showSoftInput(delay: Long = 0, toolbar: Boolean = true) {
        val et = answerHeader.introLayout.editTextAdapter.editText
        et.requestFocus()
        et.isFocusable = true
        et.isFocusableInTouchMode = true

        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        answerHeader.introLayout.editTextAdapter.editText.requestFocus()
        val imm = App.context()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (delay > 0) {
            // Captures the current edit text and input manager so the delayed call acts on the
            // same instances.
            BcyHandlers.main().postDelayed({ showSoftInputDelayed(toolbar, imm, et) }, delay)
        } else {
            if (!toolbar) {
                toolbarContainer.translationY = (-keyboardHeight).toFloat()
            }
            imm?.showSoftInput(et, 0)
        }
        if (toolbar) {
            BcyHandlers.main().postDelayed(hideEmojiRunnable, 300)
        }
    }

    /**
     * The deferred half of showSoftInput, doing the same toolbar lift and show request once the
     * delay has passed.
     */
    private fun showSoftInputDelayed(
        toolbar: Boolean,
        imm: InputMethodManager?,
        et: EditText,
    ) {
        if (!toolbar) {
            toolbarContainer.translationY = (-keyboardHeight).toFloat()
        }
        imm?.showSoftInput(et, 0)
    }

    /**
     * Hides the keyboard and switches the window to keep it hidden, so the emoji panel can take
     * its place, and drops the toolbar back to 0.
     */
    private fun hideKeyboard() {
        updateEmojiHeight()
        val imm = App.context()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null && imm.isActive) {
            imm.hideSoftInputFromWindow(
                answerHeader.introLayout.applicationWindowToken,
                0
            )
        }
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        toolbarContainer.translationY = 0F
    }

    private fun bindEmojiClick() {
        emojiContainer.setOnEmojiClick { s: String ->
            insertEmoji(s)
        }
    }

    /**
     * Inserts at the cursor only while the edit text has focus; any exception is swallowed,
     * leaving the text unchanged.
     */
    private fun insertEmoji(s: String) {
        try {
            val et: EditText = answerHeader.introLayout.editTextAdapter.editText
            if (et.isFocused) {
                val start: Int = answerHeader.introLayout.editTextAdapter.selectionStart
                val editable: Editable = answerHeader.introLayout.editTextAdapter.editable
                // Guards against a cursor past the end of the text, where replace would fail.
                if (start <= editable.length) {
                    editable.replace(start, start, s)
                }
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    //初始化图片列表
    private fun initNoteList() {
        // The picker-start and photos-emptied callbacks do nothing here.
        val photoGridAdapter = PhotoGridAdapter(
            photoList,
            activity,
            object : PhotoGridAdapter.PhotoGridListener {
                override fun onPickStart() {
                }

                override fun onPhotosEmptied() {
                }
            }
        )
        // The header holding the answer text field sits before the photos in HeaderWrapperAdapter,
        // which is why photo positions elsewhere are list index + 1.
        answerHeader = AnswerIntroHolder(View.inflate(activity, R.layout.publish_answer_header, null))
        notePostAdapter = HeaderWrapperAdapter(activity, photoGridAdapter, answerHeader)
        val draggableImageGrid = DraggableImageGrid(notePostAdapter, photoList)
        // Clears the container first so only one grid is ever attached to it.
        contentView.removeAllViews()
        draggableImageGrid.createRecyclerView(contentView, activity)
    }

    /**
     * Each item is created with toolBarLeftContainer, which must already be assigned.
     */
    private fun initToolbar() {
        initPhotoTool()

        initEmojiTool()

        initCollectionTool()

        initAtTool()
    }

    private fun initAtTool() {
        atTool = AtPersonItem(activity, "ganswer", toolBarLeftContainer)
        // Inserts '@' at the cursor without the focus check that insertEmoji applies.
        atTool.setOnAction {
            val start: Int = answerHeader.introLayout.editTextAdapter.editText.selectionStart
            val editable: Editable = answerHeader.introLayout.editTextAdapter.editable
            if (start <= editable.length) {
                editable.replace(start, start, "@")
            }
        }
    }

    private fun initEmojiTool() {
        emojiTool = EmojiItem(activity, "ganswer", toolBarLeftContainer)
        // Toggles the emoji icon; with no icon view, select is true and the panel opens.
        emojiTool.setOnAction {
            val emojiIcon: View? = emojiTool.getView()
            val select = !(emojiIcon != null && emojiIcon.isSelected)
            emojiIcon?.isSelected = select
            // The panel is shown before the keyboard is hidden; when deselecting it stays visible
            // until hideEmojiRunnable runs.
            if (select) {
                emojiContainer.visibility = View.VISIBLE
            }
            if (select) {
                hideKeyboard()
            } else {
                showSoftInput()
            }
        }
    }

    private fun initCollectionTool() {
        collectionTool =
            CollectionItem(activity, "ganswer", toolBarLeftContainer)
        collectionTool.setOnAction { showCollectionMenu() }
    }

    private fun initPhotoTool() {
        photoTool = ImageItem(activity, "ganswer", toolBarLeftContainer)
        photoTool.setOnAction {
            val bundle = Bundle()
            // Passes the current photo list under the key "photos" to the picker.
            bundle.putSerializable("photos", photoList as Serializable)
            PhotoActivity.startActivityForResult(
                activity,
                false,
                null,
                "ganswer",
                bundle,
                1,
                false
            )
        }
    }

    //专辑菜单
    private fun showCollectionMenu() {
        // With no collection chosen this opens the picker; otherwise it offers a single menu item
        // that removes the collection.
        if (TextUtils.isEmpty(postItem.item_collection_id)) {
            //选择专辑
            showCollectionPicker()
        } else {
            //删除作品
            val text: String
            if (TextUtils.isEmpty(collectionTitle)) {
                text = App.context()
                    .getString(R.string.publish_remove_work_from_collection)
            } else {
                // Titles longer than six characters are cut, e.g. "SummerTrip" becomes
                // "Summer...".
                val shortTitle =
                    if (collectionTitle.length > 6) collectionTitle.substring(0, 6) + "..." else collectionTitle
                text = String.format(
                    App.context().getString(R.string.publish_collection_remove),
                    shortTitle
                )
            }
            ListDialog.Builder(activity)
                .addItem(text) {
                    // Clearing the id is enough for the next tap to open the picker again; the
                    // icon returns to the default drawable.
                    postItem.item_collection_id = ""
                    collectionTool.setIcon(
                        WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_default)
                    )
                }
                .create().safeShow()
        }
    }

    //选择专辑
    private fun showCollectionPicker() {
        // Without a network the picker is not opened and a toast is shown instead.
        if (!NetworkUtils.isNetworkAvailable(App.context())) {
            MyToast.show(App.context().resources.getString(R.string.publish_net_check_first))
            return
        }
        val listener: PluginApiDialog.SelectListener = object : PluginApiDialog.SelectListener {
            override fun onSelect(
                isSelected: Boolean,
                item: CollectInfo
            ) {
                // The dialog closes 200 ms later whether the item was selected or deselected;
                // deselecting leaves the current collection unchanged.
                BcyHandlers.main().postDelayed({
                    if (collectionDialog != null) {
                        collectionDialog!!.dismiss()
                    }
                }, 200)
                if (!isSelected) {
                    return
                }
                // Null title or id from the picker become empty strings.
                setCollection(
                    item.title ?: "",
                    item.collectionId ?: ""
                )
            }

            override fun onAdd() {
                CMC.getService(ICollectionService::class.java).startCreate(activity, 108)
            }
        }
        // Passes this dialog as the tracking handler for the picker.
        collectionDialog = PluginApiDialog(activity, listener, this)
        collectionDialog!!.show()
    }

    /**
     * Records the chosen collection on postItem and highlights the toolbar icon; also used by the
     * CollectionDetailHolder event.
     */
    private fun setCollection(
        title: String,
        id: String,
    ) {
        collectionTitle = title
        postItem.item_collection_id = id
        postItem.item_collection_title = title
        collectionTool.setIcon(
            WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight)
        )
    }

    /**
     * Used both at construction and for retry after a failed token fetch.
     */
    private fun startLoading() {
        progressbarHelper.showLoading()
        fetchPublishToken()
    }

    /**
     * 获取 postToken
     */
    private fun fetchPublishToken() {
        publishRepository.getPublishToken(object : BCYDataCallback<PublishToken>() {
            override fun onDataResult(data: PublishToken) {
                // loadDraft replaces postItem, so the token must be set after it; setting it first
                // would be lost.
                loadDraft()
                postItem.post_token = data.postToken
                progressbarHelper.reset()
            }

            override fun onDataError(error: BCYNetError) {
                // Shows the failure state, whose action retries via onProgressRetry.
                progressbarHelper.showDefaultFailed()
            }
        })
    }

    /**
     * Sorts photos three ways: those with a result are marked uploaded, those neither uploaded nor
     * in progress are marked in progress and queued, and those already uploading only get their
     * cell refreshed.
     */
    private fun uploadImages() {
        val photoModels = mutableListOf<PhotoModel>()
        val unUploadedPhotoModels = mutableListOf<UploadFileStruct>()

        for (photoModel in photoList) {
            val multi = uploadMap[photoModel.originalPath]
            if (multi != null) {
                photoModel.setIsUpload(true)
                notePostAdapter.notifyItemChanged(photoList.indexOf(photoModel) + 1)
            } else {
                if (!photoModel.isInProgress) {
                    photoModel.setInProgress(true)
                    photoModels.add(photoModel)
                    val uploadFileStruct = UploadFileStruct()
                    uploadFileStruct.setFilePath(photoModel.originalPath)
                    unUploadedPhotoModels.add(uploadFileStruct)
                } else {
                    notePostAdapter.notifyItemChanged(photoList.indexOf(photoModel) + 1)
                }
            }
        }
        // The service is called with the queued files even when the queue is empty, with a count
        // of 0.
        CMC.getPluginService(UploadServiceApi::class.java)
            .startUploadImageService(
                unUploadedPhotoModels.size,
                unUploadedPhotoModels.toTypedArray(),
                "gask",
                object : IUploadImageListener() {
                    override fun onProgressUpdate(progress: Long, uploadFileStruct: UploadFileStruct) {
                        uploadFileStruct ?: return
                        for (photoModel in photoList) {
                            val isEqual = StringUtil.notNullEqual(
                                photoModel.originalPath, uploadFileStruct.filePath
                            )
                            if (isEqual) {
                                // The progress value is divided by 100 before being stored, e.g.
                                // 45 becomes 0.45.
                                photoModel.setProgress(progress.toDouble() / 100)
                                notePostAdapter.notifyItemChanged(photoList.indexOf(photoModel) + 1)
                            }
                        }
                    }

                    // Builds the upload result from the returned image info and stores it under
                    // the local path, which is what submit later looks up.
                    override fun onSingleComplete(uploadFileStruct: UploadFileStruct) {
                        uploadFileStruct!!
                        // A missing path or image info leaves the photo without a result, so
                        // submit keeps refusing until it is uploaded again.
                        if (StringUtil.isEmpty(uploadFileStruct.filePath)) {
                            return
                        }
                        if (uploadFileStruct.imageInfo == null) {
                            return
                        }
                        val multi = Multi()
                        multi.setW(uploadFileStruct.imageInfo.width.toInt())
                        multi.setH(uploadFileStruct.imageInfo.height.toInt())
                        multi.setFormat(uploadFileStruct.fileType)
                        multi.setPath(uploadFileStruct.imageInfo.uri)
                        uploadMap[uploadFileStruct.filePath] = multi
                        for (photoModel in photoList) {
                            val isEqual = StringUtil.notNullEqual(
                                uploadFileStruct.filePath, photoModel.originalPath
                            )
                            if (isEqual) {
                                photoModel.setIsUpload(true)
                                notePostAdapter.notifyItemChanged(photoList.indexOf(photoModel) + 1)
                            }
                        }
                    }

                    override fun onSingleFail(uploadFileStruct: UploadFileStruct) {
                        uploadFileStruct ?: return
                        // Marks every photo whose path matches as failed and refreshes its cell.
                        for (photoModel in photoList) {
                            val isEqual = StringUtil.notNullEqual(
                                uploadFileStruct.filePath, photoModel.originalPath
                            )
                            if (isEqual) {
                                photoModel.setIsfail(true)
                                notePostAdapter.notifyItemChanged(photoList.indexOf(photoModel) + 1)
                            }
                        }
                    }
                })
    }

    /**
     * Posts the answer once the button is in state 0 and every photo has an upload result.
     */
    private fun submit() {
        if (submitting) {
            return
        }
        if (btnPost.state != 0) {
            return
        }
        submitting = true
        val publishNext = Event.create("publish_content_next")

        val multis = mutableListOf<Multi>()
        // Results are collected in photoList order, so the posted images follow the grid's current
        // order.
        for (photoModel in photoList) {
            uploadMap[photoModel.originalPath]?.let { multis.add(it) }
        }

        // 检查是否完全完成上传
        if (multis.size != photoList.size) {
            submitting = false
            publishNext.addParams("is_success", 0)
            EventLogger.log(this, publishNext)
            MyToast.show(App.context().resources.getString(R.string.publish_image_uploading))
            return
        }
        if (activity.isFinishing) {
            return
        }

        postItem.multi = multis
        // Re-reads the text from the editor so the post carries exactly what is on screen.
        postItem.optional.content = answerHeader.introLayout.editTextAdapter.content

        loadingDialog.showSafely()
        publishRepository.submitPostItem(postItem, gid,
            object : BCYDataCallback<UploadResult?>() {
                override fun onDataResult(data: UploadResult?) {
                    submitting = false
                    handlePublishSuccess(data)
                }

                override fun onDataError(error: BCYNetError) {
                    submitting = false
                    handlePublishFailure(error)
                }
            })
        // Logs is_success 1 as soon as the request is sent, before its result is known.
        publishNext.addParams("is_success", 1)
        EventLogger.log(this, publishNext)
    }

    /**
     * Hides the loading dialog first; a null result stops here without navigating or clearing the
     * draft.
     */
    private fun handlePublishSuccess(resultData: UploadResult?) {
        loadingDialog.safeDismiss()
        resultData ?: return
        PostMonitor.publishSuccess("ganswer")
        // Adds the new item to the chosen collection when one is set.
        if (!TextUtils.isEmpty(postItem.item_collection_id)) {
            CMC.getService(ICollectionService::class.java)
                .addWork(postItem.item_collection_id, resultData.itemId)
        }
        val detailType = DetailType()
        detailType.item_id = resultData.itemId
        detailType.group_ask_id = gid
        detailType.type = resultData.type
        detailType.isRedit = StringUtil.notNullEqual(
            "publish",
            "edit"
        )
        detailType.item_set_id = postItem.item_collection_id
        // The answer page is started with CLEAR_TOP, then the success page on top of it, carrying
        // the detail type.
        val answerIntent = CMC.getService(IItemService::class.java).getGaskIntent(activity, gid, "0", null)
        answerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        CMC.getService(IItemService::class.java).removeItemDataCache(detailType.item_id)

        val intent = Intent(activity, PostSuccActivity::class.java).apply {
            putExtra("detailtype", detailType)
        }
        activity.startActivity(answerIntent)
        activity.startActivity(intent)
        dialog.dismiss()
        // Removed after dismissing, so a draft written by the stop callback during dismissal is
        // also cleared.
        draftKV.remove(gid)
    }

    private fun handlePublishFailure(e: BCYNetError) {
        PostMonitor.publishFail("ganswer", e.status, 0, e.message)
        loadingDialog.safeDismiss()
        // The retry callback goes through submit again, including its guards.
        NetErrorHandler.handleError(activity, e) { onPublishRetry() }
    }

    private fun onPublishRetry() {
        submit()
    }

    /**
     * Replaces the photos in place, keeping the shared list instance, then uploads any that have
     * no result yet.
     */
    @Subscribe
    fun onImagesChanged(event: PublishPhotoList) {
        photoList.clear()
        photoList.addAll(event.photoList)
        notePostAdapter.notifyDataSetChanged()
        uploadImages()
    }

    @Subscribe
    fun onTextInsert(event: PublishName) {
        if (TextUtils.isEmpty(event.name)) {
            return
        }
        val editText: EditText = answerHeader.introLayout.editTextAdapter.editText
        val selectionStart: Int = editText.selectionStart
        // With the cursor at the end the name is appended and the cursor moved after it, e.g. "hi
        // @" plus "amy" gives "hi @amy" with the cursor at 7.
        if (selectionStart < editText.text.length) {
            editText.text.replace(selectionStart, selectionStart, event.name)
        } else {
            editText.setText(editText.text.toString() + event.name)
            editText.setSelection(editText.text.length)
        }
    }

    @Subscribe
    fun onCollectionDetail(event: CollectionDetailHolder) {
        val title = if (null == event.detail) "" else event.detail!!.title
        val collectionId = if (null == event.detail) "" else event.detail!!.collectionId
        setCollection(if (title == null) "" else title, if (collectionId == null) "" else collectionId)
        collectionDialog?.dismiss()
    }

    /**
     * Tags every event with publish_type "ganswer" plus any shared params from
     * PublishStateManager.
     */
    override fun handleTrackEvent(event: Event?) {
        event?.addParams(
            "publish_type",
            "ganswer"
        )
        if (PublishStateManager.getInstance().trackParams != null) {
            event?.addParams(PublishStateManager.getInstance().trackParams)
        }
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        nextHandler = handler
    }

    override fun getNextHandler(): ITrackHandler? {
        return nextHandler
    }

    companion object {
        /**
         * Maximum number of entries kept in the draft store.
         */
        private const val DRAFT_LIMIT = 300
        /**
         * Storage key for the last measured keyboard height, read by initKeyboardHeight.
         */
        private const val KEY_LAST_KEYBOARD_HEIGHT =
            "kv_last_key_board_height"
        /**
         * Fallback keyboard height in dp when no stored height is positive.
         */
        private const val DEFAULT_KEYBOARD_HEIGHT_DP = 284
    }

    /**
     * Runs after every property initializer above, so the dialog and loading dialog exist. The
     * keyboard height comes first because initViews sizes the emoji panel with it; the text
     * watcher needs answerHeader from initViews, and loading needs progressbarHelper.
     */
    init {
        initKeyboardHeight()
        initViews()
        bindAnswerTextWatcher()
        startLoading()
        EventBus.getDefault().register(this)
    }
}
