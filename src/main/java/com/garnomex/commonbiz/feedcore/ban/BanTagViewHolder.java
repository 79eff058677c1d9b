/*
 * Shows a row of chips under a feed item for the item's post tags, its author and its group.
 * Tapping a chip toggles a block through the secondary FeedNavigator, and a confirm icon asks the
 * ItemRemover to drop the row. bindItem rebuilds the chips on every bind and keeps the remover and
 * the author chip in fields. Each chip click goes through toggleBlock, which treats the chip's
 * selected state as the current block state and flips it only when the navigator reports success.
 * onUserBlockChanged lets outside code sync the author chip when a user's block state changes
 * elsewhere.
 */
package com.garnomex.commonbiz.feedcore.ban;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator;
import com.garnomex.commonbiz.feedcore.wrapper.FeedWrapper;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.user.request.ProfileIdRequest;
import com.garnomex.commonbiz.service.user.request.UserIdRequest;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.ListViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BanTagViewHolder extends ListViewHolder<FeedWrapper> {
    private ImageView confirmIcon;
    private FlowView tagsFlow;
    private View containerView;
    /**
     * Set on every bindItem call, even for a feed without detail, so the confirm icon always
     * reaches the remover from the latest bind.
     */
    private ItemRemover listener;

    /**
     * Holds the author chip from the current bind, or null when no author chip was built, so that
     * onUserBlockChanged can reach it after binding.
     */
    private TextView authorTagView;

    /**
     * Only the three fixed views are looked up here; all chips are inflated later, in bindItem.
     */
    public BanTagViewHolder(View itemView) {
        super(itemView);
        confirmIcon = itemView.findViewById(R.id.ban_confirm);
        tagsFlow = itemView.findViewById(R.id.ban_tags);
        containerView = itemView.findViewById(R.id.ban_container);
    }

    /**
     * Returns null before the first bind or when the bound wrapper is null, and callers check for
     * that.
     */
    public Feed getFeed() {
        FeedWrapper wrapper = getData();
        return wrapper != null ? wrapper.getFeed() : null;
    }

    public void bindItem(FeedWrapper feedWrapper, final Context context, ItemRemover remover) {
        super.bindData(feedWrapper);
        this.listener = remover;
        Feed feed = getFeed();
        // The data and remover are stored even when there is no detail. In that case the chips
        // from the previous binding are cleared.
        if (feed == null || null == feed.getItem_detail()) {
            tagsFlow.removeAllViews();
            authorTagView = null;
            return;
        }
        final Feed.FeedDetail item = feed.getItem_detail();
        // Chips are removed before new ones are added, so a recycled holder never shows chips from
        // its previous item.
        containerView.setVisibility(View.VISIBLE);
        tagsFlow.removeAllViews();
        // Stays true only if none of the three sources (post tags, author name, group id) adds a
        // chip; the flow view is then hidden at the end.
        boolean shouldHide = true;
        List<TagDetail> banTags = new ArrayList<>();
        banTags.clear();
        banTags.addAll(item.getPost_tags());
        if (!banTags.isEmpty()) {
            tagsFlow.setVisibility(View.VISIBLE);
            shouldHide = false;
            // Spacing is set only when at least one post tag exists; with no tags, the flow keeps
            // whatever spacing it had before.
            tagsFlow.setHorizontalSpacing(UIUtils.dip2px(8, App.context()));
            tagsFlow.setVerticalSpacing(UIUtils.dip2px(8, App.context()));
            for (final TagDetail tag : banTags) {
                TextView tagView = (TextView) View.inflate(context, R.layout.timeline_ban_tag_item, null);
                // A tag with an empty name still gets a chip, showing the layout's default text.
                if (!TextUtils.isEmpty(tag.getTag_name())) {
                    tagView.setText(tag.getTag_name());
                }
                tagView.setOnClickListener(v -> onTagClick(tag, context, v));
                tagsFlow.addView(tagView);
            }
        }

        // Cleared before the author check so a chip from an earlier item can never be updated by
        // onUserBlockChanged.
        authorTagView = null;

        if (!TextUtils.isEmpty(item.getAuthorInfo().getName())) {
            shouldHide = false;
            // This local shadows the field and is copied into it only once it is added to the
            // flow.
            TextView authorTagView = (TextView) View.inflate(context, R.layout.timeline_ban_tag_item, null);
            String name = item.getAuthorInfo().getName();
            String who = String.format(context.getString(R.string.who_post), name);
            authorTagView.setText(who);
            authorTagView.setOnClickListener(v -> onUserClick(item, context, v));
            tagsFlow.addView(authorTagView);
            this.authorTagView = authorTagView;
        }

        // The group chip shows a fixed string rather than the group's name, and it is added only
        // when the group has a non-empty gid.
        if (item.getGroup() != null && !TextUtils.isEmpty(item.getGroup().getGid())) {
            shouldHide = false;
            TextView tagView = (TextView) View.inflate(context, R.layout.timeline_ban_tag_item, null);
            String name = context.getString(R.string.feed_ban_keywords_group);
            tagView.setText(name);
            tagView.setOnClickListener(v -> onGroupClick(item, context, v));
            tagsFlow.addView(tagView);
        }

        if (shouldHide) {
            tagsFlow.setVisibility(View.GONE);
        } else {
            tagsFlow.setVisibility(View.VISIBLE);
        }

        // The listener is reattached on every bind; onConfirmClick reads the listener field at
        // click time, so it always uses the latest remover.
        confirmIcon.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onTagClick(TagDetail tag, Context context, View v) {
        toggleBlock(tag.getTag_id(), v, "tag", context, tag.getRelativeWid());
    }

    private void onUserClick(Feed.FeedDetail item, Context context, View v) {
        toggleBlock(item.getAuthorInfo().getUid(), v, "user", context, null);
    }

    private void onGroupClick(Feed.FeedDetail item, Context context, View v) {
        toggleBlock(item.getGroup().getGid(), v, "group", context, null);
    }

    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.removeItem(this);
        }
    }

    /**
     * The view's selected flag is the only record of block state, and the callback flips it only
     * on success. With no secondary navigator set, a tap does nothing.
     */
    private void toggleBlock(final String targetId, final View view, final String type, Context context, final String wid) {
        final FeedNavigator navigator = FeedManager.getInstance().getSecondaryStyle();
        if (navigator == null) {
            return;
        }
        FeedNavigator.NavigationCallback callback = new FeedNavigator.NavigationCallback() {
            @Override
            public void onSuccess() {
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    // Logged only after the flip leaves the chip selected, and only for the "tag"
                    // or "work" types; the optional wid is added when non-empty.
                    if (TextUtils.equals("tag", type) || TextUtils.equals("work", type)) {
                        Event event = Event.create("block_hashtag");
                        event.addParams("hashtag_id", targetId).addParams("hashtag_type", type);
                        if(!TextUtils.isEmpty(wid)){
                            event.addParams("wid", wid);
                        }
                        EventLogger.log(BanTagViewHolder.this,event);
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        };

        // A selected chip takes the openUserFromList path and an unselected one the
        // openPostFromList path; a "user" chip first shows a confirmation dialog, while the other
        // types call the navigator directly.
        if (view.isSelected()) {
            if (TextUtils.equals("user", type)) {
                new ConfirmDialog.Builder(this.context).setDescString(this.context.getString(R.string.feedcore_unblock_user_description))
                        .setActionString(this.context.getString(R.string.feedcore_move_out_block_list)).setCancelString(this.context.getString(R.string.cancel))
                        .setActionClickListener(v1 -> unblockConfirmed(navigator, targetId, callback, v1)).create().safeShow();
            } else {
				navigator.openUserFromListWithCallback(null,this, targetId, type, callback);
            }
        } else {
            if (TextUtils.equals("user", type)) {
                new ConfirmDialog.Builder(this.context).setDescString(this.context.getString(R.string.widget_enter_block_list))
                        .setActionString(this.context.getString(R.string.confirm)).setCancelString(this.context.getString(R.string.cancel))
                        .setTitleString(this.context.getString(R.string.widget_confirm_block))
                        .setActionClickListener(v12 -> blockConfirmed(navigator, targetId, callback, v12)).create().safeShow();
            } else {
				navigator.openPostFromListWithCallback(null,this, targetId, type, callback);
            }
        }
    }

    /**
     * Called from the dialog's action button; it forwards the same callback, so the chip flips
     * only after the navigator succeeds.
     */
    private void unblockConfirmed(FeedNavigator navigator, String targetId, FeedNavigator.NavigationCallback callback, View v1) {
		navigator.openUserFromList(null,this, targetId, callback);
    }

    /**
     * Counterpart for an unselected user chip, also forwarding the callback that flips the chip on
     * success.
     */
    private void blockConfirmed(FeedNavigator navigator, String targetId, FeedNavigator.NavigationCallback callback, View view) {
		navigator.openPostFromList(null, this,targetId, callback);
    }

    /**
     * Only the author chip is touched, and only when the request's user id matches the bound
     * author's uid. A matching UserIdRequest selects it and a matching ProfileIdRequest deselects
     * it; for example, uid "42" with a UserIdRequest for "42" selects the chip, while one for "7"
     * changes nothing.
     */
    public void onUserBlockChanged(Object request) {
        Feed feed = getFeed();
        if (feed == null || feed.getItem_detail() == null) {
            return;
        }
        if (authorTagView != null && request instanceof UserIdRequest && TextUtils.equals(feed.getItem_detail().getAuthorInfo().getUid(), ((UserIdRequest) request).getUserId())) {
            authorTagView.setSelected(true);
        } else if (authorTagView != null && request instanceof ProfileIdRequest && TextUtils.equals(feed.getItem_detail().getAuthorInfo().getUid(), ((ProfileIdRequest) request).getUserId())) {
            authorTagView.setSelected(false);
        }
    }

    /**
     * The view is inflated with attachToRoot false, so the parent is used only for layout params
     * and the list attaches the view itself.
     */
    public static BanTagViewHolder create4(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(
                R.layout.timeline_ban_after_item,
                parent, false);
        return new BanTagViewHolder(view);
    }
}
