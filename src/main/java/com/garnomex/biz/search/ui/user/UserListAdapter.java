/*
 * Binds one card per UserDetail from the list it was given, which it keeps by reference and reads
 * by position; a null list counts as zero items. Each bind creates a FollowCallback that tags
 * events with the user id and the card's position. That callback is set as the entrance before the
 * user page opens, passed to the follow button's listener, and used for the impression event.
 */
package com.garnomex.biz.search.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.search.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.widget.infocard.UserInfoNoRightCard;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;

import java.util.List;

/**
 * The user tab's result list: one card per user (avatar, name, intro, follow button). A tap on the
 * card opens the user; the button follows, or unfollows after a confirmation.
 */
public class UserListAdapter extends AbsTrackAdapter<RecyclerView.ViewHolder> {

    final Context context;
    private final List<UserDetail> users;
    private final SimpleImpressionManager impressionManager;

    public UserListAdapter(List<UserDetail> users, Context context, SimpleImpressionManager impressionManager) {
        this.users = users;
        this.context = context;
        this.impressionManager = impressionManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_user_tab_item, parent, false);
        // An anonymous holder is enough here because each bind looks its views up by id again.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UserDetail detail = users.get(position);
        // A new wrapper per bind captures this holder and this user, so a recycled card's events
        // carry the user it shows now.
        FollowCallback trackHandler = new FollowCallback(this, holder, detail);
        UserInfoNoRightCard card = holder.itemView.findViewById(R.id.search_user_info_card);
        card.setAvatar(detail.getAvatar());
        card.setUserName(detail.getUname());
        card.setUserIntro(detail.getSelf_intro());
        // the signed-in user's own card has no follow button
        if (TextUtils.equals(SessionManager.getInstance().getUserSession().getUid(), detail.getUid())) {
            card.setBtnSelected(null);
        } else {
            // Any non-empty follow state other than "unfollow" counts as followed. Null, "" and
            // "unfollow" leave the button unselected.
            card.setBtnSelected(!TextUtils.isEmpty(detail.getFollowstate()) && !"unfollow".equals(detail.getFollowstate()));
        }
        card.setBtnClickListener(new UserCardActionListener(this, detail, trackHandler));
        card.setOnClickListener(v -> {
            EntranceManager.getInstance().setEntrance(trackHandler);
            CMC.getService(IUserService.class).goPerson(context, detail.getUid());
        });
        // Impressions are bound only when a manager was passed and the item view is an
        // ImpressionView; otherwise no impression is logged.
        if (impressionManager != null && holder.itemView instanceof ImpressionView) {
            impressionManager.bindEventImpression(new SimpleImpressionItem(), (ImpressionView) holder.itemView,
                    (OnVisibilityChangedListener) visible -> {
                        // Only becoming visible logs an event; hiding logs nothing.
                        if (visible) {
                            EventLogger.log(trackHandler, Event.create("user_impression"));
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void handleTrackEvent(Event event) {
    }

    /**
     * The track handler of one card, given to the follow call: adds the user and the card's rank.
     */
    static class FollowCallback extends TrackHandlerWrapper {
        private final RecyclerView.ViewHolder holder;
        private final UserDetail detail;

        FollowCallback(ITrackHandler adapter, RecyclerView.ViewHolder holder, UserDetail detail) {
            super(adapter);
            this.holder = holder;
            this.detail = detail;
        }

        @Override
        public void handleTrackEvent(Event event) {
            event.addParams("author_id", detail.getUid());
            // getAdapterPosition is read when the event fires, not at bind, so the card reports
            // its current rank. It is RecyclerView.NO_POSITION (-1) once the holder has no
            // position.
            event.addParams("rank", holder.getAdapterPosition());
        }
    }
}
