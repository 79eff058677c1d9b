/*
 * Shows one private conversation and lets the user send text, emoji and images in it. On creation
 * it reads the conversation id and user info from the launching intent, asks
 * MessageDetailViewModel to load the conversation, and builds a reverse-laid-out RecyclerView
 * whose ListAdapter renders MessageCard items. The view model's cards LiveData drives
 * updateMessageList, which diffs the shown items against the new cards with DiffCallback and then
 * replaces the controller's items. The input bar switches between the soft keyboard and an emoji
 * panel through the kpswitch helpers. The unsent text is saved as a draft in onStop and put back
 * into the input field during setup.
 */
package com.garnomex.biz.message.detail.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.garnomex.biz.message.R
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.biz.message.detail.viewmodel.MessageDetailViewModel
import com.garnomex.biz.message.util.MessageMonitor
import com.garnomex.biz.message.util.MessageUtils
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.dialog.bottom.BottomListDialog
import com.garnomex.commonbiz.emoji.api.Emoji
import com.garnomex.commonbiz.emoji.api.EmojiCollection
import com.garnomex.commonbiz.emoji.ui.BcyEmojiSelectorRvPanel
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.message.MessageUserInfo
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.service.user.service.IMessageService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.util.ImageUrlUtil
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.bytedance.im.core.model.Conversation
import com.bytedance.im.core.model.k

class ConversationDetailActivity : BaseActivity() {

    companion object {
        const val CONVERSATION_ID_EXTRA = "conversation_id"
        const val USER_INFO_EXTRA = "user_info"

        /**
         * Launches the screen only when the given context is an Activity; a null or non-Activity
         * context does nothing, so the intent never needs a new-task flag.
         */
        @Checkpoint(value = "login", async = true, force = true)
        fun start(
            context: Context?, conversationId: String?,
            userInfo: MessageUserInfo?
        ) {
            if (context is Activity) {
                val intent = Intent(context, ConversationDetailActivity::class.java)
                intent.putExtra(CONVERSATION_ID_EXTRA, conversationId)
                intent.putExtra(USER_INFO_EXTRA, userInfo)

                context.startActivity(intent)
            }
        }
    }


    private var titleTv: TextView? = null

    private var messageListRv: RecyclerView? = null

    private var listAdapter: ListAdapter? = null

    private var listController: ListController? = null

    private var viewModel: MessageDetailViewModel? = null

    private var contentInputEt: EditText? = null

    private var emojiButton: VectorImageView? = null

    private var imageButton: VectorImageView? = null

    private var sendButton: View? = null

    private var panelRoot: KPSwitchPanelFrameLayout? = null

    private var emojiSelector: BcyEmojiSelectorRvPanel? = null

    private var inputBarLayout: View? = null

    private var panelBackgroundView: View? = null

    /**
     * Height last given to the panel background view; it starts at 0, so the first layout pass
     * that measures any space below the input bar resizes the background and scrolls the list.
     */
    private var lastPanelHeight: Int = 0

    private var conversationId: String? = null

    private var conversation: Conversation? = null

    /**
     * Set in onCreate and subtracted from the time of the first non-null card list to report how
     * long the first frame of messages took.
     */
    private var createTime: Long = 0

    /**
     * Cleared after the first report, so the first-frame metric is sent at most once per activity
     * instance.
     */
    private var firstLoad: Boolean = true

    /**
     * Order matters: the view model must exist before initArgs and initData use it, and
     * initEmojiPanel, observeViewModel and initAction dereference views with !!, so they must run
     * after initUi has looked those views up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(MessageDetailViewModel::class.java)
        initArgs()
        setStatusBarColorEnable(false)

        super.onCreate(savedInstanceState)

        createTime = System.currentTimeMillis()
        setContentView(R.layout.activity_conversation_detail)
        initData()
        initActionbar()
        initUi()
        initEmojiPanel()
        observeViewModel()
        initAction()

        BcyGuardSecurity.reportEvent("private_message")
    }

    /**
     * A missing id or a null lookup result shows a toast and calls finish so the screen closes.
     */
    override fun initArgs() {
        conversationId = intent.getStringExtra(CONVERSATION_ID_EXTRA)
        if (conversationId == null) {
            MyToast.show("会话不存在")
            finish()
            return
        }

        conversation = k.a().a(conversationId)
        if (conversation == null) {
            MyToast.show("会话不存在")
            finish()
            return
        }

        // The same call is made again with the same id in onStop.
        k.a().c(conversationId)
    }

    override fun initActionbar() {
        StatusBarUtil.setStatusBarDark(this, true)

        titleTv = findViewById(R.id.conversation_title_tv)
        val backIv = findViewById<View>(R.id.conversation_back_iv)
        val settingTv = findViewById<View>(R.id.conversation_setting_tv)

        backIv.setOnClickListener {
            finish()
        }

        // isStickTop and isBlocked are read once when the dialog opens, so each item acts on that
        // snapshot; e.g. if the chat was pinned, the first item unpins it and logs
        // cancel_top_conversation.
        settingTv.setOnClickListener {
            val userInfo = viewModel!!.userInfo.value
            val isStickTop = viewModel!!.isStickTop()
            // Only the value 1 counts as blocked; a null userInfo is treated as not blocked, so
            // the block item is offered.
            val isBlocked = userInfo?.isBlocked == 1
            val blockText = if (isBlocked) "解除拉黑" else "把 ${userInfo?.uname} 加入黑名单"

            // Declared before assignment so the item lambdas can dismiss the dialog; they only run
            // after show, by which time dialog is set.
            var dialog: BottomListDialog? = null
            dialog = BottomListDialog.BottomListBuilder(this)
                .addItem(getString(if (isStickTop) R.string.message_cancel_stick else R.string.stick_chat)) {
                    viewModel!!.setStickTop(!isStickTop)
                    dialog?.dismiss()
                    EventLogger.log(
                        this,
                        Event.create(if (isStickTop) "cancel_top_conversation" else "set_top_conversation")
                    )
                }
                .addItem("举报 ${userInfo?.uname}") {
                    CMC.getService(IMessageService::class.java)
                        .goPrivateMessageReport(this, userInfo?.uid?.toString(), userInfo?.uname)
                    dialog?.dismiss()
                    logStartDenounce("conversation_option")
                }
                .addItem(blockText) {
                    if (isBlocked) {
                        unblockUser()
                    } else {
                        showBlockDialog()
                    }
                    dialog?.dismiss()
                }
                .build()
            dialog.show()
        }
    }

    override fun initUi() {
        contentInputEt = findViewById(R.id.input_content_et)
        emojiButton = findViewById(R.id.emoji_input_iv)
        imageButton = findViewById(R.id.image_input_iv)
        sendButton = findViewById(R.id.send_tv)
        panelRoot = findViewById(R.id.panel_root)
        emojiSelector = findViewById(R.id.emoji_selector)
        inputBarLayout = findViewById(R.id.input_bar_layout)

        initRecyclerView()
    }

    override fun initData() {
        viewModel!!.loadConversation(conversationId)
    }

    private fun initRecyclerView() {
        messageListRv = findViewById(R.id.message_list_rv)

        val listContext = ListContext(this, this)
        listContext.setImpressionManager(SimpleImpressionManager())

        val listDelegates = listOf(
            SelfMessageDelegate(),
            OtherImageDelegate(),
            SendShareDelegate(),
            ReceivedShareDelegate(),
            ShareCardDelegate(),
            ReceivedTextDelegate()
        )

        listAdapter = ListAdapter(listContext, listDelegates)

        listController = listAdapter!!.getController()

        // The consumer returns true for the two action types it handles and false for the rest, so
        // other actions are left to whoever handles them next.
        listAdapter!!.setActionConsumer { holder, action ->
            when (action.type) {
                ActionIds.singleTapActionType -> {
                    openGallery(holder?.data as? MessageCard)
                    true
                }
                EntranceActionType.getActionType() -> {
                    val card = holder?.data as? MessageCard
                    // The message id is passed as an empty string when the card or its message is
                    // missing.
                    CMC.getService(IMessageService::class.java).goPrivateMessageReport(
                        context,
                        viewModel!!.userInfo.value?.uid?.toString(),
                        viewModel!!.userInfo.value?.uname,
                        card?.message?.msgId?.toString() ?: ""
                    )
                    // The action's payload is used as the entrance value of the start_denounce
                    // event.
                    logStartDenounce(action.payload as String)
                    true
                }
                else -> false
            }
        }

        messageListRv!!.adapter = listAdapter
        messageListRv!!.addOnScrollListener(object : OnResultScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag hides both the emoji panel and the keyboard and resets the
                // toggle icon to the emoji drawable, so the icon matches the closed state.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    emojiButton!!.setImageDrawable(
                        WidgetUtil.getDrawable(
                            R.drawable.d_ic_toolbar_emoji,
                            R.color.D_HardGray
                        )
                    )
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot!!)
                }
            }

            /**
             * 消息列表滚动到底部
             */
            override fun onBottom() {
                viewModel!!.refreshMessages()
            }
        })

        // 反向布局，位置 0 在底部
        val layoutManager =
            SafeLinearLayoutManager(getContext(), RecyclerView.VERTICAL, true)

        // Because the layout is reversed, scrollToPosition(0) elsewhere in this class brings the
        // bottom of the list into view.
        messageListRv!!.layoutManager = layoutManager

        // Stops the list from splitting a multi-touch gesture across several message views.
        messageListRv!!.setMotionEventSplittingEnabled(false)
    }

    private fun logStartDenounce(entrance: String) {
        EventLogger.log(this, Event.create("start_denounce").addParams("entrance", entrance))
    }

    /**
     * Opens the gallery on every image in the list, not just the tapped one.
     */
    private fun openGallery(card: MessageCard?) {
        // Keeps only non-recalled messages whose first attachment has a local file URL or a remote
        // URL; a card with a null message fails the isRecalled == false test and is dropped.
        val imageCards = listController!!.getItems().filter {
            val message = (it as? MessageCard)?.message
            val attachment = message?.attachments?.firstOrNull()
            val imagePath = MessageUtils.getLocalFileUrl(attachment).orEmpty()
            message?.isRecalled == false && attachment != null &&
                    (imagePath.isNotEmpty() || !attachment.remoteUrl.isNullOrEmpty())
        }

        var clickedPosition = 0
        // Each picture uses the display preview as its path; when that is empty, the thumbnail (if
        // any) becomes the path and the remote URL the original path.
        val pics = imageCards.mapIndexed { index, item ->
            val message = (item as? MessageCard)?.message
            val attachment = message?.attachments?.firstOrNull()
            // Remembers where the tapped card sits among the image cards by uuid; if nothing
            // matches, clickedPosition stays 0.
            if (message?.uuid == card?.message?.uuid) {
                clickedPosition = index
            }
            val builder = ViewPicModel.Builder()
            val primaryUrl = MessageUtils.getDisplayPreview(attachment)
            if (primaryUrl.isNullOrEmpty()) {
                val fallbackUrl = MessageUtils.getThumbUrl(attachment)
                if (!fallbackUrl.isNullOrEmpty()) {
                    builder.withPath(fallbackUrl)
                }
                builder.withOriginalPath(attachment?.remoteUrl)
            } else {
                builder.withPath(primaryUrl)
            }
            builder.build()
        }

        // The adapter list is newest-first, so the pictures are reversed and the index mirrored;
        // e.g. with 5 pictures and the tap at index 1, the gallery opens at 5 - 1 - 1 = 3 of the
        // reversed list, the same picture.
        val position = pics.size - 1 - clickedPosition
        GalleryActivity.start(
            context,
            GalleryConfig.Builder().setIndex(position).setViewPicModels(pics.reversed()).build()
        )
    }

    override fun initAction() {
        imageButton!!.setOnClickListener {
            val bundle = Bundle()
            // Lets the picker return up to 9 photos; results come back through onActivityResult
            // with the same request code.
            bundle.putInt("max_count", 9)
            PhotoActivity.startActivityForResult(
                this,
                false,
                "private_message",
                bundle,
                PublishServiceApi.PHOTO_REQUEST_CODE_PICK_IMAGE
            )
        }

        sendButton!!.setOnClickListener {
            // Clearing the field right after sending runs afterTextChanged, which hides the send
            // button and shows the image button again.
            viewModel!!.sendText(contentInputEt!!.text?.toString())
            contentInputEt!!.text?.clear()
            EventLogger.log(
                this,
                Event.create("send_message").addParams("message_type", "text")
            )
        }

        // Tapping the field resets the icon and opens the keyboard after a delay via
        // showEmojiPanel.
        contentInputEt!!.setOnClickListener { showEmojiPanel() }

        contentInputEt!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The send and image buttons take turns: empty text shows only the image button,
                // any text shows only the send button.
                if (s.isNullOrEmpty()) {
                    imageButton!!.visibility = View.VISIBLE
                    sendButton!!.visibility = View.GONE
                } else {
                    imageButton!!.visibility = View.GONE
                    sendButton!!.visibility = View.VISIBLE
                }

                // More than one line switches to the 8-radius rounded background; a single line
                // uses the semicircle shape.
                if (contentInputEt!!.lineCount > 1) {
                    contentInputEt!!.setBackgroundResource(R.drawable.shape_solid_f5f5fa_radius_8)
                } else {
                    contentInputEt!!.setBackgroundResource(R.drawable.shape_solid_f5f5fa_semicircle)
                }

                // 最大长度为 500
                if (s?.toString()?.length ?: 0 >= 500) {
                    MyToast.show(getString(R.string.message_max_input_length))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Setting the draft also runs the text watcher, so the buttons and background match the
        // restored text; a null draft leaves the field empty, and the cursor is moved to the end.
        contentInputEt!!.setText(viewModel!!.getConversation()?.draftContent)
        contentInputEt!!.setSelection(contentInputEt!!.length())
    }

    private fun observeViewModel() {
        viewModel!!.cards.observe(this, Observer<List<MessageCard>> {
            updateMessageList(it)
        })

        viewModel!!.userInfo.observe(this, Observer<MessageUserInfo?> {
            titleTv!!.text = it?.uname
        })

        // The user info from the intent is pushed into the view model after the observers are
        // registered; a missing or differently typed extra is passed as null.
        val info = intent.getSerializableExtra(USER_INFO_EXTRA)
        viewModel!!.updateUserInfo(info as? MessageUserInfo)

    }

    override fun onResume() {
        super.onResume()

        // On return, a visible emoji panel keeps the keyboard hidden and shows the keyboard icon;
        // otherwise a focused input field gets the keyboard again.
        if (panelRoot!!.visibility == View.VISIBLE) {
            showKeyboardIcon()
        } else if (contentInputEt!!.hasFocus()) {
            showEmojiPanel()
        }
    }

    override fun onStop() {
        super.onStop()
        // The current text is saved as the draft on every stop, which is what initAction later
        // restores.
        viewModel?.saveDraft(contentInputEt!!.text.toString())
        k.a().c(conversationId)
    }

    private fun initKeyboardAttach() {
        // The callback receives whether the keyboard is shown, and the negation is passed to
        // setSlideable, so setSlideable(false) is called while the keyboard is up.
        KeyboardUtil.attach(this, panelRoot!!) {
            setSlideable(!it)
        }

        // The emoji button toggles between the panel and the keyboard; switchToPanel picks the
        // icon, with the keyboard icon shown while the panel is open so the next tap returns to
        // typing.
        KPSwitchConflictUtil.attach(panelRoot!!, emojiButton!!, contentInputEt!!) { _, switchToPanel ->
            contentInputEt!!.requestFocus()
            if (switchToPanel) {
                emojiButton!!.setImageDrawable(
                    WidgetUtil.getDrawable(
                        R.drawable.d_ic_toolbar_keyboard,
                        R.color.D_HardGray
                    )
                )
            } else {
                emojiButton!!.setImageDrawable(
                    WidgetUtil.getDrawable(
                        R.drawable.d_ic_toolbar_emoji,
                        R.color.D_HardGray
                    )
                )
            }
        }

        // 根据输入栏位置调整面板背景高度
        inputBarLayout!!.viewTreeObserver.addOnGlobalLayoutListener {
            // The space below the input bar is the real screen height minus the bar's bottom edge
            // on screen; e.g. a 2340 px screen with the bar ending at 1500 gives 840 px for the
            // background.
            val rect = Rect()
            inputBarLayout!!.getGlobalVisibleRect(rect)
            val panelHeight = UIUtils.getRealScreenHeight(this) - rect.bottom
            if (lastPanelHeight != panelHeight) {
                // This listener fires only on later layout passes, by which time initEmojiPanel
                // has assigned panelBackgroundView.
                val params = panelBackgroundView!!.layoutParams as RelativeLayout.LayoutParams
                params.height = panelHeight
                panelBackgroundView!!.layoutParams = params
                // The list is scrolled to the newest message only when the space grows, such as
                // when the keyboard or panel opens, not when it shrinks.
                if (panelHeight > lastPanelHeight) {
                    messageListRv!!.scrollToPosition(0)
                }
                lastPanelHeight = panelHeight
            }
        }
    }

    private fun initEmojiPanel() {
        // Runs first and needs panelRoot, emojiButton and contentInputEt, so initUi must already
        // have run.
        initKeyboardAttach()

        // The layout is inflated against the decor view to get layout params, then added to the
        // decor view at index 0 so the panel background draws behind the activity content.
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.item_detail_comment_panel_background, window.decorView as FrameLayout, false)
        (window.decorView as FrameLayout).addView(inflate, 0)

        panelBackgroundView = inflate.findViewById(R.id.background_view)

        emojiSelector!!.setEmojiSelectListener(object : BcyEmojiSelectorRvPanel.EmojiSelectListener {
            override fun onEmojiSelected(emoji: Emoji) {
                insertText(emoji.key)
                EventLogger.log(
                    this@ConversationDetailActivity,
                    Event.create("click_emoji")
                )
            }
        })
        // Both delete buttons remove one character before the cursor.
        emojiSelector!!.imageDeleteClickListener = object : BcyEmojiSelectorRvPanel.ImageDeleteListener {
            override fun onImageDelete(view: View?) {
                deleteBeforeCursor()
            }
        }
        emojiSelector!!.textDeleteClickListener = object : BcyEmojiSelectorRvPanel.TextDeleteListener {
            override fun onTextDelete(view: View?) {
                deleteBeforeCursor()
            }
        }
        emojiSelector!!.setTextSelectListener(object : BcyEmojiSelectorRvPanel.EmojiTextSelectListener {
            override fun onTextSelected(s: String) {
                insertText(s ?: "")
            }
        })
        emojiSelector!!.setRecentSelectListener(object : BcyEmojiSelectorRvPanel.RecentSelectListener {
            override fun onRecentSelected() {
                // Switching to recent emoji or to a collection gives focus back to the input
                // field.
                contentInputEt!!.requestFocus()
            }
        })
        emojiSelector!!.setCollectionSelectListener(object : BcyEmojiSelectorRvPanel.CollectionSelectListener {
            override fun onCollectionSelected(collection: EmojiCollection) {
                contentInputEt!!.requestFocus()
            }
        })
    }

    /**
     * Removes the single char before the cursor; at position 0, or with no selection (-1), nothing
     * is deleted.
     */
    private fun deleteBeforeCursor() {
        val selectionStart = contentInputEt!!.selectionStart
        if (selectionStart >= 1) {
            contentInputEt!!.text.delete(selectionStart - 1, selectionStart)
        }
    }

    private fun showKeyboardIcon() {
        emojiButton!!.setImageDrawable(
            WidgetUtil.getDrawable(
                R.drawable.d_ic_toolbar_keyboard,
                R.color.D_HardGray
            )
        )
        hideKeyboard()
    }

    private fun showEmojiPanel() {
        emojiButton!!.setImageDrawable(
            WidgetUtil.getDrawable(
                R.drawable.d_ic_toolbar_emoji,
                R.color.D_HardGray
            )
        )
        // The keyboard is requested 200 ms later through a post on the input field, not at once.
        contentInputEt!!.postDelayed(Runnable { showKeyboard(contentInputEt!!) }, 200)
    }

    /**
     * 弹出键盘
     */
    private fun showKeyboard(text: EditText) {
        text.requestFocus()
        // Focusable flags are set after requestFocus, and showSoftInput is then called with no
        // flags.
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(text, 0)
    }

    /**
     * Gives up quietly if the input method service can't be cast, and only hides the keyboard
     * while the input method is active, using the input field's window token.
     */
    fun hideKeyboard() {
        val inputManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return

        if (inputManager.isActive) {
            inputManager.hideSoftInputFromWindow(
                contentInputEt!!.applicationWindowToken,
                0
            )
        }
    }

    private fun insertText(insertText: String?) {
        // Inserts at the cursor without replacing a selection; any exception from replace, such as
        // a negative start when the field has no selection, is caught and printed, leaving the
        // text unchanged.
        try {
            val start = contentInputEt!!.selectionStart
            if (start > contentInputEt!!.text.length) {
                return
            }
            contentInputEt!!.text?.replace(start, start, insertText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateMessageList(messageCards: List<MessageCard>?) {
        if (messageCards == null) {
            return
        }

        // 首次加载进来的时间统计
        if (firstLoad) {
            MessageMonitor.reportMessageListFirstFrame(System.currentTimeMillis() - createTime)
            firstLoad = false
        }

        // oldCards is the controller's own list; it is read by the diff before being cleared
        // below.
        val oldCards = listController!!.getItems()
        // find returns the lowest-index match, which in this newest-first list is the user's
        // latest own message, both before and after the update.
        val newLastSelfMessageCard = messageCards.find { it.message?.isSelf == true }
        val oldLastSelfMessageCard = oldCards.find {
            it is MessageCard && it.message?.isSelf == true
        } as? MessageCard

        var needScroll = false

        if (
            newLastSelfMessageCard?.message != null &&
            oldLastSelfMessageCard?.message != null
        ) {
            // Scrolls only when both lists hold an own message and the new one is newer; e.g. old
            // createdAt 1000, new 1200 scrolls, while a first-ever own message does not.
            needScroll = newLastSelfMessageCard.message!!.createdAt > oldLastSelfMessageCard.message!!.createdAt
        }

        val result = DiffUtil.calculateDiff(
            DiffCallback(
                oldCards,
                messageCards
            )
        )


        // The diff's notify calls go out before the items are replaced, but RecyclerView rebinds
        // on its next layout, by which time the controller already holds the new cards.
        result.dispatchUpdatesTo(listAdapter!!)

        listController!!.getItems().clear()
        listController!!.getItems().addAll(messageCards)

        if (needScroll) {
            messageListRv!!.scrollToPosition(0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the image-pick request code with RESULT_OK is handled; other results are ignored.
        if (requestCode == PublishServiceApi.PHOTO_REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            try {
                // A missing extra or one that isn't a List ends the handler without sending
                // anything.
                val photos =
                    data?.extras?.getSerializable("photos") as? List<PhotoModel> ?: return

                // Each picked photo is sent as its own message, but one send_message event is
                // logged for the whole batch; any exception is caught and printed.
                photos.forEach {
                    it.getImageType()
                    viewModel!!.sendImage(it)
                }

                EventLogger.log(
                    this,
                    Event.create("send_message").addParams("message_type", "image")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showBlockDialog() {
        // Blocking runs only after the confirm action; an unknown user gives an empty uid string.
        ConfirmDialog.Builder(this).setDescString(resources.getString(R.string.widget_enter_block_list))
            .setTitleString(resources.getString(R.string.widget_confirm_block))
            .setActionString(resources.getString(R.string.confirm))
            .setCancelString(resources.getString(R.string.widget_dialog_cancel))
            .setActionClickListener {
                CMC.getService(IUserService::class.java).blockUser(
                    viewModel!!.userInfo.value?.uid?.toString().orEmpty(),
                    this
                )
            }
            .create().safeShow()
    }

    private fun unblockUser() {
        CMC.getService(IUserService::class.java).unblockUser(
            viewModel!!.userInfo.value?.uid?.toString().orEmpty()
        )

    }

    override fun getCurrentPageInfo(): PageInfo {
        // The page info is created once and reused on later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("conversation_detail")
        }

        return currentPageInfo
    }

    /**
     * The old list is typed List<Any> because it comes from the controller; an old item that isn't
     * a MessageCard behaves as a card with a null uuid.
     */
    class DiffCallback(
        private val oldList: List<Any>,
        private val newList: List<MessageCard>
    ) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Items match by message uuid; two null uuids compare equal and count as the same item.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldMessageCard = oldList[oldItemPosition] as? MessageCard

            val oldMessageID = oldMessageCard?.message?.uuid
            val newMessageID = newList[newItemPosition].message?.uuid

            return oldMessageID == newMessageID
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldData = oldList[oldItemPosition] as? MessageCard
            val newData = newList[newItemPosition]
            // Both conditions must hold: equal cards are still rebound when their avatar strings
            // differ and ImageUrlUtil.isSameBitmap also reports a different image.
            return newData == oldData &&
                    (TextUtils.equals(
                        oldData?.userInfo?.avatar,
                        newData.userInfo?.avatar
                    ) || ImageUrlUtil.isSameBitmap(oldData?.userInfo?.avatar, newData.userInfo?.avatar))
        }

    }
}
