/*
 * Shows a channel grid that slides down from the top, where a tap selects a channel and an edit
 * mode lets the user reorder channels by dragging. initArgs reads the launch extras into the
 * shared channels list. initUi then builds a three-column grid, an ItemTouchHelper and a
 * ChannelAdapter over that list, and initAction wires the background and header clicks. Clicks and
 * adapter callbacks go through static companion helpers that read or flip isEditing. Drag moves
 * change channels in place, each finished drag saves the order through ChannelManager, and finish
 * logs channel_rank_changed before playing the closing animations.
 */
package com.garnomex.biz.feed.channel.manage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.feed.R
import com.garnomex.biz.feed.channel.ChannelManager
import com.garnomex.biz.feed.channel.ChannelNotice
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.service.feed.event.FeedRecord
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.safeGet
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

class NewManageChannelActivity : BaseActivity() {
    /**
     * Companion named Launcher. It holds the patch redirect, the two intent extra keys and static
     * helpers that take the activity explicitly; the click listeners and adapter callbacks call
     * into these helpers.
     */
    companion object Launcher {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        private const val channelListKey = "param_key_channel_list"
        private const val positionKey = "param_key_position"

        /**
         * Starts the screen with the channel list and the index of the currently selected channel,
         * and initArgs reads both back from the same two keys.
         */
        fun launch(
            context: Context,
            selectChannelPosition: Int,
            channelList: ArrayList<Channel>
        ) {
            // Most methods here first pass their arguments to PatchProxy with their own id. When
            // the result reports isSupported, the redirect has handled the call and the body below
            // is skipped.
            if (PatchProxy.proxy(
                    arrayOf<Any>(
                        context,
                        selectChannelPosition,
                        channelList
                    ),
                    this,
                    patchRedirect,
                    false,
                    4993
                ).isSupported
            ) {
                return
            }
            val intent = Intent(context, NewManageChannelActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK, while an Activity context starts it in the caller's
            // task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(positionKey, selectChannelPosition)
            // The ArrayList goes in as a Serializable extra, and initArgs reads it back with
            // getSerializableExtra, keeping only Channel elements.
            intent.putExtra(channelListKey, channelList)
            // Any exception from startActivity is printed and swallowed, so a failed launch leaves
            // the caller where it was and applies no transition.
            try {
                context.startActivity(intent)
                // overridePendingTransition exists only on Activity, so other contexts get the
                // default transition.
                if (context is Activity) {
                    val activity: Activity = context as Activity
                    activity.overridePendingTransition(
                        R.anim.channel_manage_anim_fade_in, R.anim.channel_manage_anim_fade_out
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * These three accessors let the anonymous ItemTouchHelper callback read the activity's
         * private state through the companion.
         */
        @JvmStatic
        private fun isEditing(activity: NewManageChannelActivity): Boolean {
            return activity.isEditing
        }

        @JvmStatic
        private fun getChannels(activity: NewManageChannelActivity): MutableList<Channel> {
            return activity.channels
        }

        @JvmStatic
        private fun getAdapter(activity: NewManageChannelActivity): ChannelAdapter? {
            return activity.adapter
        }

        /**
         * Tap handler passed to the adapter. It is ignored while editing, so a tap during
         * reordering does not pick a channel. Otherwise it posts the chosen id and name as a
         * FeedRecord on the default EventBus and then closes the screen.
         */
        @JvmStatic
        private fun postSelectionAndFinish(
            activity: NewManageChannelActivity,
            channelId: Long,
            channelName: String
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(activity, channelId, channelName),
                    null,
                    patchRedirect,
                    true,
                    5011
                ).isSupported
            ) {
                return
            }
            if (activity.isEditing) return
            val selectedRecord = FeedRecord()
            selectedRecord.feedId = channelId
            selectedRecord.title = channelName
            EventBus.getDefault().post(selectedRecord)
            activity.finish()
        }

        /**
         * Long-press handler passed to the adapter. It always returns true, so the long click is
         * consumed, and it enters edit mode only when not already editing, so repeated long
         * presses do not restart the shaking.
         */
        @JvmStatic
        private fun onLongClickEnterEdit(activity: NewManageChannelActivity, view: View): Boolean {
            val proxy = PatchProxy.proxy(
                arrayOf<Any>(
                    activity,
                    view
                ), null, patchRedirect, true, 4999
            )
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (!activity.isEditing) {
                activity.enterEditMode()
            }
            return true
        }

        /**
         * Tapping the root view outside the list and tapping the fold-up arrow both close the
         * screen through finishIfAlive.
         */
        @JvmStatic
        private fun onBackgroundClick(activity: NewManageChannelActivity, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(activity, view),
                    null,
                    patchRedirect,
                    true,
                    5006
                ).isSupported
            ) {
                return
            }
            activity.finishIfAlive()
        }

        @JvmStatic
        private fun onFoldUpClick(activity: NewManageChannelActivity, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(activity, view),
                    null,
                    patchRedirect,
                    true,
                    5003
                ).isSupported
            ) {
                return
            }
            activity.finishIfAlive()
        }

        /**
         * The header button toggles between the two modes, and leaving edit mode is what sets
         * isOrderChanged.
         */
        @JvmStatic
        private fun onManageClick(activity: NewManageChannelActivity, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(activity, view),
                    null,
                    patchRedirect,
                    true,
                    5013
                ).isSupported
            ) {
                return
            }
            if (activity.isEditing) {
                activity.exitEditMode()
            } else {
                activity.enterEditMode()
            }
        }
    }

    /**
     * Working list of channels, filled in initArgs and handed to ChannelAdapter. onMove reorders
     * it in place, and clearView saves it after each drag.
     */
    private val channels: MutableList<Channel> = ArrayList()
    private lateinit var channelListContainer: RecyclerView
    private var adapter: ChannelAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * True between enterEditMode and exitEditMode; it gates both tap selection and drag moves.
     */
    private var isEditing = false

    /**
     * 退出过编辑模式即记为排序发生过变化，退出页面时埋点channel_rank_changed，会携带一个参数is_changed，
     * 为真：1，为假：0
     */
    private var isOrderChanged = false
    /**
     * Whether the new-channel notice was showing when the screen opened; it is reported as
     * is_marked in finish.
     */
    private var isMarked = false
    /**
     * Adapter index of the selected channel, or -1 when the launcher passed none. exitEditMode
     * recomputes it from currentChannel, because drags can move that channel.
     */
    private var selectedPosition = -1
    /**
     * The selected Channel object itself, kept so that indexOf can find its new index after
     * reordering.
     */
    private var currentChannel: Channel? = null

    /**
     * Index of the first child the edit-mode loops visit. initArgs sets it to 1, so child 0 is
     * neither shaken nor reset.
     */
    private var firstMovablePosition = 0

    private lateinit var rootView: View
    private lateinit var animationContainer: View
    private lateinit var ivFoldUp: View
    private lateinit var tvManageChannel: TextView
    private lateinit var tvTips: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                patchRedirect,
                false,
                5000
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace(
            "com.garnomex.biz.feed.channel.manage.NewManageChannelActivity",
            "onCreate",
            true
        )
        super.onCreate(savedInstanceState)
        // The view is inflated with no parent and kept in rootView, because initUi looks up the
        // animation container in it and initAction puts the background click listener on it.
        rootView = layoutInflater.inflate(R.layout.activity_manage_sub_channels, null)
        setContentView(rootView)
        setSlideable(false)

        // The order matters: initArgs fills channels and selectedPosition, which initUi gives to
        // the adapter, and initAction uses the views that initUi assigns.
        initArgs()
        initUi()
        initAction()
        ActivityAgent.onTrace(
            "com.garnomex.biz.feed.channel.manage.NewManageChannelActivity",
            "onCreate",
            false
        )
    }

    override fun initArgs() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5012
            ).isSupported
        ) {
            return
        }
        super.initArgs()
        // This is read before the notice is dismissed on the next line, so the flag reflects the
        // notice state on entry.
        isMarked = ChannelNotice.isNewChannelNoticeShown()
        ChannelNotice.dismissNewChannelNotice()
        firstMovablePosition = 1
        // A List extra is copied element by element, skipping anything that is not a Channel. If
        // the extra is missing or is not a List, the list comes from ChannelManager, and a null
        // result there leaves it empty.
        val flagChannels = intent.getSerializableExtra(channelListKey)
        if (flagChannels is List<*>) {
            flagChannels.forEach {
                if (it is Channel) {
                    channels.add(it)
                }
            }
        } else {
            channels.addAll(ChannelManager.getChannels() ?: emptyList())
        }
        // Defaults to -1 when no position was passed.
        selectedPosition = intent.getIntExtra(positionKey, -1)
        currentChannel = channels.safeGet(selectedPosition)
    }

    override fun initUi() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                4998
            ).isSupported
        ) {
            return
        }
        ivFoldUp = findViewById(R.id.iv_fold_up)
        tvManageChannel = findViewById(R.id.tv_finish)
        tvTips = findViewById(R.id.tv_drag_tips)
        channelListContainer = findViewById(R.id.channel_list_container)
        animationContainer = rootView.findViewById(R.id.animation_container)

        channelListContainer.layoutManager = SafeGridLayoutManager(this, 3)
        // Dragging is allowed in all four directions, so items can move across both rows and
        // columns; the 0 gives no swipe directions.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        ) {
            override fun onMove(
                v: RecyclerView,
                h: RecyclerView.ViewHolder,
                t: RecyclerView.ViewHolder
            ): Boolean {
                val patch = PatchProxy.proxy(
                    arrayOf<Any?>(v, h, t),
                    this, patchRedirect, false, 4994
                )
                if (patch.isSupported) {
                    return patch.result as Boolean
                }
                // Moves are refused outside edit mode, and also unless both the dragged holder and
                // the target are DragToggle holders marked draggable, so fixed items cannot be
                // displaced.
                if (!isEditing(this@NewManageChannelActivity)) return false
                if (h is ChannelAdapter.DragToggle &&
                    h.isDraggable &&
                    t is ChannelAdapter.DragToggle &&
                    t.isDraggable
                ) {
                    // Example: with channels [A, B, C, D], dragging position 1 onto 3 runs
                    // removeAt(1), giving B and [A, C, D]. add(3, B) then gives [A, C, D, B], and
                    // notifyItemMoved(1, 3) matches the list. Dragging 3 onto 1 instead gives [A,
                    // D, B, C].
                    val removeAt = getChannels(this@NewManageChannelActivity).removeAt(h.adapterPosition)
                    getChannels(this@NewManageChannelActivity).add(t.adapterPosition, removeAt)
                    getAdapter(this@NewManageChannelActivity)?.notifyItemMoved(h.adapterPosition, t.adapterPosition)
                    return true
                }
                return false
            }

            override fun onSwiped(h: RecyclerView.ViewHolder, direction: Int) {
                if (PatchProxy.proxy(
                        arrayOf(h, direction),
                        this, patchRedirect, false, 4997
                    ).isSupported
                ) {
                    return
                }
            }

            // Swiping is off both here and in the swipe flags, which leaves onSwiped with nothing
            // to do beyond the proxy check.
            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            // Automatic long-press dragging is off, so a drag starts only through an explicit
            // startDrag call on the helper, which is handed to ChannelAdapter.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            override fun onChildDraw(
                c: Canvas, recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
            ) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(
                            c, recyclerView, viewHolder,
                            dX, dY, actionState, (if (isCurrentlyActive) 1 else 0).toByte()
                        ), this, patchRedirect, false, 4995
                    ).isSupported
                ) {
                    return
                }
                // 将拖动中的item限制在列表范围内
                val left = recyclerView.paddingLeft - 4
                // Each bound extends 4 pixels past its padded edge of the list.
                val right = recyclerView.width - recyclerView.paddingRight + 4
                val top = recyclerView.paddingTop - 4
                val bottom = recyclerView.height - recyclerView.paddingBottom + 4
                // Example: paddingLeft 0 gives left -4. An item with left 10 dragged by dX -30
                // would reach -20, so newLeft becomes -4 - 10 = -14 and the item's edge stops at
                // -4. The vertical case works the same way with top and bottom.
                val newLeft = if (viewHolder.itemView.left + dX < left) {
                    (left - viewHolder.itemView.left).toFloat()
                } else if (viewHolder.itemView.right + dX > right) {
                    (right - viewHolder.itemView.right).toFloat()
                } else {
                    dX
                }
                val newTop = if (viewHolder.itemView.top + dY < top) {
                    (top - viewHolder.itemView.top).toFloat()
                } else if (viewHolder.itemView.bottom + dY > bottom) {
                    (bottom - viewHolder.itemView.bottom).toFloat()
                } else {
                    dY
                }
                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    newLeft,
                    newTop,
                    actionState,
                    isCurrentlyActive
                )
            }

            // Runs when a drag ends. It clears the item's highlight and saves the current channel
            // order through ChannelManager before the default cleanup, and it does so after every
            // drag, including one that moved nothing.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                if (PatchProxy.proxy(
                        arrayOf(recyclerView, viewHolder),
                        this, patchRedirect, false, 4996
                    ).isSupported
                ) {
                    return
                }
                (viewHolder as? ChannelAdapter.ItemHighlighter)?.reset()
                ChannelManager.saveUserOrder(getChannels(this@NewManageChannelActivity), null)
                super.clearView(recyclerView, viewHolder)
            }
        }).apply {
            attachToRecyclerView(channelListContainer)
        }
        // The adapter receives the same channels list, the touch helper, the initial selection,
        // and the tap and long-press callbacks, which route into the companion helpers.
        adapter = ChannelAdapter(
            LayoutInflater.from(this),
            itemTouchHelper,
            { channelId, channelName -> postSelectionAndFinish(this, channelId, channelName) },
            channels,
            selectedPosition,
            { view -> onLongClickEnterEdit(this, view) }
        )
        channelListContainer.adapter = adapter
        slideInFromTop()
    }

    override fun initAction() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5005
            ).isSupported
        ) {
            return
        }
        rootView.setOnClickListener { onBackgroundClick(this, it) }
        ivFoldUp.setOnClickListener { onFoldUpClick(this, it) }
        tvManageChannel.setOnClickListener { onManageClick(this, it) }
    }

    private fun slideInFromTop() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5001
            ).isSupported
        ) {
            return
        }
        // Moves the container from one full height of itself above its place down to its place
        // over 200 ms.
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        ).apply {
            duration = 200
            animationContainer.startAnimation(this)
        }
    }

    private fun slideOutToTop() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5008
            ).isSupported
        ) {
            return
        }
        // Moves the container up by its own height, and fillAfter keeps it there instead of
        // snapping back while the activity closes.
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f
        ).apply {
            duration = 200
            fillAfter = true
            animationContainer.startAnimation(this)
        }
    }

    private fun finishIfAlive() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5014
            ).isSupported
        ) {
            return
        }
        // The isFinishing check stops a second tap from calling finish again, which would log the
        // event and start the slide-out a second time.
        if (!isFinishing) {
            finish()
        }
    }

    private fun enterEditMode() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5010
            ).isSupported
        ) {
            return
        }
        tvTips.text = getString(R.string.manage_channel_title_new)
        tvManageChannel.text = getString(R.string.channel_finish_adjusting)
        isEditing = true
        // Only the views the layout manager currently has attached are visited, starting at
        // firstMovablePosition, and each one whose holder is an ItemHighlighter starts shaking.
        channelListContainer.layoutManager?.let { layoutManager ->
            for (index in firstMovablePosition until layoutManager.childCount) {
                layoutManager.getChildAt(index)?.let {
                    (channelListContainer.getChildViewHolder(it) as? ChannelAdapter.ItemHighlighter)?.startShake()
                }
            }
        }
    }

    private fun exitEditMode() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5002
            ).isSupported
        ) {
            return
        }
        tvTips.text = getString(R.string.channel_click_to_enter)
        tvManageChannel.text = getString(R.string.channel_start_adjusting)
        isEditing = false
        // Stops the shaking on the attached views from firstMovablePosition onward and clears
        // their running animations.
        channelListContainer.layoutManager?.let { layoutManager ->
            for (index in firstMovablePosition until layoutManager.childCount) {
                layoutManager.getChildAt(index)?.let {
                    (channelListContainer.getChildViewHolder(it) as? ChannelAdapter.ItemHighlighter)?.reset()
                    it.clearAnimation()
                }
            }

            // indexOf returns -1 when currentChannel is null or absent, which is below
            // firstMovablePosition, so nothing is recoloured. Example: a selected channel dragged
            // from 2 to 4 sets selectedPosition to 4 and colours the name view of child 4 with
            // D_P50.
            channels.indexOf(currentChannel).also { index ->
                selectedPosition = index
                if (index >= firstMovablePosition) {
                    layoutManager.getChildAt(index)?.let {
                        (channelListContainer.getChildViewHolder(it) as?
                                ChannelAdapter.ChannelViewHolder)
                            ?.nameView?.setTextColor(resources.getColor(R.color.D_P50))
                    }
                }
            }
        }
        isOrderChanged = true
    }

    override fun finish() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5015
            ).isSupported
        ) {
            return
        }
        // Logged on every call to finish. is_changed is 1 once edit mode has been exited at least
        // once, and is_marked is 1 when the notice was showing on entry.
        EventLogger.log(
            Event.create("channel_rank_changed").addParams("is_changed", if (isOrderChanged) 1 else 0)
                .addParams("is_marked", if (isMarked) 1 else 0)
        )
        // The slide-out starts before super.finish, and the fade pair then replaces the default
        // closing transition.
        slideOutToTop()
        super.finish()
        overridePendingTransition(
            R.anim.channel_manage_anim_fade_in,
            R.anim.channel_manage_anim_fade_out
        )
    }

    override fun onResume() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5009
            ).isSupported
        ) {
            return
        }
        // onTrace is called with true before the super call and with false after it.
        ActivityAgent.onTrace(
            "com.garnomex.biz.feed.channel.manage.NewManageChannelActivity",
            "onResume",
            true
        )
        super.onResume()
        ActivityAgent.onTrace(
            "com.garnomex.biz.feed.channel.manage.NewManageChannelActivity",
            "onResume",
            false
        )
    }

    override fun onStart() {
        if (PatchProxy.proxy(
                emptyArray<Any>(),
                this,
                patchRedirect,
                false,
                5004
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace(
            "com.garnomex.biz.feed.channel.manage.NewManageChannelActivity",
            "onStart",
            true
        )
        super.onStart()
        ActivityAgent.onTrace(
            "com.garnomex.biz.feed.channel.manage.NewManageChannelActivity",
            "onStart",
            false
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean is passed to the proxy as a byte, 1 or 0, in the same way as
        // isCurrentlyActive in onChildDraw.
        if (PatchProxy.proxy(
                arrayOf<Any>((if (hasFocus) 1 else 0).toByte()),
                this,
                patchRedirect,
                false,
                5007
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace(
            "com.garnomex.biz.feed.channel.manage.NewManageChannelActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }
}
