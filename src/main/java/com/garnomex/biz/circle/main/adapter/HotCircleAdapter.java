/*
 * Binds a list of circle statuses to rows that show the name, intro, follower count with a
 * nickname, a cover image and a follow button. A row click goes through a lazily created
 * OnItemClickListener to openCircle. openCircle sets a tracking entrance that carries the circle's
 * request id, opens the circle by name through ICircleService and begins a hashtag stay link. The
 * follow button calls followCircle or unFollowCircle depending on its current state, and each row
 * holder listens on EventBus so that a matching CircleTabItem event updates the button. When an
 * ImpressionManager is given, row impressions are logged as hashtag_impression events, and
 * handleTrackEvent tags the events it handles with branch_page hot.
 */
package com.garnomex.biz.circle.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.circle.model.CircleTabItem;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter;
import com.garnomex.design.button.BcyButton;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.formatter.NumberFormatter;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.track.stay.StayLinkHelper;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.impression.ImpressionViewHolder;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import de.greenrobot.daoexample.model.DetailType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HotCircleAdapter extends AbsTrackAdapter<RecyclerView.ViewHolder> {
    /**
     * Static and shared by every instance; it is read by the PatchProxy checks that can end a
     * method early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Taken from the first parent seen in onCreateViewHolder and later passed to goCircleTag; it
     * stays null until a view holder has been created.
     */
    private Context context;
    private List<CircleStatus> statuses;
    private ImpressionManager impressionManager;
    /**
     * Created on the first bind and reused for every row afterwards; it sends clicks back to
     * openCircle.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Without an ImpressionManager, onBindViewHolder skips impression binding and no impression
     * events are logged.
     */
    public HotCircleAdapter(List<CircleStatus> statuses) {
        this.statuses = statuses;
    }

    public HotCircleAdapter(List<CircleStatus> statuses, ImpressionManager impressionManager) {
        this.statuses = statuses;
        this.impressionManager = impressionManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 2959);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }

        // Only the first parent's context is kept, even if later holders are created for another
        // parent.
        if (context == null) {
            context = parent.getContext();
        }

        return HotCircleViewHolder.create(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2958).isSupported) {
            return;
        }
        // A missing list or an out-of-range position returns before anything is set, leaving the
        // holder with whatever it showed before.
        if (statuses == null) {
            return;
        }
        if (position < 0 || position >= statuses.size()) {
            return;
        }

        // Created here rather than in a constructor, which means openCircle is reachable only once
        // statuses has passed the null check above.
        if (itemClickListener == null) {
            itemClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openCircle(position);
                }
            };
        }

        // onCreateViewHolder creates only HotCircleViewHolder, so this check passes for every
        // holder this adapter makes.
        if (holder instanceof HotCircleViewHolder) {

            // Declared final because the impression callback below captures it.
            final CircleStatus status = statuses.get(position);
            if (impressionManager != null) {
                ((HotCircleViewHolder) holder).bindImpression(impressionManager, impressed -> logHashTagImpression(status, impressed));
            }
            ((HotCircleViewHolder) holder).bind(position, status, itemClickListener, this);
        }
    }

    /**
     * Does nothing when impressed is false, so only the not-shown to shown change is logged.
     */
    private void logHashTagImpression(CircleStatus status, boolean impressed) {
        if (PatchProxy.proxy(new Object[]{status, new Byte(impressed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2960).isSupported) {
            return;
        }
        if (impressed) {
            boolean fromTopic = Boolean.valueOf(TextUtils2.isNonEmptyEqual(status.getType(), ""));
            // isOfficial is true whenever fromTopic is false; when fromTopic is true it depends on
            // admin users, so an empty or null list gives is_official 1 and a list with one admin
            // gives 0.
            boolean isOfficial = fromTopic ? status.getAdminUsers() == null || status.getAdminUsers().isEmpty() : true;
            EventLogger.log(this, Event.create("hashtag_impression")
                    .addParams("hashtag_name", status.getName())
                    .addParams("hashtag_id", status.getId())
                    .addParams("", status.getRelativeWid())
                    .addParams("hashtag_type", status.getType())
                    .addParams("is_official", isOfficial ? "1" : "0")
                    .addLogObj(LogPb.create()
                            .setRequestId(status.getRequestID())));
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2961);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Returns 0 when the adapter was built with a null list, so the RecyclerView shows no
        // rows.
        return statuses != null ? statuses.size() : 0;
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 2962).isSupported) {
            return;
        }
        // Every event handled by this adapter is marked with branch_page set to hot.
        event.addParams("branch_page", "hot");
    }

    private void openCircle(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2963).isSupported) {
            return;
        }
        // statuses is not null-checked here; this holds because itemClickListener, the only
        // caller, is created only after onBindViewHolder finds the list non-null.
        List<CircleStatus> statusList = this.statuses;
        if (position >= 0 && position < statusList.size()) {
            final CircleStatus status = statusList.get(position);
            DetailType type = new DetailType();
            type.setItem_id("");
            type.setType("");
            // Attaches the request id of the clicked circle to the entrance events
            EntranceManager.getInstance().setEntrance(new TrackHandlerWrapper(this) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 2952).isSupported) {
                        return;
                    }
                    event.addLogObj(LogPb.create().setRequestId(status.getRequestID()));
                }
            });
            // context is the one captured in onCreateViewHolder, and the circle is opened by name.
            CMC.getService(ICircleService.class).goCircleTag(context, "", status.getName());
            // Begins the hashtag stay link after navigation has been requested, using the log tag
            // built from this status.
            StayLinkHelper.beginHashTagLink(status.createLogHashTag());
        }
    }

    /**
     * Receives the position the row was bound at when it was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the row's views and the last status bound to it, which onFollowStateChanged compares
     * against incoming events.
     */
    private static class HotCircleViewHolder extends ImpressionViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Replaced on each bind; while it is null, follow-state events are ignored.
         */
        private CircleStatus status;
        private TextView titleView;
        private TextView descriptionView;
        private TextView memberView;
        private BcyImageView avatarView;
        private BcyButton followButton;

        static HotCircleViewHolder create(Context context, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context, parent}, null, changeQuickRedirect, true, 2954);
            if (result.isSupported) {
                return (HotCircleViewHolder) result.result;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.circle_layout_hot_circle_item, parent, false);
            return new HotCircleViewHolder(view);
        }

        HotCircleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.description);
            memberView = itemView.findViewById(R.id.member);
            avatarView = itemView.findViewById(R.id.avatar);
            followButton = itemView.findViewById(R.id.follow_btn);

            // Registers each holder only once, since EventBus throws when the same subscriber is
            // registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * position and status are captured in the click listeners, so clicks act on the values
         * from the most recent bind.
         */
        void bind(final int position, CircleStatus status, final OnItemClickListener itemClickListener, final ITrackHandler trackHandler) {
            if (PatchProxy.proxy(new Object[]{new Integer(position), status, itemClickListener, trackHandler}, this, changeQuickRedirect, false, 2953).isSupported) {
                return;
            }
            this.status = status;

            titleView.setText(status.getName());
            String nickName = status.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                // The default nickname string stands in when the status has none; it appears only
                // in the member text, not in the description.
                nickName = descriptionView.getResources().getString(R.string.circle_default_nickname);
            }
            descriptionView.setText(status.getIntro());
            // The format string receives the formatted follower count first and the nickname
            // second.
            memberView.setText(descriptionView.getResources().
                    getString(R.string.circle_new_member_desc_fmt,
                            NumberFormatter.format(status.getFollowCount()),
                            nickName));

            XImageLoader.getInstance().displayImage(status.getCover(), avatarView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(itemClickListener, position, v);
                }
            });

            // State 2 when the status is followed and 0 otherwise; onFollowClick reads this state
            // to choose between follow and unfollow.
            followButton.setState(status.getFollowStatus() ? 2 : 0);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFollowClick(trackHandler, status, v);
                }
            });
        }

        /**
         * Static, so it works only on its arguments; a null listener means the click is ignored.
         */
        private static void dispatchItemClick(OnItemClickListener itemClickListener, int position, View v) {
            if (PatchProxy.proxy(new Object[]{itemClickListener, new Integer(position), v}, null, changeQuickRedirect, true, 2956).isSupported) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }

        private void onFollowClick(ITrackHandler trackHandler, CircleStatus status, View v) {
            if (PatchProxy.proxy(new Object[]{trackHandler, status, v}, this, changeQuickRedirect, false, 2955).isSupported) {
                return;
            }
            // Only state 0 leads to a follow and any other state leads to an unfollow; the button
            // state is not changed here and is updated only by onFollowStateChanged.
            if (followButton.getState() == 0) {
                CMC.getService(ICircleService.class)
                        .followCircle(trackHandler, status.getId(), status.getName(), status.getType());
            } else {
                CMC.getService(ICircleService.class)
                        .unFollowCircle(trackHandler, status.getId(), status.getName(), status.getType());
            }
        }

        @Subscribe
        public void onFollowStateChanged(CircleTabItem circleTabItem) {
            if (PatchProxy.proxy(new Object[]{circleTabItem}, this, changeQuickRedirect, false, 2957).isSupported) {
                return;
            }
            if (status == null) {
                return;
            }
            if (TextUtils.equals(status.getId(), circleTabItem.getLabel())) {
                followButton.setState(circleTabItem.isSelected() ? 2 : 0);
            }
        }

    }
}
