/*
 * Shows a grid of channel chips that can be reordered by dragging or tapped to pick a channel. The
 * constructors wrap each Channel in a ManageChannelItem that records whether its index equals the
 * selected position. onBindViewHolder styles each chip: type 0 channels become non-draggable, and
 * the others become draggable and are coloured by selection. Depending on whether a long-click
 * listener was supplied, onCreateViewHolder wires either a plain click or a touch listener that
 * times each press to tell a click from a drag. Drags begin through the shared ItemTouchHelper,
 * and the view holder implements ItemHighlighter and DragToggle so a drag callback can style and
 * query it.
 */
package com.garnomex.biz.feed.channel.manage;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.feed.R;
import com.garnomex.commonbiz.model.Channel;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    /**
     * Passed to each PatchProxy.proxy call in the outer class; when that call reports isSupported,
     * the method returns the proxied result and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    private final int maxChannelCount = 100;
    /**
     * Built once in the constructor from the channels passed in; onBindViewHolder, getItemCount
     * and the click bounds check all read this list.
     */
    private List<ManageChannelItem> items;
    private LayoutInflater inflater;
    /**
     * The same helper the activity attaches to the RecyclerView; startDrag on it begins a drag for
     * a given holder.
     */
    private ItemTouchHelper touchHelper;
    /**
     * When non-null, chips get a click listener and a long press starts the drag; when null,
     * onHolderTouch handles both click and drag from raw touch events.
     */
    private View.OnLongClickListener longClickListener;
    private ChannelClickListener clickListener;
    /**
     * Time of the latest ACTION_DOWN in milliseconds; all holders share it, and it is reset to 0
     * on up or cancel.
     */
    private long lastTouchTime;


    public ChannelAdapter(LayoutInflater inflater, ItemTouchHelper touchHelper,
                          ChannelClickListener clickListener,
                          List<Channel> userChannels, int selectedPosition) {
        this.inflater = inflater;
        this.touchHelper = touchHelper;
        items = buildItems(userChannels, selectedPosition);
        this.clickListener = clickListener;
    }

    public ChannelAdapter(LayoutInflater inflater, ItemTouchHelper touchHelper,
                          ChannelClickListener clickListener,
                          List<Channel> userChannels, int selectedPosition, View.OnLongClickListener longClickListener) {
        this.inflater = inflater;
        this.touchHelper = touchHelper;
        items = buildItems(userChannels, selectedPosition);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }


    /**
     * At most one item is selected, because only the index equal to selectedPosition is flagged;
     * -1 or an out-of-range value selects none. Example: three channels with selectedPosition 1
     * give the flags false, true, false.
     */
    private List<ManageChannelItem> buildItems(List<Channel> userChannels, int selectedPosition) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userChannels, new Integer(selectedPosition)}, this, patchRedirect, false, 4987);
        if (result.isSupported) {
            return (List < ManageChannelItem >) result.result;
        }
        List<ManageChannelItem> items = new ArrayList<>();
        for (int index = 0; index < userChannels.size(); index++) {
            items.add(new ManageChannelItem(userChannels.get(index), index == selectedPosition));
        }
        return items;
    }


    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 4989);
        if (result.isSupported) {
            return (ChannelViewHolder) result.result;
        }
        ChannelViewHolder holder = new ChannelViewHolder(inflater.inflate(R.layout.manage_channel_item_layout, parent, false));
        // Exactly one of the two listeners is set on nameView, so the two interaction modes never
        // both handle the same chip.
        if (null != longClickListener)
            holder.nameView.setOnClickListener(view -> onHolderClick(holder, view));
        else
            holder.nameView.setOnTouchListener((view, event) -> onHolderTouch(holder, view, event));
        return holder;
    }

    private void onHolderClick(ChannelViewHolder holder, View view) {
        if (PatchProxy.proxy(new Object[]{holder, view}, this, patchRedirect, false, 4991).isSupported) {
            return;
        }
        // Uses the id and text stored on the holder at bind time rather than looking the item up
        // by position.
        clickListener.onClick(holder.channelId, holder.nameView.getText().toString());
    }

    // A move after the press threshold starts a drag; a release within it counts as a click.
    private boolean onHolderTouch(ChannelViewHolder holder, View view, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{holder, view, event}, this, patchRedirect, false, 4992);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Example: DOWN at t=0 and MOVE at t=150 start a drag if the holder is draggable; DOWN at
        // t=0 and UP at t=80 count as a click; an UP at t=150 with no drag is neither.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Any MOVE past the 100 ms mark calls startDrag, so the holder must be draggable; type
            // 0 chips never start a drag here.
            if (holder.draggable && System.currentTimeMillis() - lastTouchTime > 100) {
                touchHelper.startDrag(holder);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            lastTouchTime = 0;
        }
        if (action == MotionEvent.ACTION_UP) {
            int pos = holder.getAdapterPosition();
            // getAdapterPosition can be negative while the holder is being removed or rebound, so
            // the range check keeps a stale holder from reporting a click.
            if (pos >= 0 && pos < items.size() && System.currentTimeMillis() - lastTouchTime <= 100) {
                if (clickListener != null) {
                    clickListener.onClick(holder.channelId, holder.nameView.getText().toString());
                }
            }
            lastTouchTime = 0;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // alongside this timing logic.
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 4986).isSupported) {
            return;
        }
        ManageChannelItem channelItem = items.get(position);
        Channel channel = channelItem.getChannel();
        // Type 0 chips (the fixed entries the activity puts first) cannot be dragged or
        // long-pressed and keep the disabled styling set by disableDrag.
        if (channel.type == 0/*固定频道*/) {
            holder.disableDrag();
            holder.nameView.setLongClickable(false);
        } else {
            holder.enableDrag();
            // Selection colour is applied after enableDrag, because enableDrag resets the text
            // colour to the normal grey.
            if (channelItem.isSelected()) {
                holder.nameView.setTextColor(ContextCompat.getColor(holder.nameView.getContext(), R.color.D_P50));
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(holder.nameView.getContext(), R.color.D_HardGray));
            }
            // The long-press route to dragging exists only when a long-click listener was given;
            // without one, the touch timing in onHolderTouch starts drags instead.
            if (null != longClickListener) {
                holder.nameView.setLongClickable(true);
                holder.nameView.setOnLongClickListener(view -> onHolderLongClick(holder, view));
            }
        }

        holder.nameView.setText(channel.name);
        // The small "new" marker is shown only for channels whose flagNew() is true and is hidden
        // otherwise, so a recycled view does not keep a stale marker.
        holder.newNoticeView.setVisibility(channel.flagNew() ? View.VISIBLE : View.GONE);
        // Stored on the holder so the click callbacks can report the id without going back to
        // items.
        holder.channelId = channel.id;

    }

    private boolean onHolderLongClick(ChannelViewHolder holder, View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{holder, view}, this, patchRedirect, false, 4988);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Notifies the caller's listener first, then dims the text and hands the holder to the
        // ItemTouchHelper to begin the drag.
        longClickListener.onLongClick(view);
        holder.nameView.setTextColor(ContextCompat.getColor(holder.nameView.getContext(), R.color.D_HardGray50));
        touchHelper.startDrag(holder);
        // Returning true consumes the long press, so Android does not also fire the click listener
        // for the same press.
        return true;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4990);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return items.size();
    }

    /**
     * Implemented by ChannelViewHolder; the activity's drag callback calls highlight when a drag
     * starts and reset when it ends.
     */
    public interface ItemHighlighter {
        void highlight();

        void reset();

        void startShake();
    }

    /**
     * Lets the drag callback ask whether a holder may move or be moved onto, without depending on
     * the concrete holder class.
     */
    public interface DragToggle {
        void enableDrag();

        void disableDrag();

        boolean isDraggable();
    }

    /**
     * Receives the channel id and the displayed name when a chip is tapped.
     */
    public interface ChannelClickListener {
        public void onClick(long id, String name);
    }

    /**
     * Inner (non-static) class, so each holder belongs to an adapter instance; its own
     * patchRedirect is the one its methods pass to PatchProxy.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder implements ItemHighlighter, DragToggle {
        public static ChangeQuickRedirect patchRedirect;

        public long channelId;
        public TextView nameView;
        public View newNoticeView;
        /**
         * 4 dp converted to pixels with UIUtils.dip2px; used as the lifted elevation while an item
         * is highlighted.
         */
        public float elevation = UIUtils.dip2px(4, App.context());
        /**
         * Written by enableDrag and disableDrag during binding and read by onHolderTouch and by
         * the activity's onMove.
         */
        public boolean draggable;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.channel_name);
            newNoticeView = itemView.findViewById(R.id.channel_new_notice);
        }

        public void highlight() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4983).isSupported) {
                return;
            }
            // The pressed background and raised elevation are applied to both the name and the
            // notice view, so the notice stays on top of the lifted chip.
            nameView.setBackgroundResource(R.drawable.bg_channel_item_button_pressed);
            ViewCompat.setElevation(nameView, elevation);
            ViewCompat.setElevation(newNoticeView, elevation);
        }

        public void reset() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4982).isSupported) {
                return;
            }
            nameView.setBackgroundResource(R.drawable.bg_channel_item_button_normal);
            nameView.setTextColor(nameView.getResources().getColor(R.color.D_HardGray));
            // Undoes highlight by restoring the normal background, grey text and zero elevation.
            ViewCompat.setElevation(nameView, 0);
            ViewCompat.setElevation(newNoticeView, 0);
        }

        public void startShake() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4984).isSupported) {
                return;
            }
            nameView.setTextColor(nameView.getResources().getColor(R.color.D_HardGray));
            nameView.setBackgroundResource(R.drawable.bg_channel_item_button_normal);
            Random rand = new Random();
            // Rocks the whole item by -1 to +1 degrees about its centre, reversing forever until
            // another animation replaces it.
            RotateAnimation rotate = new RotateAnimation(-1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The duration is 78 plus nextInt(10), so 78 to 87 ms; varying it per item keeps
            // neighbouring chips from shaking in step.
            rotate.setDuration(78 + rand.nextInt(10));
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.REVERSE);
            itemView.startAnimation(rotate);
        }

        @Override
        public void enableDrag() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4985).isSupported) {
                return;
            }
            draggable = true;
            nameView.setTextColor(nameView.getResources().getColor(R.color.D_HardGray));
            nameView.setBackgroundResource(R.drawable.bg_channel_item_button_normal);
        }

        @Override
        public void disableDrag() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4981).isSupported) {
                return;
            }
            // Disables the whole item view as well as clearing draggable, and switches to the
            // disabled grey text and background.
            itemView.setEnabled(false);
            draggable = false;
            nameView.setTextColor(nameView.getResources().getColor(R.color.D_Gray));
            nameView.setBackgroundResource(R.drawable.bg_channel_item_button_disabled);
        }

        @Override
        public boolean isDraggable() {
            return draggable;
        }

    }
}
