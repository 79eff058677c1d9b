/*
 * Shows a bottom dialog with a horizontal list of hashtags the user does not follow yet, each with
 * a cover, a name and a follow button. The caller fills the list with buildTagItems, and may set a
 * tag listener, before the dialog is created, because onCreate hands both to the adapter only
 * once. A follow tap goes through requestFollow, which uses followingTagIds to drop repeat taps
 * while a request is pending and then calls CircleFetcher.followCircle. On success,
 * applyFollowResult flips the item, its TagDetail and, if it still shows that tag, the button.
 * Most methods first check PatchProxy for a hot-fix replacement.
 */
package com.garnomex.biz.circle.home.followhashtag;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.utils.net.CircleFetcher;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.text.FollowButton;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class FollowHashtagDialog extends AlertDialog {

    /**
     * hasEnoughUnfollowedTags needs at least 4 unfollowed tags, and buildTagItems keeps at most
     * 10.
     */
    public static final int MIN_TAG_COUNT = 4;
    public static final int MAX_TAG_COUNT = 10;
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Used as the context for event logging, the tracking wrapper and failure toasts.
     */
    private final BaseActivity activity;
    private RecyclerView recyclerView;
    private TagAdapter adapter;

    public interface OnTagClickListener {
        void onTagClick(TagDetail tagDetail);
    }
    /**
     * Read only in bindAdapter, so a listener set after onCreate never reaches the adapter.
     */
    private OnTagClickListener listener;

    /**
     * The followed flag starts false whatever tf_status says; buildTagItems adds only unfollowed
     * tags, so the two agree at first. The constructor reads name and id from tagDetail, so it
     * must not be null.
     */
    public static class HashtagItem {
        private TagDetail tagDetail;
        private boolean followed;
        private String tagName;
        private String tagId;

        public HashtagItem(final TagDetail tagDetail) {
            this.tagDetail = tagDetail;
            this.followed = false;
            this.tagName = tagDetail.getTag_name();
            this.tagId = tagDetail.getTag_id();
        }

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public TagDetail getTagDetail() {
            return tagDetail;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(final boolean followed) {
            this.followed = followed;
        }
    }
    /**
     * Null until buildTagItems runs; the adapter keeps this exact list reference, so calling
     * buildTagItems again after onCreate leaves the adapter on the old list.
     */
    private List<HashtagItem> tagItems;
    // Tag ids whose follow request is still in flight
    private List<String> followingTagIds = new ArrayList<>();

    public FollowHashtagDialog(final BaseActivity activity, final int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    /**
     * Falls back to the MenuDialog style.
     */
    public FollowHashtagDialog(final BaseActivity activity) {
        this(activity, R.style.MenuDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 2640).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The content view has to be set before initViews, because findViewById searches it.
        setContentView(R.layout.layout_follow_content);
        initViews();
        // Runs after initViews because it needs recyclerView to be assigned.
        bindAdapter();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2645).isSupported) {
            return;
        }
        super.onStart();
        // Runs on each start: the window sits at the bottom, spans the full width and wraps its
        // content height.
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.menu_animation);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Logged on every onStart, so showing the dialog again logs the event again.
        EventLogger.log(activity, Event.create("follow_hashtag_guide"));
    }

    public static boolean hasEnoughUnfollowedTags(final List<TagDetail> tagDetails) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tagDetails}, null, quickRedirect, true, 2639);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // Lists shorter than 4 fail at once. For example, [unfollowed, followed, unfollowed,
        // unfollowed, unfollowed] reaches a count of 4 at the fifth tag and returns true, while
        // [unfollowed, followed, unfollowed, unfollowed, followed] ends at 3 and returns false.
        if (tagDetails == null || tagDetails.size() < MIN_TAG_COUNT) {
            return false;
        }

        int count = 0;
        for (TagDetail tagDetail : tagDetails) {
            if (!isTagFollowed(tagDetail)) {
                count++;
            }
            // Returns as soon as the count reaches 4, without scanning the rest of the list.
            if (count >= MIN_TAG_COUNT) {
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2642).isSupported) {
            return;
        }
        recyclerView = findViewById(R.id.recycler);
        // Lays the tags out in one horizontal row.
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ImageView cancel = findViewById(R.id.cancel);
        // If the layout has no cancel view, the dialog can still be closed by touching outside it
        // or going back, since onStart makes it cancelable.
        if (cancel != null) {
            cancel.setOnClickListener(v -> onCancelClicked(v));
        }
    }

    private void onCancelClicked(final View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 2648).isSupported) {
            return;
        }
        this.dismiss();
    }

    private void bindAdapter() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2646).isSupported) {
            return;
        }
        // Captures the listener as it is at this moment.
        adapter = new TagAdapter(listener);
        adapter.setItems(this.tagItems);
        recyclerView.setAdapter(adapter);
    }

    public void setTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list throws in the loop. Followed tags are skipped and do not count toward the cap;
     * with 15 unfollowed tags, only the first 10 are kept, in list order.
     */
    public void buildTagItems(final List<TagDetail> detailList) {
        if (PatchProxy.proxy(new Object[]{detailList}, this, quickRedirect, false, 2641).isSupported) {
            return;
        }
        this.tagItems = new ArrayList<>();

        int index = 0;
        for (TagDetail detail : detailList) {
            if (!isTagFollowed(detail)) {
                tagItems.add(new HashtagItem(detail));
                index++;
                if (index >= MAX_TAG_COUNT) {
                    break;
                }
            }
        }
    }

    /**
     * Reads the TagDetail's own flag. applyFollowResult updates that flag, so a later
     * hasEnoughUnfollowedTags on the same TagDetail objects counts tags followed here as followed.
     */
    private static boolean isTagFollowed(final TagDetail tagDetail) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tagDetail}, null, quickRedirect, true, 2649);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        return tagDetail.isTf_status();
    }

    /**
     * The RecyclerView callbacks delegate to createHolder and bindHolder so that those two can be
     * patched.
     */
    private class TagAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect quickRedirect;
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((TagViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        private List<HashtagItem> items;
        private OnTagClickListener listener;

        public TagAdapter(final OnTagClickListener listener) {
            this.listener = listener;
        }

        public TagViewHolder createHolder(final ViewGroup parent, final int viewType) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{parent, viewType}, this, quickRedirect, false, 2633);
            if (patchProxyResult.isSupported) {
                return (TagViewHolder) patchProxyResult.result;
            }
            // Inflated with attachToRoot false, because RecyclerView attaches the item view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_follow_item, parent, false);
            return new TagViewHolder(view);
        }

        public void bindHolder(final TagViewHolder holder, final int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 2634).isSupported) {
                return;
            }
            HashtagItem item = items.get(position);
            holder.bind(item, listener);
        }

        @Override
        public int getItemCount() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2635);
            if (patchProxyResult.isSupported) {
                return (int) patchProxyResult.result;
            }
            // A null list, when buildTagItems was never called, gives an empty row instead of an
            // exception.
            return items != null ? items.size() : 0;
        }

        public void setItems(final List<HashtagItem> tagItems) {
            this.items = tagItems;
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect quickRedirect;

        private BcyImageView coverView;
        private TextView nameView;
        private FollowButton followButton;
        /**
         * findViewById results are used without a check for the follow button, so the item layout
         * must contain R.id.follow.
         */
        public TagViewHolder(@NonNull final View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv);
            nameView = itemView.findViewById(R.id.name);
            followButton = itemView.findViewById(R.id.follow);
            followButton.applyFakeBold();
        }

        public void bind(final HashtagItem item, final OnTagClickListener listener) {
            if (PatchProxy.proxy(new Object[]{item, listener}, this, quickRedirect, false, 2636).isSupported) {
                return;
            }
            if (item == null || item.getTagDetail() == null) {
                return;
            }
            final TagDetail tagDetail = item.getTagDetail();
            if (coverView != null) {
                XImageLoader.getInstance().displayImage(tagDetail.getCover(), coverView);
                if (listener != null) {
                    // Only cover taps reach the listener; with no listener, the cover gets no
                    // click handler here.
                    coverView.setOnClickListener(v -> notifyTagClick(listener, tagDetail, v));
                }
            }
            nameView.setText(item.getTagName());
            // The button shows the item's current follow state, which changes after a request succeeds.
            followButton.setFollowed(item.isFollowed());
            followButton.setOnClickListener(v -> onFollowClick(item, v));

            // Stores the bound tag id so that applyFollowResult can tell whether this recycled
            // button still shows the same tag when a request finishes.
            followButton.setTag(item.getTagId());
        }

        private static void notifyTagClick(final OnTagClickListener listener, final TagDetail tagDetail, final View v) {
            if (PatchProxy.proxy(new Object[]{listener, tagDetail, v}, null, quickRedirect, true, 2637).isSupported) {
                return;
            }
            listener.onTagClick(tagDetail);
        }

        private void onFollowClick(final HashtagItem item, final View v) {
            if (PatchProxy.proxy(new Object[]{item, v}, this, quickRedirect, false, 2638).isSupported) {
                return;
            }
            // Safe to cast because this handler is only set on followButton.
            FollowButton followButton = (FollowButton) v;
            requestFollow(followButton, item);
        }
    }

    private void requestFollow(final FollowButton followButton, final HashtagItem item) {
        if (PatchProxy.proxy(new Object[]{followButton, item}, this, quickRedirect, false, 2643).isSupported) {
            return;
        }
        // A null item or button ends the request before anything is recorded.
        if (item == null || followButton == null || !(followButton instanceof FollowButton)) {
            return;
        }
        // A second tap on a tag whose request is still pending is ignored; the id is released on
        // success or failure.
        if (followingTagIds.contains(item.getTagId())) {
            return;
        }
        followingTagIds.add(item.getTagId());

        // Adds position=follow_hashtag_guide to tracking events sent for this follow call.
        TrackHandlerWrapper wrapper = new TrackHandlerWrapper(activity) {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void handleTrackEvent(@NonNull final Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 2630).isSupported) {
                    return;
                }
                event.addParams("position", "follow_hashtag_guide");
            }
        };
        // Chosen from the item's local flag: false sends "follow", and true sends "unfollow", so a
        // second successful tap on the same tag undoes the first.
        final String type = item.isFollowed() ? "unfollow" : "follow";
        CircleFetcher.followCircle(
                wrapper,
                item.getTagId(),
                item.getTagName(),
                item.getTagDetail().getType(),
                type,
                new ICircleService.CircleFollowCallback() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onFollowSuccess(final String msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 2632).isSupported) {
                            return;
                        }
                        applyFollowResult(followButton, item);
                    }

                    @Override
                    public void onFollowFailure(final String msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 2631).isSupported) {
                            return;
                        }
                        // Only the pending marker is cleared so the user can retry; the button and
                        // both flags keep their old state, and the message is shown as a toast.
                        followingTagIds.remove(item.getTagId());
                        if (activity != null) {
                            MyToast.show(activity, msg);
                        }
                    }
                });
    }

    private void applyFollowResult(final FollowButton followButton, final HashtagItem item) {
        if (PatchProxy.proxy(new Object[]{followButton, item}, this, quickRedirect, false, 2644).isSupported) {
            return;
        }
        if (followButton == null || item == null) {
            return;
        }
        // If the holder was recycled for another tag, its tag no longer matches, so that button is
        // left alone; the item flag still flips below, and the next bind shows it.
        if (followButton.getTag() != null && followButton.getTag().equals(item.getTagId())) {
            followButton.setFollowed(!item.isFollowed());
        }
        if (item.getTagDetail() != null) {
            // Both the button and tf_status are set from the value before the flip below; the
            // order matters. For example, followed=false gives a followed button, tf_status=true,
            // then followed=true.
            item.getTagDetail().setTf_status(!item.isFollowed());
        }
        item.setFollowed(!item.isFollowed());
        // The pending marker is cleared last, after all state is updated.
        followingTagIds.remove(item.getTagId());
    }
}
