/*
 * Lets the user create a new collection or edit an existing one: the launch intent picks the mode,
 * the form gathers a title, description, tags and a square cover, and submitting sends a create or
 * edit request. onCreate reads the intent before super.onCreate, then sets up the action bar,
 * views, initial data and click listeners in that order, because later steps dereference views
 * found by earlier ones. Text watchers on the title and description rewrite invalid input and call
 * updateConfirmState, which keeps canSubmit and the colour of the action-bar button in step. A
 * cover travels from the photo picker through the crop result to the upload plugin, whose callback
 * fills coverInfo and fileType for the request. Home and back compare the form with its starting
 * state and ask for confirmation before discarding edits.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionEditEvent
import com.calvito.bcywebview.biz.main.mineinfo.collection.monitor.CollectionTracker
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.post.request.CollectionCreateRequest
import com.calvito.bcywebview.utils.http.NetUtils
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.edit.ExpandFrameLayout
import com.garnomex.commonbiz.edit.TextWatcherWrapper
import com.garnomex.commonbiz.edit.limit.EditLimitWatcher
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.model.collection.CollectionCoverInfo
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.model.collection.CollectionDetailWrapper
import com.garnomex.commonbiz.model.collection.UpdateCollectionList
import com.garnomex.commonbiz.net.NetErrorHandler
import com.garnomex.commonbiz.service.collection.event.CollectionCreateEvent
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.plugin.upload.api.UploadServiceApi
import com.garnomex.plugin.upload.api.listener.IUploadImageListener
import com.garnomex.plugin.upload.api.model.UploadFileStruct
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.soundcloud.android.crop.Crop
import com.soundcloud.android.crop.CropConfig
import org.greenrobot.eventbus.EventBus

/**
 * 创建/编辑 系列页面
 */
class CollectionCreateActivity : BaseActivity(), View.OnClickListener {

    /** 当前页是创建还是编辑模式 */
    private var isCreate: Boolean = true
    /** 编辑模式下的原始系列数据 */
    private var collectionDetail: CollectionDetail? = null
    /** 来源页 */
    private var sourcePage: String? = null

    /**
     * These views are looked up in initUi and used with !! afterwards, so any method that touches
     * them must run after initUi.
     */
    private var avatarView: BcyImageView? = null
    private var avatarFrame: FrameLayout? = null
    private var clearButton: ImageView? = null
    private var tagView: TagView? = null
    private var titleEdit: EditText? = null
    private var descView: ExpandFrameLayout? = null
    private var actionBarButton: TextView? = null
    private var progress: BcyProgress? = null

    /** 裁剪后本地临时封面 uri */
    private var localTempUri: Uri? = null
    /** 标签名列表 */
    private val tagNames: ArrayList<String> = ArrayList()
    /** 表单是否可提交 */
    private var canSubmit: Boolean = false
    /** 封面信息 (上传后) */
    private var coverInfo: CollectionCoverInfo? = null
    /** 封面文件类型 */
    private var fileType: String? = null

    /**
     * Caret position in the description, saved before a user edit so it can be restored after the
     * watcher rewrites the text.
     */
    private var cursorPosition = 0
    /**
     * Text written back by the description watcher after collapsing double newlines; this watcher
     * is its only reader and writer.
     */
    private var lastDescription: String? = null

    /**
     * Request code for the photo picker; onActivityResult tells it apart from REQUEST_CODE_TAGS
     * (300).
     */
    private val photoRequestCode = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy reports the call as supported, the body is skipped; the same guard opens
        // most methods below.
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 798).isSupported) {
            return
        }
        // Trace start and end calls bracket the setup steps of onCreate.
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity", "onCreate", true)
        // Runs before super.onCreate so isCreate and collectionDetail are set before the action
        // bar and views read them.
        initArgs()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_collection)
        // Order matters: initActionbar stores actionBarButton, initUi finds the remaining views
        // and installs the watchers, initData fills them in edit mode, and initAction adds the
        // click listeners.
        initActionbar()
        initUi()
        initData()
        initAction()
        // A different security event is reported for each mode.
        if (isCreate){
            BcyGuardSecurity.reportEvent("publish_item")
        }else{
            BcyGuardSecurity.reportEvent("edit_item")
        }
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity", "onCreate", false)
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 814)
                .isSupported
        ) {
            return
        }

        // "source" later decides, in submitCreate, whether the new collection is returned as a
        // result ("post") or CollectionAddWorkActivity is opened.
        sourcePage = intent.getStringExtra("source")

        // With no "data" extra the defaults remain: create mode with a null collectionDetail.
        val data =
            intent.getSerializableExtra("data") ?: return
        // 存在传入信息,认为是编辑模式
        if (data is CollectionDetail) {
            collectionDetail = data
            isCreate = false
        }
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 801)
                .isSupported
        ) {
            return
        }

        val titleView: TextView = findViewById(R.id.base_action_bar_title)
        // The title and the confirm-button label both follow isCreate.
        titleView.text = getString(if (isCreate) R.string.create_collection else R.string.collection_more_edit)

        val returnBtn: TextView = findViewById(R.id.base_action_bar_home)
        returnBtn.setOnClickListener {
            onHomeClick(it)
        }
        // Kept as a field because updateConfirmState recolours this button.
        actionBarButton = findViewById(R.id.base_action_bar_plus)
        actionBarButton?.text = getString(if (isCreate) R.string.create_collection_new else R.string.finish)
        actionBarButton?.setOnClickListener {
            onConfirmClick(it)
        }
    }

    /**
     * Closes at once when nothing has changed, otherwise shows the exit dialog; onBackPressed
     * makes the same decision.
     */
    private fun onHomeClick(view: View) {
        if (PatchProxy.proxy(arrayOf(this, view), null, changeQuickRedirect, true, 816).isSupported) {
            return
        }
        if (isContentUnchanged()) {
            finish()
        } else {
            confirmExit()
        }
    }

    private fun onConfirmClick(view: View) {
        if (PatchProxy.proxy(arrayOf(this, view), null, changeQuickRedirect, true, 802).isSupported) {
            return
        }
        // onSubmit ignores the tap while canSubmit is false.
        onSubmit()
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 819)
                .isSupported
        ) {
            return
        }

        avatarView = findViewById(R.id.avatar)
        avatarFrame = findViewById(R.id.avatar_fake)
        clearButton = findViewById(R.id.iv_clear)
        // In create mode the clear button starts hidden and the title watcher shows it only while
        // the title is non-empty; in edit mode it stays visible until the first title change.
        if (isCreate) {
            clearButton!!.visibility = View.INVISIBLE
        }
        titleEdit = findViewById(R.id.title)
        // Strips spaces and rejects edits that exceed MAX_TITLE_WORDS by writing corrected text
        // back. Each setText re-enters this watcher, and the reset flag carries the caret position
        // saved from the user's edit through that nested pass.
        titleEdit!!.addTextChangedListener(object : TextWatcher {
            var mCursorPosition: Int = 0
            var reset: Boolean = false
            var tempText: String = ""
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (PatchProxy.proxy(arrayOf(s, start, count, after), this, changeQuickRedirect, false, 789).isSupported) {
                    return
                }
                // While reset is set the change comes from this watcher's own setText, so the
                // caret position of the user's edit is kept.
                if (!reset) {
                    mCursorPosition = start
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (PatchProxy.proxy(arrayOf(s, start, before, count), this, changeQuickRedirect, false, 790).isSupported) {
                    return
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 791).isSupported) {
                    return
                }
                val newText = s.toString()
                // For example, typing a space into "abc" at index 2 gives "ab c", which is
                // rewritten to "abc"; the nested pass finds no space, clears reset and puts the
                // caret back at 2.
                if (newText.contains(SPACE)) {
                    reset = true
                    titleEdit!!.setText(newText.replace(SPACE, ""))
                    return
                }

                // A title over 15 words reverts to tempText, the last accepted title, so the whole
                // edit is discarded instead of being cut short.
                if (ExpandFrameLayout.countWords(newText) > MAX_TITLE_WORDS) {
                    reset = true
                    titleEdit!!.setText(tempText)
                    return
                }

                // Only reached on the pass after a rewrite; restores the caret saved before the
                // user's edit.
                if (reset) {
                    reset = false
                    titleEdit!!.setSelection(mCursorPosition)
                }
                // tempText is updated only after both checks pass, which makes it the rollback
                // point for the word limit.
                tempText = newText
                clearButton!!.visibility = if (newText.isEmpty()) View.INVISIBLE else View.VISIBLE
                updateConfirmState()
            }
        })

        descView = findViewById(R.id.description)
        // The description is limited by an EditLimitWatcher set to MAX_DESC_LENGTH (100); its
        // status is later read by isDescriptionValid.
        descView!!.setRuler(EditLimitWatcher(EditLimitWatcher.Builder().setMaxLength(MAX_DESC_LENGTH).setLimit(4)))
        // Collapses "\n\n" into "\n". isCut marks that the next change is this watcher's own
        // rewrite, so beforeTextChanged keeps the user's caret position and afterTextChanged
        // restores it.
        descView!!.setTextChangeListener(object : TextWatcherWrapper() {
            private var isCut: Boolean = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (PatchProxy.proxy(arrayOf(s, start, count, after), this, changeQuickRedirect, false, 792).isSupported) {
                    return
                }
                if (!isCut) {
                    // Writes the activity's cursorPosition field rather than a field of this
                    // watcher.
                    cursorPosition = start
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 793).isSupported) {
                    return
                }
                if (isCut) {
                    isCut = false
                    descView!!.editTextAdapter.setSelection(cursorPosition)
                }
                // Each rewrite replaces non-overlapping pairs, so "a\n\n\nb" becomes "a\n\nb",
                // which still holds a pair; updateConfirmState runs only once the text has no
                // double newline.
                if (s.toString().contains(DOUBLE_NEWLINE)) {
                    isCut = true
                    lastDescription = s.toString().replace(DOUBLE_NEWLINE, NEWLINE)
                    descView!!.editTextAdapter.setText(lastDescription)
                } else {
                    updateConfirmState()
                }
            }
        })

        tagView = findViewById(R.id.tv_tag)

        progress = findViewById(R.id.common_progress)
        // Retry sets the loading state again and reruns initData.
        progress!!.setRetryListener({
            if (PatchProxy.proxy(arrayOf<Any?>(progress, this, it), null, changeQuickRedirect, true, 804).isSupported) {
                return@setRetryListener
            }
            progress!!.state = ProgressState.ING
            initData()
        })
        // Starts as loading; initData switches to DONE right away in the same call chain.
        progress!!.state = ProgressState.ING
        // Draws the lone "add tag" chip; in edit mode initData redraws it after loading the
        // existing tags.
        refreshTagView()
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 829)
                .isSupported
        ) {
            return
        }
        // Loading ends here even when no detail is present.
        progress!!.state = ProgressState.DONE

        // In create mode collectionDetail is null, so the form stays empty.
        val detail = collectionDetail ?: return
        if (isCreate) {
            return
        }
        // 编辑模式
        avatarFrame!!.visibility = View.GONE
        avatarView!!.visibility = View.VISIBLE
        avatarView!!.hierarchy?.setPlaceholderImage(R.drawable.collection_detail_default_avatar)
        if (!detail.cover.isNullOrEmpty()) {
            avatarView!!.setImageURI(detail.cover)
        }
        // These setText calls go through the watchers installed in initUi, so the loaded title and
        // intro get the same rewriting as typed text.
        titleEdit!!.setText(collectionDetail?.title)
        descView!!.editTextAdapter.setText(collectionDetail?.intro)
        // coverInfo starts with the existing cover URI, so an untouched cover compares equal in
        // isContentUnchanged and is sent again on submit; size and fileType stay unset until a new
        // upload.
        coverInfo = CollectionCoverInfo()
        coverInfo!!.uri = collectionDetail?.cover
        // With no tags the method returns here, leaving the "add" chip drawn in initUi.
        val tagList = collectionDetail?.tags ?: return
        for (tag in tagList) {
            // Names are appended to tagNames, which is not cleared first.
            tagNames.add(tag.name)
        }
        refreshTagView()
    }

    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 824)
                .isSupported
        ) {
            return
        }

        avatarView!!.setOnClickListener(this)
        avatarFrame!!.setOnClickListener(this)
        clearButton!!.setOnClickListener(this)
        // Evaluates the confirm state once, 200 ms after setup, in addition to the calls made by
        // the watchers.
        titleEdit!!.postDelayed(Runnable {
            if (PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 840).isSupported) {
                return@Runnable
            }
            this.updateConfirmState()
        }, 200)
    }

    private fun updateConfirmState() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 834)
                .isSupported
        ) {
            return
        }
        val description = descView!!.editTextAdapter.content
        // A leading newline is removed and evaluation is skipped for this call, e.g. "\nabc" is
        // set back as "abc".
        if (description.startsWith(NEWLINE)) {
            descView!!.editTextAdapter.setText(description.substring(1))
            return
        }

        // The button is enabled only for a non-empty title and a description whose limit status
        // passes; an empty description is allowed.
        if (titleEdit!!.text.isNotEmpty() && isDescriptionValid()) {
            // The colour is set only when the state flips, so repeated calls in the same state
            // leave it alone.
            if (!canSubmit) {
                actionBarButton!!.setTextColor(resources.getColor(R.color.D_P50))
            }
            canSubmit = true
        } else {
            if (canSubmit) {
                actionBarButton!!.setTextColor(resources.getColor(R.color.D_MidGray))
            }
            canSubmit = false
        }
    }

    /**
     * Reads the limit status from the description adapter; the values 4 and 20 count as invalid
     * and any other value passes.
     */
    private fun isDescriptionValid(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 799)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val status = descView!!.editTextAdapter.status
        return status != 4 && status != 20
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 825)
                .isSupported
        ) {
            return
        }
        val id = v?.id
        when (id) {
            // The cover image and its placeholder frame both open the picker.
            R.id.avatar, R.id.avatar_fake -> openPhotoPicker()
            // Clearing goes through the title watcher, which hides the clear button and updates
            // the confirm state.
            R.id.iv_clear -> titleEdit!!.setText("")
        }
    }

    /**
     * Rebuilds the chip list as the user's tags plus one editable "add" chip. For example,
     * tagNames ["a", "b"] gives chips a, b and an add chip at position 2, which equals
     * tagNames.size.
     */
    private fun refreshTagView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 818)
                .isSupported
        ) {
            return
        }

        val allTags = ArrayList<TagDetail>()
        // With no tags only one chip is shown, with the first-tag label.
        if (tagNames.isEmpty()) {
            allTags.add(createAddTagDetail(getString(R.string.collection_tag_first)))
        } else {
            for (name in tagNames) {
                allTags.add(createTagDetail(name))
            }
            val lastTagDetail = createAddTagDetail(getString(R.string.collection_tag_last))
            allTags.add(lastTagDetail)
        }
        // The view is reset before the new list is set.
        tagView!!.reset()
        tagView!!.setTlist(allTags)
        val normalColor = getContext().resources.getColor(R.color.D_CustomGray)
        val tagColor = getContext().resources.getColor(R.color.D_HardGray)
        tagView!!.setStyleAdapter(
            object : TagView.DefaultStyleAdapter(tagColor, normalColor, normalColor) {
                override fun getStyle(pos: Int, text: String?): TagView.TagStyle {
                    val result = PatchProxy.proxy(arrayOf(pos, text), this, changeQuickRedirect, false, 794)
                    if (result.isSupported) {
                        return result.result as TagView.TagStyle
                    }
                    // Position 0 with no tags is the lone add chip and gets its own colours.
                    if (pos == 0 && tagNames.size == 0) {
                        return TagView.TagStyle(
                            getContext().resources.getColor(R.color.D_B60),
                            getContext().resources.getColor(R.color.D_CustomGray),
                            getContext().resources.getColor(R.color.D_CustomGray)
                        )
                    }

                    // The trailing add chip sits at index tagNames.size and is drawn in blue with
                    // white text.
                    return if (pos == tagNames.size) {
                        TagView.TagStyle(
                            getContext().resources.getColor(R.color.c_4a8bed),
                            getContext().resources.getColor(R.color.white),
                            getContext().resources.getColor(R.color.white)
                        )
                    } else {
                        super.getStyle(pos, text)
                    }
                }
            }
        )

        tagView!!.setTagViewClick {
            if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 821).isSupported) {
                return@setTagViewClick
            }
            // Only add chips have isCan_edit set, so taps on the user's tags do nothing; the tag
            // editor opens with the current names and returns under REQUEST_CODE_TAGS.
            if (it.isCan_edit) {
                startActivityForResult(
                    CollectionCreateTagActivity.createIntent(this, tagNames), REQUEST_CODE_TAGS
                )
            }
        }
    }

    private fun openPhotoPicker() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 842)
                .isSupported
        ) {
            return
        }
        // Asks for a square crop; the result comes back with photoRequestCode.
        val cropConfig = CropConfig().asSquare()
        PhotoActivity.startActivityForResult(this, true, cropConfig, "collection", null, photoRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 813).isSupported) {
            return
        }
        // The keyboard is hidden for every result, cancelled ones included.
        hideKeyboard()
        // A cancelled picker or tag editor leaves the tags and the cover as they were.
        if (resultCode != RESULT_OK) {
            return
        }

        if (requestCode == REQUEST_CODE_TAGS) {
            // A missing intent or "tags" list keeps the current tags; otherwise the list is
            // replaced as a whole, so an empty list clears every tag.
            data ?: return
            val tempTags = data.getStringArrayListExtra("tags") ?: return
            tagNames.clear()
            tagNames.addAll(tempTags)
            refreshTagView()
        } else if (requestCode == photoRequestCode) {
            // The crop result goes on to the network check and upload.
            handleCropResult(data)
        }
    }

    /**
     * Plain chip for a user tag; isCan_edit stays unset, so the click handler ignores it.
     */
    private fun createTagDetail(name: String): TagDetail {
        val result = PatchProxy.proxy(arrayOf(name), this, changeQuickRedirect, false, 836)
        if (result.isSupported) {
            return result.result as TagDetail
        }
        return TagDetail().apply {
            tag_name = name
            show_name = name
        }
    }

    /**
     * "Add" chip; isCan_edit makes a tap open the tag editor.
     */
    private fun createAddTagDetail(name: String): TagDetail {
        val result = PatchProxy.proxy(arrayOf(name), this, changeQuickRedirect, false, 822)
        if (result.isSupported) {
            return result.result as TagDetail
        }
        return TagDetail().apply {
            tag_name = name
            show_name = name
            isCan_edit = true
        }
    }

    private fun handleCropResult(data: Intent?) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 806).isSupported) {
            return
        }
        // Without a network the crop is dropped after a toast, and the cover stays as it was.
        if (!NetUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first))
            return
        }
        try {
            // A null crop output returns silently.
            val uri = Crop.getOutput(data) ?: return
            // Saved before the upload starts because the upload callback shows this local file as
            // the preview.
            localTempUri = uri
            val path = uri.path
            if (path.isNullOrEmpty()) {
                return
            }
            // A one-slot array is filled before the call because uploadCover runs requireNoNulls
            // on it.
            val files = arrayOfNulls<UploadFileStruct>(1)
            files[0] = UploadFileStruct()
            files[0]!!.filePath = localTempUri!!.path
            uploadCover(1, files, "collection")
        } catch (e: Exception) {
        }
    }

    /**
     * The upload listener reports one file at a time; success replaces coverInfo and fileType,
     * which submitCreate and submitEdit send with the request.
     */
    private fun uploadCover(pluginId: Int, files: Array<UploadFileStruct?>?, from: String?) {
        if (PatchProxy.proxy(arrayOf(pluginId, files, from), this, changeQuickRedirect, false, 823).isSupported) {
            return
        }
        CMC.getPluginService(
            UploadServiceApi::class.java
        )
            .startUploadImageService(
                pluginId, files!!.requireNoNulls(), from!!,
                object : IUploadImageListener() {
                    override fun onSingleFail(uploadFileStruct: UploadFileStruct) {
                        if (PatchProxy.proxy(arrayOf(uploadFileStruct), this, changeQuickRedirect, false, 796).isSupported) {
                            return
                        }
                        // On failure only a toast is shown, and coverInfo keeps its earlier value.
                        MyToast.show(getContext(), this@CollectionCreateActivity.getString(R.string.failtouploadavatar))
                    }

                    override fun onSingleComplete(uploadFileStruct: UploadFileStruct) {
                        if (PatchProxy.proxy(arrayOf(uploadFileStruct), this, changeQuickRedirect, false, 797).isSupported) {
                            return
                        }
                        if (null == uploadFileStruct) {
                            return
                        }
                        // Without imageInfo nothing changes.
                        val imageInfo = uploadFileStruct.imageInfo ?: return
                        val avatar = imageInfo.uri
                        // coverInfo and fileType are replaced before the empty-URI check, so they
                        // hold this upload's values even when the preview is not updated.
                        coverInfo = CollectionCoverInfo()
                        coverInfo!!.uri = avatar
                        setCoverSize(imageInfo)
                        fileType = uploadFileStruct.fileType
                        if (avatar.isNullOrEmpty()) {
                            return
                        }
                        val tempPath = localTempUri!!.path
                        if (tempPath.isNullOrEmpty()) {
                            return
                        }
                        // The preview shows the local cropped file, not the uploaded URI.
                        avatarView!!.setImageURI(localTempUri)
                        avatarView!!.visibility = View.VISIBLE
                        avatarFrame!!.visibility = View.GONE
                    }

                    // Copies width and height as Ints; a missing value throws inside the try, and
                    // the catch leaves the rest of coverInfo as it was.
                    private fun setCoverSize(imageInfo: UploadFileStruct.TosImageInfo?): Unit {
                        if (PatchProxy.proxy(arrayOf(imageInfo), this, changeQuickRedirect, false, 795).isSupported) {
                            return
                        }
                        try {
                            coverInfo?.width = imageInfo?.width?.toInt()!!
                            coverInfo?.height = imageInfo?.height?.toInt()!!
                        } catch (e: Exception) {
                        }
                    }
                }
            )
    }

    /**
     * Submits only when the form is valid and a network is present, then sends a create or an edit
     * request depending on the mode.
     */
    private fun onSubmit() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 811).isSupported) {
            return
        }
        if (!canSubmit) {
            return
        }
        if (!NetUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first))
            return
        }
        if (isCreate) {
            submitCreate()
        } else {
            submitEdit()
        }
    }

    private fun submitCreate() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 826).isSupported) {
            return
        }
        val service = BCYCaller.getService(
            CollectionApi::class.java
        )
        // The request reads the current form; readDescription drops one trailing newline, and
        // coverInfo may be null when no cover was chosen.
        val request = CollectionCreateRequest.newInstance()
            .setSessionKey(SessionManager.getInstance().userSession.token)
            .setTitle(titleEdit!!.text.toString())
            .setIntro(readDescription())
            .setCover(coverInfo, fileType)
            .setTags(tagNames)
        BCYCaller.call(
            service.createCollection(request),
            object : BCYDataCallback<CollectionDetailWrapper?>() {
                override fun onDataResult(data: CollectionDetailWrapper?) {
                    if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 783).isSupported) {
                        return
                    }
                    // The collection list refresh is posted before any navigation.
                    EventBus.getDefault().post(UpdateCollectionList())
                    val setId = data?.detail?.collectionId
                    val setName = data?.detail?.title
                    logCreateSuccess(setId, setName)
                    // From the "post" source the new detail is returned as the activity result and
                    // also posted as a CollectionCreateEvent; from any other source the add-work
                    // page opens when an id came back.
                    if (sourcePage == "post") {
                        val intent = Intent().putExtra("data", data?.detail)
                        setResult(RESULT_OK, intent)
                        EventBus.getDefault().post(CollectionCreateEvent(data?.detail))
                    } else if (setId != null) {
                        CollectionAddWorkActivity.start(getContext(), CollectionAddWorkActivity.defaultType, setId)
                    }
                    // The page closes on every success path, including when the response carries
                    // no id.
                    this@CollectionCreateActivity.finish()
                    CollectionTracker.trackCreate(1, "create")
                }

                override fun onDataError(error: BCYNetError) {
                    if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 784).isSupported) {
                        return
                    }
                    super.onDataError(error)
                    // Error handling gets a retry lambda that builds a fresh request from the
                    // current form state.
                    NetErrorHandler.handleError(this@CollectionCreateActivity, error)
                    { this@CollectionCreateActivity.submitCreate() }
                    CollectionTracker.trackCreate(error.status, "create")
                }
            }
        )
    }

    private fun submitEdit() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 832).isSupported) {
            return
        }
        // Edit needs the original detail; without it nothing is sent.
        val oldDetail = collectionDetail ?: return
        val service = BCYCaller.getService(
            CollectionApi::class.java
        )
        val request = CollectionCreateRequest.newInstance()
            .setCollectionId(oldDetail.collectionId)
            .setSessionKey(SessionManager.getInstance().userSession.token)
            .setTitle(titleEdit!!.text.toString())
            .setIntro(readDescription())
            .setCover(coverInfo, fileType)
            .setTags(tagNames)
        BCYCaller.call(
            service.editCollection(request),
            object : BCYDataCallback<CollectionDetailWrapper?>() {
                override fun onDataResult(data: CollectionDetailWrapper?) {
                    if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 786).isSupported) {
                        return
                    }
                    // The original detail object is updated in place with the submitted values
                    // rather than with fields from the response.
                    collectionDetail?.title = titleEdit!!.text.toString()
                    collectionDetail?.intro = readDescription()
                    collectionDetail?.cover = coverInfo?.uri

                    // Tags are rebuilt as CircleStatus objects that carry only a name.
                    val newTags = ArrayList<CircleStatus>()
                    tagNames.forEach {
                        newTags.add(CircleStatus().withTagName(it))
                    }
                    collectionDetail?.tags = newTags

                    val setId = data?.detail?.collectionId
                    val setName = data?.detail?.title
                    // Edits log the same success event as creation.
                    logCreateSuccess(setId, setName)
                    EventBus.getDefault().post(CollectionEditEvent())
                    EventBus.getDefault().post(UpdateCollectionList())
                    finish()
                    CollectionTracker.trackCreate(1, "edit")
                }

                override fun onDataError(error: BCYNetError) {
                    if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 787).isSupported) {
                        return
                    }
                    super.onDataError(error)
                    NetErrorHandler.handleError(this@CollectionCreateActivity, error)
                    { this@CollectionCreateActivity.submitEdit() }
                    // The tracker gets the error status here, while success passes 1.
                    CollectionTracker.trackCreate(error.status, "edit")
                }
            }
        )
    }

    /**
     * Sets the name and returns the receiver so it can be used inline inside forEach.
     */
    private fun CircleStatus.withTagName(name: String): CircleStatus {
        val result = PatchProxy.proxy(arrayOf(this, name), this@CollectionCreateActivity, changeQuickRedirect, false, 837)
        if (result.isSupported) {
            return result.result as CircleStatus
        }
        this.name = name
        return this
    }

    private fun readDescription(): String {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 808)
        if (result.isSupported) {
            return result.result as String
        }
        val text = descView!!.editTextAdapter.content
        // Drops one trailing newline only when the text is longer than one character: "abc\n"
        // gives "abc", while a lone "\n" is kept.
        return if (text.length > 1 && text.last() == '\n') text.substring(0, text.length - 1) else text
    }

    override fun onBackPressed() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 812).isSupported) {
            return
        }
        // Leaves straight away when the form matches its starting state, otherwise asks first.
        if (isContentUnchanged()) {
            super.onBackPressed()
        } else {
            confirmExit()
        }
    }

    private fun confirmExit() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 820).isSupported) {
            return
        }
        // Only the confirm action finishes the page.
        ConfirmDialog.Builder(this)
            .setDescString(getString(R.string.collection_toast_tip_back))
            .setActionString(getString(R.string.mydialog_confirm))
            .setCancelString(getString(R.string.mydialog_cancel))
            .setActionClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 807).isSupported) {
                    return@setActionClickListener
                }
                finish()
            }
            .create()
            .safeShow()
    }

    /**
     * In create mode any filled field, cover or tag counts as a change; in edit mode each field is
     * compared with the original detail.
     */
    private fun isContentUnchanged(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 827)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (isCreate) {
            val title = titleEdit!!.text.toString()
            if (title.isNotEmpty()) {
                return false
            }
            val description = descView!!.editTextAdapter.content
            if (!description.isNullOrEmpty()) {
                return false
            }
            val uri = coverInfo?.uri
            if (!uri.isNullOrEmpty()) {
                return false
            }
            if (tagNames.size != 0) {
                return false
            }
        } else {
            if (collectionDetail?.title != titleEdit!!.text.toString()) {
                return false
            }
            // Compares the raw description content, not the trimmed value from readDescription.
            if (collectionDetail?.intro != descView!!.editTextAdapter.content) {
                return false
            }
            // A new upload changes coverInfo.uri, so it differs from the original cover.
            if (collectionDetail?.cover != coverInfo?.uri) {
                return false
            }
            if (!areTagsUnchanged()) {
                return false
            }
        }
        return true
    }

    /**
     * Compares sizes, then checks that every old name is in tagNames, so order is ignored: [a, b]
     * matches [b, a]. With duplicates, old [a, a] against new [a, b] also counts as unchanged.
     */
    private fun areTagsUnchanged(): Boolean {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 830)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val oldTags = collectionDetail?.tags ?: ArrayList()
        if (oldTags.size != tagNames.size) {
            return false
        }
        return !oldTags.any { it.name !in tagNames }
    }

    private fun hideKeyboard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 803).isSupported) {
            return
        }
        try {
            // Acts only when some view has focus, since its window token is what gets passed.
            if (null != currentFocus) {
                val manager: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            }
        } catch (e: Exception) {
        }
    }
    private fun logCreateSuccess(collectionId: String?, collectionName: String?): Unit {
        if (PatchProxy.proxy(arrayOf(collectionId, collectionName), this, changeQuickRedirect, false, 815).isSupported) {
            return
        }
        // Nothing is logged when the response lacks an id or a title.
        if (collectionId.isNullOrEmpty() || collectionName.isNullOrEmpty()) {
            return
        }
        EventLogger.log(
            Event.create(EVENT_CREATE_SERIAL_SUCCESS)
                .addParams("set_id", collectionId)
                .addParams("set_name", collectionName)
                .addParams("current_page", currentPageInfo.pageName).
                addParams("source_page", sourcePageInfo?.pageName)
        )
    }

    /**
     * The page info is created once on first request, named after the mode, and reused after that.
     */
    override fun getCurrentPageInfo(): PageInfo {
        val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 831)
        if (result.isSupported) {
            return result.result as PageInfo
        }
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create(if (isCreate) PAGE_APPLY_SERIAL else PAGE_EDIT_SERIAL)
        }
        return currentPageInfo
    }

    /**
     * Fixed enter-event key for this page in both modes.
     */
    override fun enterEventKey(): String {
        return ENTER_EVENT_KEY
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 839).isSupported) {
            return
        }
        // Trace start and end bracket super.onResume.
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 800).isSupported) {
            return
        }
        // Trace start and end bracket super.onStart.
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 833).isSupported) {
            return
        }
        // Only a start trace is recorded before super is called.
        ActivityAgent.onTrace("com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * Passed to every PatchProxy.proxy guard in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * The title watcher removes every SPACE; the description watcher collapses DOUBLE_NEWLINE
         * to NEWLINE, and updateConfirmState strips a leading NEWLINE.
         */
        const val SPACE = " "
        const val NEWLINE = "\n"
        const val DOUBLE_NEWLINE = "\n\n"
        const val MAX_DESC_LENGTH = 100
        const val MAX_TAG_COUNT = 5
        const val MAX_TITLE_WORDS = 15

        /**
         * Request code for the tag editor, compared in onActivityResult.
         */
        const val REQUEST_CODE_TAGS = 300
        const val EVENT_CREATE_SERIAL_SUCCESS = "create_serial_success"
        const val ENTER_EVENT_KEY = "create_serial"
        const val PAGE_APPLY_SERIAL = "apply_serial"
        const val PAGE_EDIT_SERIAL = "edit_serial"

        /**
         * Opens the page in create mode unless the settings require a bound phone and the session
         * has none, in which case the binding flow starts and a hint is shown.
         */
        @JvmStatic
        fun start(context: Context) {
            if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 781)
                    .isSupported
            ) {
                return
            }
            // 需要绑定手机号时先引导绑定
            if (BcySettings.get(SettingsInterface::class.java).getRequireBindMobile() == 1
                && !SessionManager.getInstance().isBindPhone()
            ) {
                CMC.getService(IAccountService::class.java).bindPhone(context, "create_serial")
                MyToast.show(context.getString(R.string.bind_phone_hint_for_create_collection))
            } else {
                val intent = Intent(context, CollectionCreateActivity::class.java)
                // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }

        /**
         * Same phone-binding gate as start; the detail goes under "data", which initArgs treats as
         * edit mode.
         */
        @JvmStatic
        fun startWithDetail(context: Context, collectionDetail: CollectionDetail) {
            if (PatchProxy.proxy(arrayOf(context, collectionDetail), this, changeQuickRedirect, false, 780)
                    .isSupported
            ) {
                return
            }
            if (BcySettings.get(SettingsInterface::class.java).getRequireBindMobile() == 1
                && !SessionManager.getInstance().isBindPhone()
            ) {
                CMC.getService(IAccountService::class.java).bindPhone(context, "create_serial")
                MyToast.show(context.getString(R.string.bind_phone_hint_for_create_collection))
            } else {
                val intent = Intent(context, CollectionCreateActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra("data", collectionDetail)
                context.startActivity(intent)
            }
        }
    }
}
