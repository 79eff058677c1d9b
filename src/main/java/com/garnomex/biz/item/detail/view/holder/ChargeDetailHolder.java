/*
 * Fills one row of a detail list with the publish or scheduled time, share buttons, a like count
 * with liker avatars and an optional serial collection entry. The constructor inflates the row
 * layout either at once or through AsyncLayoutInflater. In the async case, bind() may run before
 * any views exist, so it only stores the item. The inflation callback then looks up the views and
 * binds that stored item. Share buttons report clicks as named EventCenter events, and tapping the
 * like area opens FavorListActivity for the bound item.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.view.FavorListActivity;
import com.garnomex.biz.item.detail.view.wrapper.SerialCollectionView;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.NovelCollection;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.DetailSettings;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.viewgroup.AvatarGroupView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.DateUtil;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Holder包括发布时间、分享，点赞，收藏
 */

public class ChargeDetailHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set in bindViews(); stays null until inflation finishes, which is why setAvatarsExpanded()
     * checks it before use.
     */
    private AvatarGroupView avatarGroup;

    private View weiboButton;
    private View moreButton;
    private View qqButton;
    private View qzoneButton;

    private TextView timeText;
    private SerialCollectionView collectionHolder;
    private TextView favorCountText;
    private View shareContainer;
    private View favorContainer;
    private ImageView timingIcon;

    /**
     * Last item given to bind(), kept so the async inflation callback can bind it once the views
     * exist.
     */
    private Complex item;
    private Context context;
    /**
     * The inflated row layout; bind() treats null here as meaning the views have not been looked
     * up yet.
     */
    private View itemContainer;
    private LayoutInflater inflater;

    private int itemType;
    /**
     * Makes the favor container's visibility be decided only by the first bind() that reaches the
     * views; later binds keep whatever that first decision was.
     */
    private boolean likeIconShown;

    public ChargeDetailHolder(final View itemView, final AsyncLayoutInflater asyncLayoutInflater, Context context) {
        super(itemView);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // The async callback adds the layout to itemView, looks up views and replays bind() with
        // the stored item; bind() returns at once if no item was stored yet.
        if (asyncLayoutInflater != null) {
            asyncLayoutInflater.inflate(R.layout.charge_detail_item, (ViewGroup) itemView, (view, i, viewGroup) -> {
                if (PatchProxy.proxy(new Object[]{itemView, view, new Integer(i), viewGroup}, this, changeQuickRedirect, false, 7887).isSupported) {
                    return;
                }
                itemContainer = view;
                ((ViewGroup) itemView).addView(view);
                bindViews();
                bind(item);
            });
        } else {
            ((ViewGroup) itemView).addView(itemContainer = inflater.inflate(R.layout.charge_detail_item, ((ViewGroup) itemView), false));
            bindViews();
        }
    }

    public void bind(Complex item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 7884).isSupported) {
            return;
        }

        if (item == null) {
            return;
        }

        this.item = item;
        // Before async inflation completes, only the item is recorded; the inflation callback
        // binds it later.
        if (itemContainer == null) {
            return;
        }

        StringBuilder timeStringBuilder = new StringBuilder();
        ViewGroup.LayoutParams layoutParams = timeText.getLayoutParams();

        // A scheduled item shows the full timing date next to the icon, in the accent color, with
        // a 4dp margin. Otherwise the relative creation time is shown with no icon and a 12dp
        // margin. If neither applies, timeText keeps its old visibility.
        if (item.isShowTiming()) {
            timeText.setVisibility(View.VISIBLE);
            timingIcon.setVisibility(View.VISIBLE);
            timeText.setTextColor(ContextCompat.getColor(App.context(),R.color.D_P50));
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = UIUtils.dip2px(4, App.context());
            }
            timeStringBuilder.append(DateUtil.formatFullDateTime(item.timingTime));
        } else if (!TextUtils.isEmpty(item.getCtime())) {
            timeText.setVisibility(View.VISIBLE);
            timingIcon.setVisibility(View.GONE);
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = UIUtils.dip2px(12, App.context());
            }
            timeStringBuilder.append(TextUtils2.getRelativeTime(item.getCtime()));
        }

        // A viewStatus of 3 appends a suffix string to the time text; the same status also hides
        // the share row further down.
        if (item.viewStatus == 3) {
            timeStringBuilder.append(context.getString(com.garnomex.biz.item.R.string.item_dot_self_visible));
        }

        timeText.setText(timeStringBuilder.toString());

        // The container is shown only when the item has at least 3 likes and the remote setting
        // equals 1, e.g. 5 likes with setting 0 gives GONE.
        int likeEntry = BcySettings.get(DetailSettings.class).getDetailShowLikedUser();
        if (!likeIconShown) {
            if (item.getLike_count() >= 3 && likeEntry == 1) {
                favorContainer.setVisibility(View.VISIBLE);
            } else {
                favorContainer.setVisibility(View.GONE);
            }
            likeIconShown = true;
        }
        bindAvatars(item);
        // The count text is written on every bind, even when the favor container is hidden.
        favorCountText.setText(context.getString(com.garnomex.biz.item.R.string.somebody_favored, item.getLike_count()));

        favorContainer.setOnClickListener(v -> openFavorList(item, v));

        // The share row becomes INVISIBLE, keeping its space in the layout, for a repost whose
        // origin has visible status 0 or for an item with viewStatus 3.
        if (!isRepostOriginPublic(item)
                && item.viewStatus != 3) {
            shareContainer.setVisibility(View.VISIBLE);
        } else {
            shareContainer.setVisibility(View.INVISIBLE);
        }
        // One listener serves all four buttons and tells them apart by view id.
        ShareClickListener shareClickListener = new ShareClickListener();
        qqButton.setOnClickListener(shareClickListener);
        weiboButton.setOnClickListener(shareClickListener);
        qzoneButton.setOnClickListener(shareClickListener);
        moreButton.setOnClickListener(shareClickListener);

        bindCollection(item, context);
    }

    private void openFavorList(Complex item, View v) {
        if (PatchProxy.proxy(new Object[]{item, v}, this, changeQuickRedirect, false, 7889).isSupported) {
            return;
        }
        FavorListActivity.start(context, item.getItem_id());
    }

    /**
     * Maps a clicked button's id to a share event name; only the more button passes an extra
     * argument, and ids outside the four buttons do nothing.
     */
    private class ShareClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7881).isSupported) {
                return;
            }
            int id = v.getId();
            if (id == R.id.detail_qq) {
                EventCenter.dispatch("share_event_qq");
            } else if (id == R.id.detail_qzone) {
                EventCenter.dispatch("share_event_qzone");
            } else if (id == R.id.detail_weibo) {
                EventCenter.dispatch("share_event_weibo");
            } else if (id == R.id.detail_more) {
                EventCenter.dispatch("share_event", "detail_select_more_content_tail");
            }

        }
    }

    /**
     * Expands or collapses the avatar group and rewrites the count text from the bound item; it
     * does nothing until the views are looked up.
     */
    public void setAvatarsExpanded(boolean expand) {
        if (PatchProxy.proxy(new Object[]{new Byte(expand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7886).isSupported) {
            return;
        }
        if (avatarGroup == null || favorCountText == null) {
            return;
        }
        if (expand) {
            avatarGroup.expand();
        } else {
            avatarGroup.collapse();
        }
        favorCountText.setText(context.getString(com.garnomex.biz.item.R.string.somebody_favored, item.getLike_count()));
    }

    /**
     * True only when the item's type is "repost", an origin detail is attached, and that origin's
     * visible status is 0.
     */
    private boolean isRepostOriginPublic(final Complex item) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 7885);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return TextUtils.equals("repost", item.getType()) && item.originItemDetail != null && item.originItemDetail.getVisibleStatus() == 0;
    }

    /**
     * Views are found through itemView because the inflated layout has already been added to it on
     * both paths. The collection wrapper is created here once per holder.
     */
    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7890).isSupported) {
            return;
        }
        timeText = itemView.findViewById(R.id.detail_time_and_visible);
        timingIcon = itemView.findViewById(R.id.detail_timing_icon);
        shareContainer = itemView.findViewById(R.id.share_container);
        qqButton = itemView.findViewById(R.id.detail_qq);
        weiboButton = itemView.findViewById(R.id.detail_weibo);
        qzoneButton = itemView.findViewById(R.id.detail_qzone);
        moreButton = itemView.findViewById(R.id.detail_more);
        favorCountText = itemView.findViewById(R.id.favor_count);
        avatarGroup = itemView.findViewById(R.id.avatar_group);
        favorContainer = itemView.findViewById(R.id.favor_container);
        collectionHolder = new SerialCollectionView(itemView.findViewById(R.id.collection_holder), null);
    }

    private void bindAvatars(final Complex item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 7882).isSupported) {
            return;
        }
        // With no favor user list, the avatar group is left showing whatever it had before.
        if (item.mFavorUsers == null) {
            return;
        }
        avatarGroup.setAvatar(item.mFavorUsers);
    }

    /**
     * Shows the collection entry only when both its id and title are non-empty, e.g. an id with an
     * empty title hides it. With no collection data at all, the entry's visibility is left
     * unchanged.
     */
    private void bindCollection(final Complex item, Context context) {
        if (PatchProxy.proxy(new Object[]{item, context}, this, changeQuickRedirect, false, 7883).isSupported) {
            return;
        }
        if (item == null || item.getCollection_data() == null) {
            return;
        }

        if (hasCollection(item)) {
            collectionHolder.show();
            collectionHolder.bind(item.getCollection_data(), context, "serial_top_follow");
        } else {
            collectionHolder.hide();
        }
    }

    private boolean hasCollection(Complex item) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 7888);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Callers ensure the collection data is non-null before this is reached.
        NovelCollection collection = item.getCollection_data();
        return !StringUtils.isEmpty(collection.getCollection_id()) && !StringUtils.isEmpty(collection.getTitle());
    }
}
