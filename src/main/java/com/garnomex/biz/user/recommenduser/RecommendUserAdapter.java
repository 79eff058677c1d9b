/*
 * Binds a list of recommended users into a RecyclerView: each row shows an avatar, name, reason,
 * first user tag, follow button and up to three post previews. The shared list is read during
 * binding and changed in place by the follow and unfollow event handlers, which then request a
 * partial refresh. That refresh reaches the payload overload of onBindViewHolder, which redraws
 * only the follow button. Clicks follow, unfollow, open a profile or open a post detail, and each
 * sets a tracking entrance carrying the user's request id. Most methods first pass their arguments
 * to PatchProxy and return its result instead of running their body when it reports isSupported.
 */
package com.garnomex.biz.user.recommenduser;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.RecommendUser;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.request.FollowRequest;
import com.garnomex.commonbiz.service.user.request.UnfollowRequest;
import com.garnomex.commonbiz.service.user.service.FollowResType;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.service.user.service.UnfollowResType;
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter;
import com.garnomex.commonbiz.widget.text.FollowButton;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.formatter.NumberFormatter;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The adapter has one view type, and every row is a UserViewHolder, so the casts in both bind
 * methods depend on onCreateViewHolder.
 */
public class RecommendUserAdapter extends AbsTrackAdapter<RecyclerView.ViewHolder> {
    /**
     * Static handle passed to every PatchProxy.proxy call in this class; the proxy result decides
     * whether a method body runs.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Held by reference and mutated by onFollowResult and onUnfollowResult, so callers that share
     * this list see the new follow states.
     */
    private List<RecommendUser> users;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Payload sent with notifyItemChanged; any non-empty payload list makes the three-argument
     * onBindViewHolder refresh only the follow button.
     */
    private static final String PARTIAL_REFRESH = "partial_refresh";

    /**
     * Registers with EventBus right away so follow results are received even before the adapter is
     * attached to a RecyclerView.
     */
    public RecommendUserAdapter(Context context, List<RecommendUser> users, ITrackHandler trackable) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
        setNextHandler(trackable);

        // Pairs with onDetachedFromRecyclerView, which unregisters; onAttachedToRecyclerView
        // registers again only if needed, so attaching after construction does not register twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is boxed because the proxy takes an Object array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 15762);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        return new UserViewHolder(inflater.inflate(R.layout.user_work_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 15752).isSupported) {
            return;
        }
        // The position comes from RecyclerView and indexes the shared list directly, so the list
        // must not change size without a matching notify call.
        RecommendUser user = users.get(position);
        UserViewHolder viewHolder = (UserViewHolder) holder;
        // An empty or null avatar URL falls back to the bundled drawable, and in that case no
        // rights pendant is shown.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            viewHolder.avatarView.setAvatarUrl(user.getAvatar());
            AvatarRightsHelper.showPendant(viewHolder.avatarView, user.getRights());
        } else {
            viewHolder.avatarView.setAvatarResource(R.drawable.user_pic_big);
        }
        // Set on every bind, whichever avatar branch ran, so a recycled row never keeps the
        // previous user's tag.
        viewHolder.avatarView.setTagVisible(user.isValueUser());

        if (!TextUtils.isEmpty(user.getUname())) {
            viewHolder.nameView.setText(user.getUname());
            viewHolder.nameView.requestLayout();
        } else {
            viewHolder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(user.getReason())) {
            viewHolder.descView.setText(Html.fromHtml(user.getReason()));
        } else {
            viewHolder.descView.setText("");
        }

        // Only the first user tag is shown. INVISIBLE rather than GONE keeps the tag's space when
        // it is absent, so rows with and without tags keep the same layout.
        if (user.getUtags() != null && user.getUtags().size() != 0) {
            viewHolder.tagView.setVisibility(View.VISIBLE);
            viewHolder.tagView.setText(user.getUtags().get(0).getUt_name());
        } else {
            viewHolder.tagView.setVisibility(View.INVISIBLE);
        }

        // The full bind and the partial refresh both use this, so the button looks the same either
        // way.
        updateFollowButton(viewHolder.followButton, user.getFollowState());
        bindWorkPreviews(viewHolder, user);

        // The listener captures the position at bind time; onClick checks it against the current
        // list size before use.
        ItemClickListener listener = new ItemClickListener(position);
        viewHolder.headerView.setOnClickListener(listener);
        viewHolder.followButton.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15764);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return users.size();
    }

    /**
     * RecyclerView can detach and re-attach the same adapter; the isRegistered check avoids the
     * exception EventBus throws when an already registered subscriber registers again.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * After this, follow events no longer update the list until the adapter is attached again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps a follow-state string to the button's label and followed flag; the click handler in
     * ItemClickListener decides follow or unfollow from the same strings.
     */
    private void updateFollowButton(FollowButton followButton, String followState) {
        if (PatchProxy.proxy(new Object[]{followButton, followState}, this, patchRedirect, false, 15756).isSupported) {
            return;
        }
        // Null is mapped to the empty string because switching on a null String throws; it then
        // takes the default branch.
        switch (followState == null ? "" : followState) {
            case "unfollow":
                followButton.setOnUnfollowedText(context.getString(R.string.follow_ta));
                followButton.setFollowed(false);
                break;
            // The other user follows the viewer but not the reverse, so the button is still
            // unfollowed but offers the follow-back label.
            case "followed":
                followButton.setOnUnfollowedText(context.getString(R.string.follow_back_ta));
                followButton.setFollowed(false);
                break;
            case "stranger":
                followButton.setOnUnfollowedText(context.getString(R.string.follow_ta));
                followButton.setFollowed(false);
                break;
            // Only havefollow and eachfollow mark the button as followed; every other value,
            // including unknown ones, shows the plain follow label.
            case "havefollow":
                followButton.setOnFollowedText(context.getString(R.string.followed));
                followButton.setFollowed(true);
                break;
            case "eachfollow":
                followButton.setOnFollowedText(context.getString(R.string.follow_each_other));
                followButton.setFollowed(true);
                break;
            default:
                followButton.setOnUnfollowedText(context.getString(R.string.follow_ta));
                followButton.setFollowed(false);
        }
    }

    /**
     * Fills up to three preview slots from the user's posts. In each slot, one of four child views
     * (note, article, video, answer) is shown by item type, and the slot is wired to open the post
     * detail.
     */
    private void bindWorkPreviews(UserViewHolder viewHolder, final RecommendUser user) {
        if (PatchProxy.proxy(new Object[]{viewHolder, user}, this, patchRedirect, false, 15757).isSupported) {
            return;
        }
        int size;
        // Caps the count at three because each view array has exactly three slots: 5 posts give
        // size 3, and 2 posts give size 2.
        if (user.getPosts().size() < 3) {
            size = user.getPosts().size();
        } else {
            size = 3;
        }
        // The slot is made visible first, since a recycled row may have had this slot hidden by
        // the loop further down.
        for (int i = 0; i < size; i++) {
            ((View) viewHolder.workPicViews[i].getParent()).setVisibility(View.VISIBLE);
            final Feed.FeedDetail item = user.getPosts().get(i).getItem_detail();
            TextView titleView;
            TextView tagView;
            StringBuilder tagBuilder;
            String tags;
            // An item type outside these four branches changes none of the four child views, so
            // the slot keeps whatever the recycled row showed.
            if (TextUtils.equals(item.getType(), "note")) {
                viewHolder.workPicViews[i].setVisibility(View.VISIBLE);
                viewHolder.writeViews[i].setVisibility(View.GONE);
                viewHolder.ganswerViews[i].setVisibility(View.GONE);
                viewHolder.videoViews[i].setVisibility(View.GONE);

                ImageView imageView = (ImageView) viewHolder.workPicViews[i].findViewById(R.id.item_cover);
                // A note shows only the first image of its multi list; with no images the cover is
                // left as it was.
                if (item.getMulti() != null && item.getMulti().size() > 0) {
                    XImageLoader.getInstance().displayImage(item.getMulti().get(0).getPath(), imageView);

                }
            } else if (TextUtils.equals(item.getType(), "article")) {
                viewHolder.workPicViews[i].setVisibility(View.GONE);
                viewHolder.writeViews[i].setVisibility(View.VISIBLE);
                viewHolder.ganswerViews[i].setVisibility(View.GONE);
                viewHolder.videoViews[i].setVisibility(View.GONE);

                titleView = (TextView) viewHolder.writeViews[i].findViewById(R.id.item_title);
                tagView = (TextView) viewHolder.writeViews[i].findViewById(R.id.item_tag);
                if (!TextUtils.isEmpty(item.getTitle())) {
                    titleView.setText(Html.fromHtml(item.getTitle()));
                }

                // Tag names are joined with " / " separators. For tags a and b the builder holds
                // "a / b / ", and dropping the last two characters gives "a / b ".
                tagBuilder = new StringBuilder();
                if (item.getPost_tags() != null) {
                    for (TagDetail tagDetail : item.getPost_tags()) {
                        tagBuilder.append(tagDetail.getTag_name() + " / ");
                    }
                }
                // An empty builder has no trailing separator to drop, and subtracting 2 from
                // length 0 would give an invalid range.
                if (tagBuilder.length() > 0) {
                    tags = tagBuilder.subSequence(0, tagBuilder.length() - 2).toString();
                } else {
                    tags = "";
                }
                if (TextUtils.isEmpty(tags)) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(tags);
                }
            } else if (TextUtils.equals(item.getType(), "video")) {
                viewHolder.workPicViews[i].setVisibility(View.GONE);
                viewHolder.writeViews[i].setVisibility(View.GONE);
                viewHolder.ganswerViews[i].setVisibility(View.GONE);
                viewHolder.videoViews[i].setVisibility(View.VISIBLE);

                ImageView cover = (ImageView) viewHolder.videoViews[i].findViewById(R.id.item_cover);
                if (item.getCover() != null) {
                    XImageLoader.getInstance().displayImage(item.getCover(), cover);
                }

                TextView videoTime = (TextView) viewHolder.videoViews[i].findViewById(R.id.item_video_time);
                if (item.getVideo_info() != null && item.getVideo_info().getDuration() != null) {
                    // The duration string is parsed only to choose a format: under 3600 seconds it
                    // is shown by sec2Min (1800 stays under), otherwise by sec2Hour (3600 and
                    // above), and both receive the original string.
                    int duration = Integer.parseInt(item.getVideo_info().getDuration());
                    String time = duration < 3600
                            ? NumberFormatter.sec2Min(item.getVideo_info().getDuration())
                            : NumberFormatter.sec2Hour(item.getVideo_info().getDuration());
                    videoTime.setText(time);
                }
            } else if (TextUtils.equals(item.getType(), "ganswer")) {
                viewHolder.workPicViews[i].setVisibility(View.GONE);
                viewHolder.writeViews[i].setVisibility(View.GONE);
                viewHolder.ganswerViews[i].setVisibility(View.VISIBLE);
                viewHolder.videoViews[i].setVisibility(View.GONE);

                titleView = (TextView) viewHolder.ganswerViews[i].findViewById(R.id.item_title);
                if (!TextUtils.isEmpty(item.getPlain())) {
                    titleView.setText(Html.fromHtml(item.getPlain()));
                }
            }
            ((View) viewHolder.workPicViews[i].getParent()).setOnClickListener(view -> openWorkDetail(user, item, view));

        }
        // Hides the unused slots from index 2 down to size; with size 1, slots 2 and 1 are hidden.
        // INVISIBLE keeps their width so the filled slots do not stretch, while zero posts hide
        // the whole container.
        if (size < 3) {
            // hide the unused preview slots
            for (int i = 2; i >= size; i--) {
                ((View) viewHolder.workPicViews[i].getParent()).setVisibility(View.INVISIBLE);
            }
            viewHolder.containerView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        } else {
            viewHolder.containerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a post's detail screen for a result; the tracking entrance is set just before
     * navigating so the detail page logs with this user's request id.
     */
    private void openWorkDetail(RecommendUser user, Feed.FeedDetail item, View view) {
        if (PatchProxy.proxy(new Object[]{user, item, view}, this, patchRedirect, false, 15753).isSupported) {
            return;
        }
        IItemService itemService = CMC.getService(IItemService.class);
        // goDetailForResult needs an Activity, so a non-Activity context, or a missing item
        // service, silently does nothing.
        if (itemService == null || !(context instanceof Activity))
            return;
        // The wrapper chains tracking to this adapter and adds the recommendation's request id to
        // each event passing through it.
        EntranceManager.getInstance().setEntrance(new TrackHandlerWrapper(this) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 15748).isSupported) {
                    return;
                }
                event.addLogObj(LogPb.create().setRequestId(user.getRequestID()));
            }

        });
        // Passes the post's type and id so the service can choose which detail screen to open.
        itemService.goDetailForResult((Activity) context, 5432, item.getType(), item.getItem_id(), "", null);
    }

    /**
     * RecyclerView calls this overload for every bind. Empty payloads mean a full rebind and go to
     * the superclass, while the PARTIAL_REFRESH payload redraws only the follow button, leaving
     * the images and previews alone.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), payloads}, this, patchRedirect, false, 15755).isSupported) {
            return;
        }
        // Any non-empty payload takes the partial path, whatever its contents.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            UserViewHolder viewHolder = (UserViewHolder) holder;
            RecommendUser user = users.get(position);
            updateFollowButton(viewHolder.followButton, user.getFollowState());
        }
    }

    /**
     * Receives follow results posted on EventBus and updates every row whose uid matches the
     * request's user id.
     */
    @Subscribe
    public void onFollowResult(FollowRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 15759).isSupported) {
            return;
        }
        // The loop does not stop at the first match, so if the same uid appears twice, both rows
        // are updated.
        for (int i = 0; i < users.size(); i++) {
            if (TextUtils.equals(request.getUserId(), users.get(i).getUid())) {
                if (request.getFollowState() == FollowResType.FOLLOW_SUCC) {
                    users.get(i).setFollowState("havefollow");
                } else if (request.getFollowState() == FollowResType.FOLLOW_EACH_OTHER) {
                    users.get(i).setFollowState("eachfollow");
                }
                // Called for every matching row, even when the result is neither success case; the
                // state is then unchanged and the button is simply redrawn.
                notifyItemChanged(i, PARTIAL_REFRESH);
            }
        }
    }

    /**
     * The unfollow counterpart of onFollowResult; each success type leads to the state that
     * updateFollowButton shows as not followed.
     */
    @Subscribe
    public void onUnfollowResult(UnfollowRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, patchRedirect, false, 15763).isSupported) {
            return;
        }
        // Example: UNFOLLOW_SUCC_FOLLOW_BACK sets followed, so the button offers the follow-back
        // label, and a later click follows instead of asking to unfollow.
        for (int i = 0; i < users.size(); i++) {
            if (TextUtils.equals(request.getUserId(), users.get(i).getUid())) {
                if (request.getUnfollowState() == UnfollowResType.UNFOLLOW_SUCC) {
                    users.get(i).setFollowState("unfollow");
                } else if (request.getUnfollowState() == UnfollowResType.UNFOLLOW_SUCC_FOLLOW) {
                    users.get(i).setFollowState("stranger");
                } else if (request.getUnfollowState() == UnfollowResType.UNFOLLOW_SUCC_FOLLOW_BACK) {
                    users.get(i).setFollowState("followed");
                }
                notifyItemChanged(i, PARTIAL_REFRESH);
            }
        }
    }

    @Override
    public void handleTrackEvent(Event event) {

    }

    /**
     * Logs a recommend_channel_impression event with the author id and request id each time a
     * row's view enters the window.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, patchRedirect, false, 15760).isSupported) {
            return;
        }
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition returns -1 when the holder is no longer bound to a valid position,
        // which the range check skips.
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < users.size()) {
            final RecommendUser user = users.get(position);

            EventLogger.log(this, Event.create("recommend_channel_impression").addParams("author_id", user.getUid()).addLogObj(LogPb.create().setRequestId(user.getRequestID())));
        }
    }

    /**
     * One instance per bound row, shared by the header and the follow button; the clicked view's
     * id decides the action.
     */
    class ItemClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * The position at bind time, not re-read from the holder at click time.
         */
        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 15750).isSupported) {
                return;
            }
            // Guards against the list having shrunk since the row was bound.
            if (position >= 0 && position < users.size()) {
                final RecommendUser user = users.get(position);

                TrackHandlerWrapper trackHandlerWrapper = new TrackHandlerWrapper(RecommendUserAdapter.this) {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void handleTrackEvent(Event event) {
                        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 15749).isSupported) {
                            return;
                        }
                        event.addLogObj(LogPb.create().setRequestId(user.getRequestID()));
                    }
                };
                int id = v.getId();
                if (id == R.id.user_focus) {
                    // The three states shown as not followed lead to a follow request, while
                    // havefollow, eachfollow and any other value ask to confirm an unfollow. The
                    // new state arrives later through onFollowResult or onUnfollowResult, not
                    // here.
                    boolean follow = TextUtils.equals(users.get(position).getFollowState(), "unfollow")
                            || TextUtils.equals(users.get(position).getFollowState(), "stranger")
                            || TextUtils.equals(users.get(position).getFollowState(), "followed");
                    if (follow) {
                        followUser5(user, trackHandlerWrapper);
                    } else {
                        confirmUnfollow(user);
                    }
                } else if (id == R.id.view_header && CMC.getService(IUserService.class) != null) {
                    // go person
                    EntranceManager.getInstance().setEntrance(trackHandlerWrapper);
                    CMC.getService(IUserService.class).goPerson(context, users.get(position).getUid());
                }
            }
        }
    }

    /**
     * Sends the follow request with the tracking wrapper so the follow event carries the request
     * id. The service is fetched without a null check, unlike the profile path.
     */
    private void followUser5(RecommendUser user, ITrackHandler trackable) {
        if (PatchProxy.proxy(new Object[]{user, trackable}, this, patchRedirect, false, 15751).isSupported) {
            return;
        }
        CMC.getService(IUserService.class).followUser(user.getUid(), trackable, null);
    }

    /**
     * Shows a confirm dialog, and only its action button triggers the unfollow request; cancel
     * does nothing.
     */
    private void confirmUnfollow(final RecommendUser user) {
        if (PatchProxy.proxy(new Object[]{user}, this, patchRedirect, false, 15754).isSupported) {
            return;
        }
        new ConfirmDialog.Builder(context).setDescString(context.getString(R.string.confirm_unfollow_people))
                .setActionString(context.getString(R.string.mydialog_confirm))
                .setCancelString(context.getString(R.string.mydialog_cancel))
                .setActionClickListener(view -> unfollowUser5(user, view))
                .create()
                .safeShow();
    }

    /**
     * Static, so the proxy call passes null as the target and true as the static flag. The
     * dialog's view argument is unused by the body.
     */
    private static void unfollowUser5(RecommendUser user, View view) {
        if (PatchProxy.proxy(new Object[]{user, view}, null, patchRedirect, true, 15758).isSupported) {
            return;
        }
        CMC.getService(IUserService.class).unfollowUser(user.getUid());
    }

    /**
     * Looks up every view once per inflated row; the four arrays are indexed by preview slot 0 to
     * 2, matching the cap in bindWorkPreviews.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder {
        View headerView;
        View containerView;
        AvatarView avatarView;
        TextView nameView;
        TextView descView;
        FollowButton followButton;
        TextView tagView;
        /**
         * Each preview slot has one view of each kind, and bindWorkPreviews shows one of the four
         * per slot. The parent of the note view is used as the slot itself for visibility and
         * clicks.
         */
        View[] workPicViews, writeViews, videoViews, ganswerViews;

        public UserViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(R.id.view_header);
            containerView = itemView.findViewById(R.id.view_container);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            descView = (TextView) itemView.findViewById(R.id.user_desc);
            followButton = (FollowButton) itemView.findViewById(R.id.user_focus);
            tagView = (TextView) itemView.findViewById(R.id.user_tag);
            workPicViews = new View[]{itemView.findViewById(R.id.user_work_pic_one),
                    itemView.findViewById(R.id.user_work_pic_two),
                    itemView.findViewById(R.id.user_work_pic_three)};
            writeViews = new View[]{itemView.findViewById(R.id.write_view_one),
                    itemView.findViewById(R.id.write_view_two),
                    itemView.findViewById(R.id.write_view_three)};
            videoViews = new View[]{itemView.findViewById(R.id.video_one),
                    itemView.findViewById(R.id.video_two),
                    itemView.findViewById(R.id.video_three)};
            ganswerViews = new View[]{itemView.findViewById(R.id.ganswer_view_one),
                    itemView.findViewById(R.id.ganswer_view_two),
                    itemView.findViewById(R.id.ganswer_view_three)};
        }
    }
}
