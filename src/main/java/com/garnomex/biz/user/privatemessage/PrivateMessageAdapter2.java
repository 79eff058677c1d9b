package com.garnomex.biz.user.privatemessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.view.layout.SwipeLinearLayout;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.PrivateMessage;
import com.garnomex.commonbiz.service.ServiceNavigator;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists private message conversations as swipe-to-delete rows. Every method first asks PatchProxy
 * for a redirect; when it reports supported, that result is used and the body here is skipped.
 */
public class PrivateMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private LayoutInflater inflater;
    private List<PrivateMessage> messages = new ArrayList<>();
    /**
     * Only mode 0 shows the unread badge; any other value always hides it.
     */
    private int mode;

    /**
     * The list is kept by reference, not copied, so a successful delete also removes the entry
     * from the caller's list.
     */
    public PrivateMessageAdapter2(List<PrivateMessage> messages, Context ctx, int mode) {
        this.context = ctx;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 15563);
        if (proxy.isSupported) {
            return (RecyclerView.ViewHolder) proxy.result;
        }
        return new MessageViewHolder(inflater.inflate(R.layout.private_message_list_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 15562).isSupported) return;
        final MessageViewHolder viewHolder = (MessageViewHolder) holder;

        final PrivateMessage message = messages.get(holder.getAdapterPosition());

        // Rows are recycled, so the swipe layout is reset on every bind; without this a reused row
        // could keep the swipe state of the item it showed before.
        viewHolder.swipeLayout.animateToState(1);

        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {

                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15557).isSupported) {
                    // The user service may be absent, in which case the tap does nothing.
                    if (CMC.getService(IUserService.class) != null) {
                        CMC.getService(IUserService.class).goPerson(context, message.getUid());
                    }
                }
            }
        });


        viewHolder.avatar.setAvatarUrl(message.getAvatar());
        AvatarRightsHelper.showPendant(viewHolder.avatar, message.getRights());

        // An empty name hides the view instead of leaving the previous row's text visible.
        if (!TextUtils.isEmpty(message.getUname())) {
            viewHolder.nameView.setText(message.getUname());
            viewHolder.nameView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameView.setVisibility(View.GONE);
        }

        viewHolder.timeView.setText(TextUtils2.getRelativeTime(String.valueOf(message.getCtime())));

        if (!TextUtils.isEmpty(message.getContent())) {
            viewHolder.contentView.setText(message.getContent());
        } else {
            viewHolder.contentView.setText("");
        }

        if (mode == 0) {
            if (message.unreadCount <= 0) {
                viewHolder.unreadView.setVisibility(View.GONE);
            } else {
                viewHolder.unreadView.setVisibility(View.VISIBLE);
                String count;
                // Counts above 99 are capped to keep the badge narrow: 150 shows "99+", 7 shows
                // "7"; zero or a negative count hides the badge.
                if (message.unreadCount > 99) {
                    count = "99+";
                } else {
                    count = String.valueOf(message.unreadCount);
                }
                viewHolder.unreadView.setText(count);
            }

        } else {
            viewHolder.unreadView.setVisibility(View.GONE);

        }

        ((View) viewHolder.avatar.getParent()).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {

                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15558).isSupported) {
                    // Marks the conversation read locally and hides the badge at once, so the row
                    // is already correct on return without a reload.
                    message.setIs_read(true);
                    message.unreadCount = 0;
                    viewHolder.unreadView.setVisibility(View.GONE);
                    ServiceNavigator.startWithExtra(context, PrivateMessageActivity.class, message);
                }
            }
        });

        viewHolder.deleteView.setOnClickListener(v -> onDeleteClick(message, viewHolder, v));
    }

    private void onDeleteClick(final PrivateMessage message, final MessageViewHolder viewHolder, View v) {

        if (PatchProxy.proxy(new Object[]{message, viewHolder, v}, this, changeQuickRedirect, false, 15564).isSupported) return;
        deleteMessage(message, viewHolder);
    }

    @Override
    public int getItemCount() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15565);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        return messages.size();
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {
        private AvatarView avatar;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView unreadView;
        private SwipeLinearLayout swipeLayout;
        private TextView deleteView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.message_name);
            timeView = itemView.findViewById(R.id.message_time);
            contentView = itemView.findViewById(R.id.message_content);
            unreadView = itemView.findViewById(R.id.private_msg_red_dot_text);

            swipeLayout = itemView.findViewById(R.id.swipe_ll);
            deleteView = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Deletes the message on the server; the local list changes only after success.
     */
    private void deleteMessage(final PrivateMessage message, final MessageViewHolder viewHolder) {
        if (PatchProxy.proxy(new Object[]{message, viewHolder}, this, changeQuickRedirect, false, 15566).isSupported) return;
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("message_id", message.getMessage_id());
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).deletePrivateMsg(request), new BCYDataCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Void resp) {
                if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 15559).isSupported) return;
                // Removal uses the message object captured at bind time, so it stays correct even
                // if positions shifted while the request was running.
                messages.remove(message);
                notifyItemRemoved(viewHolder.getLayoutPosition());
                // The full refresh waits 130 ms so the removal animation can play first; an
                // immediate notifyDataSetChanged would cut it off.
                viewHolder.itemView.postDelayed(this::notifyAllChanged, 130);
            }

            private void notifyAllChanged() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15561).isSupported) return;
                notifyDataSetChanged();
            }

            @Override
            public void onDataError(final BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 15560).isSupported) return;
                MyToast.show(context, context.getString(R.string.operation_fail));
                // Only a data error from the server resets the swipe row; other network errors
                // just show the toast.
                if (error instanceof BCYDataError) {
                    viewHolder.swipeLayout.animateToState(1);
                }
            }
        });
    }
}
