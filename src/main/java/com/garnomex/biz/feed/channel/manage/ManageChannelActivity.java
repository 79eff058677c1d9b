/*
 * Runs the channel management screen: it builds a list of two fixed entries followed by the user's
 * channels and shows it in a three-column grid through ChannelAdapter. ChannelDragCallback
 * reorders the shared channels list on each accepted move and reveals the finish view. The finish
 * button saves that order through ChannelManager, while tapping the root or close view leaves
 * without saving. Tapping a channel posts a FeedRecord on the EventBus and closes the screen, but
 * only while the finish view is hidden. finish is overridden to log whether a save happened and
 * whether the new-channel notice had been shown.
 */
package com.garnomex.biz.feed.channel.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.feed.R;
import com.garnomex.biz.feed.channel.ChannelManager;
import com.garnomex.biz.feed.channel.ChannelNotice;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.commonbiz.service.feed.event.FeedRecord;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ManageChannelActivity extends BaseActivity {
    public static ChangeQuickRedirect patchRedirect;

    private static final String KEY_CHANNEL_LIST = "param_key_channel_list";
    /**
     * Intent extra holding the index of the currently selected channel; it defaults to -1, which
     * selects nothing.
     */
    private static final String KEY_POSITION = "param_key_position";
    private View rootView;
    private View closeView;
    private View finishView;
    private RecyclerView channelList;
    private ItemTouchHelper touchHelper;
    private ChannelAdapter adapter;
    private List<Channel> channels;
    /**
     * Set only in saveAndFinish, so the log records a save, not merely a drag.
     */
    private boolean changed = false;
    /**
     * Captured in initArgs and reported when the screen finishes.
     */
    private boolean marked = false;
    /**
     * Passed to the adapter so the matching chip is coloured as selected.
     */
    private int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 4968).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.feed.channel.manage.ManageChannelActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_manage_channel, null);
        setContentView(rootView);
        setSlideable(false);
        // initArgs must run before initUi, because initUi hands channels and position to the
        // adapter.
        initArgs();
        initUi();
        ActivityAgent.onTrace("com.garnomex.biz.feed.channel.manage.ManageChannelActivity", "onCreate", false);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4977).isSupported) {
            return;
        }
        super.initArgs();
        // Read before dismissNewChannelNotice is called, so the value reflects the notice state
        // when the screen opened.
        marked = ChannelNotice.isNewChannelNoticeShown();

        ChannelNotice.dismissNewChannelNotice();

        channels = new ArrayList<>();
        // Two fixed entries with id 0 and type 0 always occupy positions 0 and 1; type 0 makes
        // them non-draggable in the adapter, so moves never displace them.
        channels.add(0, new Channel(0L, getString(R.string.channel_name_follow), 0));
        channels.add(1, new Channel(0L, getString(R.string.channel_name_discover), 0));

        List<Channel> userChannels = ChannelManager.getChannels();
        // With no stored channels, only the two fixed entries are shown.
        if (userChannels != null) {
            channels.addAll(userChannels);
        }
        position = getIntent().getIntExtra(KEY_POSITION, -1);
    }

    private void onRootClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4973).isSupported) {
            return;
        }
        finishSafely();
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4967).isSupported) {
            return;
        }
        // A tap on the root view outside the chips closes the screen without saving.
        rootView.setOnClickListener(view -> onRootClick(view));
        closeView = findViewById(R.id.v_close);
        // The close and finish views are optional in the layout, so each listener is attached only
        // if the view exists.
        if (closeView != null) {
            closeView.setOnClickListener(view -> onCloseClick(view));
        }
        finishView = findViewById(R.id.v_finish);
        if (finishView != null) {
            finishView.setOnClickListener(view -> onFinishClick(view));
        }
        channelList = (RecyclerView) findViewById(R.id.channel_list_container);
        // Three chips per row; the drag callback allows moves in all four directions to match the
        // grid.
        RecyclerView.LayoutManager layoutManager = new SafeGridLayoutManager(this, 3);
        channelList.setLayoutManager(layoutManager);
        touchHelper = new ItemTouchHelper(new ChannelDragCallback());
        touchHelper.attachToRecyclerView(channelList);
        // No long-click listener is passed, so the adapter uses onHolderTouch timing for both taps
        // and drags.
        adapter = new ChannelAdapter(LayoutInflater.from(this), touchHelper, (id, name) -> onChannelPicked(id, name), channels, position);//without longClickListener
        channelList.setAdapter(adapter);
    }

    private void onCloseClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4971).isSupported) {
            return;
        }
        finishSafely();
    }

    private void onFinishClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 4974).isSupported) {
            return;
        }
        saveAndFinish();
    }

    private void onChannelPicked(long id, String name) {
        if (PatchProxy.proxy(new Object[]{new Long(id), name}, this, patchRedirect, false, 4980).isSupported) {
            return;
        }
        // Once a move has shown the finish view, taps no longer pick a channel, so an unsaved
        // reorder is not left behind by picking.
        if (finishView != null && finishView.getVisibility() == View.VISIBLE) {
            return;
        }
        FeedRecord record = new FeedRecord();
        record.feedId = id;
        record.title = name;
        // The picked channel is delivered as a FeedRecord on the default EventBus before the
        // screen closes.
        EventBus.getDefault().post(record);
        finish();
    }

    private void finishSafely() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4978).isSupported) {
            return;
        }
        // Guards against a second finish call, which would log the channel_rank_changed event
        // twice.
        if (!isFinishing()) {
            finish();
        }
    }

    private void saveAndFinish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4970).isSupported) {
            return;
        }
        // Set before saving, so the event logged in finish reports is_changed as 1.
        changed = true;
        // Saves the whole channels list in its current order, including the two fixed entries at
        // the front.
        ChannelManager.saveUserOrder(channels, null);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4979).isSupported) {
            return;
        }
        // Logged on every call to this finish, with both flags sent as 1 or 0.
        EventLogger.log(Event.create("channel_rank_changed")
                .addParams("is_changed", changed ? 1 : 0)
                .addParams("is_marked", marked ? 1 : 0)
        );
        super.finish();
        // Applied after super.finish so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.channel_manage_anim_fade_in, R.anim.channel_manage_anim_fade_out);
    }

    public static void start(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 4975).isSupported) {
            return;
        }
        Intent intent = new Intent(context, ManageChannelActivity.class);
        // A context that is not an Activity needs a new task to start an activity
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any exception from startActivity is caught and printed, so a failed launch does not
        // propagate to the caller.
        try {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.channel_manage_anim_fade_in, R.anim.channel_manage_anim_fade_out);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4976).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.feed.channel.manage.ManageChannelActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.feed.channel.manage.ManageChannelActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4969).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.feed.channel.manage.ManageChannelActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.feed.channel.manage.ManageChannelActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4972).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.feed.channel.manage.ManageChannelActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Drives drag-to-reorder: it accepts moves in four directions, never swipes, and starts drags
     * only through the adapter's startDrag calls.
     */
    public class ChannelDragCallback extends ItemTouchHelper.SimpleCallback {
        public static ChangeQuickRedirect patchRedirect;

        public ChannelDragCallback() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{recyclerView, viewHolder, target}, this, patchRedirect, false, 4963);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // A move is refused if either the dragged item or the item under it is not draggable,
            // which keeps the type 0 entries in place.
            if (viewHolder instanceof ChannelAdapter.DragToggle && !((ChannelAdapter.DragToggle) viewHolder).isDraggable()) {
                return false;
            }
            if (target instanceof ChannelAdapter.DragToggle && !((ChannelAdapter.DragToggle) target).isDraggable()) {
                return false;
            }
            try {
                // Remove then insert moves the element. Example: dragging index 2 to 4 in
                // [A,B,C,D,E] removes C to give [A,B,D,E], then inserts at 4 to give [A,B,D,E,C].
                Channel old = channels.remove(viewHolder.getAdapterPosition());
                channels.add(target.getAdapterPosition(), old);
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Showing the finish view marks the order as edited, which also blocks channel
                // picking in onChannelPicked.
                if (finishView != null) {
                    finishView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable throwable) {
                // Failures are sent to BcyExceptionMonitor and not rethrown, so a bad index does
                // not crash the drag.
                BcyExceptionMonitor.ensureNotReachHere(throwable);
            }
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(actionState)}, this, patchRedirect, false, 4966).isSupported) {
                return;
            }
            // Only non-idle states, such as the start of a drag, highlight the holder; the reset
            // happens in clearView when the drag ends.
            if (viewHolder instanceof ChannelAdapter.ItemHighlighter && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ((ChannelAdapter.ItemHighlighter) viewHolder).highlight();
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (PatchProxy.proxy(new Object[]{recyclerView, viewHolder}, this, patchRedirect, false, 4965).isSupported) {
                return;
            }
            // Called when the drag ends, to undo the highlight.
            if (viewHolder instanceof ChannelAdapter.ItemHighlighter) {
                ((ChannelAdapter.ItemHighlighter) viewHolder).reset();
            }
            super.clearView(recyclerView, viewHolder);
        }

        /**
         * Left empty because swiping is turned off by a zero swipe flag and by
         * isItemViewSwipeEnabled.
         */
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (PatchProxy.proxy(new Object[]{c, recyclerView, viewHolder, new Float(dX), new Float(dY), new Integer(actionState), new Byte(isCurrentlyActive ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4964).isSupported) {
                return;
            }
            // The bounds are the list's padded area widened by 4 pixels on each side, and the
            // dragged item's offset is clamped to stay inside them.
            int left = recyclerView.getPaddingLeft() - 4;
            int right = recyclerView.getWidth() - recyclerView.getPaddingRight() + 4;
            int top = recyclerView.getPaddingTop() - 4;
            int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom() + 4;

            // Example: paddingLeft 8 gives left 4; an item whose left is 20, dragged with dX -30,
            // would reach -10, so dX becomes 4 - 20 = -16 and its edge stops at 4.
            if (viewHolder.itemView.getLeft() + dX < left) {
                dX = left - viewHolder.itemView.getLeft();
            } else if (viewHolder.itemView.getRight() + dX > right) {
                dX = right - viewHolder.itemView.getRight();
            }

            if (viewHolder.itemView.getTop() + dY < top) {
                dY = top - viewHolder.itemView.getTop();
            } else if (viewHolder.itemView.getBottom() + dY > bottom) {
                dY = bottom - viewHolder.itemView.getBottom();
            }

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * Long-press dragging is off, so a drag starts only when the adapter calls startDrag from
         * its touch or long-click handler.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
    }
}
