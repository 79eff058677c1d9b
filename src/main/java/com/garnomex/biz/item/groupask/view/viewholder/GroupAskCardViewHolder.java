/*
 * Binds one group-ask answer into a feed card: author, tags, text, up to three images, up to three
 * replies and the like, comment and share counts. bind must run before any click, LikeEvent or
 * tracking call, because those paths read the stored detail and context. A like is only requested
 * by sendLike. The views change when a matching LikeEvent arrives over EventBus: onLikeChanged
 * flips the stored detail and calls updateLikeView, which clears the likeAnimating flag set by
 * sendLike. Taps route by view id to the detail page, the profile, the share menu or a like, and a
 * double tap on the card both shows a popup and likes.
 */
package com.garnomex.biz.item.groupask.view.viewholder;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.biz.detail.api.ItemShareApi;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.biz.share.content.ShareParamFactory;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.badge.BadgeView;
import com.garnomex.commonbiz.doublelike.DoubleLikePopup;
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView;
import com.garnomex.commonbiz.menu.MenuDialogBuilder;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.model.publish.RepostItem;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.model.LikeEvent;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.DefaultShareCallback;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.track.recycleview.TrackViewHolder;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.lib.base.listener.click.MultiClickListener;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogItem;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds one card's views for its lifetime, while detail, context, sourcePage and all click
 * listeners are replaced on each bind.
 */
public class GroupAskCardViewHolder extends TrackViewHolder {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Collapsed line limit for contentView; longer text is cut and gets the expand label set up in
     * bind.
     */
    public static final int maxContentLines = 8;
    private AvatarView avatarView;
    private TextView userNameView;
    private BadgeView badgeView;
    private BcyEmojiTextView contentView;
    /**
     * Three fixed image slots; bind shows at most the first three entries of detail.getMulti().
     */
    private ImageView[] imageViews;
    private Context context;
    private DoubleLikePopup tipPopup;
    private TagView tagView;
    private TextView pageNumView;
    private TextView moreCommentView;
    private View commentContainer;
    /**
     * Three fixed reply slots, filled from the first three entries of getReply_data().
     */
    private TextView[] commentViews;

    private ImageView likeImageView;
    private TextView likeCountView;
    private ImageView commentImageView;
    private TextView commentCountView;
    private TextView shareCountView;

    private RelativeLayout likeLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout commentLayout;

    /**
     * Set by sendLike and cleared only in updateLikeView; while true, further like requests are
     * dropped, so taps during a pending like send nothing.
     */
    private boolean likeAnimating;

    /**
     * Passed to the detail page on card and content taps; stays "hot" until setOrderType changes
     * it.
     */
    private String orderType = "hot";

    /**
     * Needed by the share path: showShareMenu does nothing while it is null or empty.
     */
    private String sourcePage;

    /**
     * Last bound item, read by onLikeChanged, the share menu, the double-tap check and
     * handleTrackEvent; null until the first bind.
     */
    private FeedGAnswerDetail detail;

    /**
     * Returns the popup made by the latest double tap, or null if none has been shown yet.
     */
    public DoubleLikePopup getTipPopup() {
        return tipPopup;
    }

    /**
     * Looks up every child view once. The ids must exist in the card layout, since later code
     * calls methods on these results without null checks, apart from the commentImageView check in
     * updateCounts.
     */
    public GroupAskCardViewHolder(final View root, ITrackHandler iTrackHandler) {
        super(root, iTrackHandler);
        tagView = (TagView) root.findViewById(R.id.roles_container);
        avatarView = (AvatarView) root.findViewById(R.id.avatar);
        badgeView = root.findViewById(R.id.talk_badge_view);
        userNameView = (TextView) root.findViewById(R.id.talk_user_name);


        contentView = (BcyEmojiTextView) root.findViewById(R.id.content_tv);

        imageViews = new ImageView[3];
        imageViews[0] = root.findViewById(R.id.img_one);
        imageViews[1] = root.findViewById(R.id.img_two);
        imageViews[2] = root.findViewById(R.id.img_three);

        commentViews = new TextView[3];
        commentViews[0] = root.findViewById(R.id.comment_one);
        commentViews[1] = root.findViewById(R.id.comment_two);
        commentViews[2] = root.findViewById(R.id.comment_three);

        moreCommentView = root.findViewById(R.id.more_comment);

        likeImageView = root.findViewById(R.id.feed_like_img);
        likeCountView = root.findViewById(R.id.feed_like_tv);
        commentImageView = root.findViewById(R.id.feed_comment_img);
        commentCountView = root.findViewById(R.id.feed_comment_tv);

        likeLayout = root.findViewById(R.id.feed_like_rly);
        shareLayout = root.findViewById(R.id.feed_share_rly);
        commentLayout = root.findViewById(R.id.feed_comment_rly);
        commentContainer = root.findViewById(R.id.comment_container);
        pageNumView = root.findViewById(R.id.ground_pagenum_tv);
        shareCountView = root.findViewById(R.id.feed_share_tv);

        // Subscribed while the card is attached to a window, so detached or pooled holders do not
        // receive events. onLikeChanged matches events against whichever detail was bound last.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The check stops a second attach from registering the same holder twice, which
                // EventBus rejects with an exception.
                if (!EventBus.getDefault().isRegistered(GroupAskCardViewHolder.this)) {
                    EventBus.getDefault().register(GroupAskCardViewHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(GroupAskCardViewHolder.this);
            }
        });
    }

    /**
     * Rebinds every part of the card from detail. An empty avatar or name clears the previous one.
     * Stores context, detail and sourcePage for the like, share and tracking paths.
     */
    public void bind(final Context context, final FeedGAnswerDetail detail, String sourcePage) {
        // When PatchProxy reports the call as supported, the method returns without running its
        // body; each method below opens with the same guard under its own id.
        if (PatchProxy.proxy(new Object[]{context, detail, sourcePage}, this, patchRedirect, false, 8892).isSupported) {
            return;
        }
        // These fields must be set before any listener or event fires, because sendLike,
        // showShareMenu, onLikeChanged and handleTrackEvent read them rather than their own
        // copies.
        this.sourcePage = sourcePage;

        this.detail = detail;
        this.context = context;

        // Rights badges are bound together with the avatar, including an empty one.
        if (!TextUtils.isEmpty(detail.getAvatar())) {
            avatarView.setAvatarUrl(detail.getAvatar());
            AvatarRightsHelper.bindRights(avatarView,badgeView,detail.getRights());
        } else {
            avatarView.setAvatarUrl(detail.getAvatar());
            AvatarRightsHelper.bindRights(avatarView,badgeView,detail.getRights());
        }

        // Shows the avatar's tag mark only for value users, set on every bind so a recycled card
        // does not keep the previous state.
        avatarView.setTagVisible(detail.isValueUser());
        if (!TextUtils.isEmpty(detail.getUname())) {
            userNameView.setText(detail.getUname());
            // Asks for a new measure so the name view fits the new text width.
            userNameView.requestLayout();
        } else {
            userNameView.setText("");
        }


        // Each user tag becomes a TagDetail carrying only its name; a null or empty list hides the
        // tag row.
        if (detail.getUtags() == null || detail.getUtags().isEmpty()) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            List<TagDetail> tags = new ArrayList<>();
            for (Utags utags : detail.getUtags()) {
                TagDetail tagDetail = new TagDetail();
                tagDetail.setTag_name(utags.getUt_name());
                tags.add(tagDetail);
            }
            tagView.setTlist(tags);
        }

        if (!TextUtils.isEmpty(detail.getPlain())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(detail.getPlain());
        } else {
            contentView.setVisibility(View.GONE);
        }
        // Text longer than maxContentLines (8) is cut, and configureExpand gets the check-all
        // string and color for the expand label.
        contentView.setMaxLines(maxContentLines);
        contentView.configureExpand(context.getString(com.garnomex.biz.item.R.string.item_check_all), ContextCompat.getColor(context, R.color.D_B60), false);


        // Example: 7 comments fill the more-comments format with "7". Three or fewer hide it,
        // matching the three reply slots.
        if (detail.getCommentCount() > 3) {
            moreCommentView.setVisibility(View.VISIBLE);
            moreCommentView.setText(String.format(context.getString(R.string.commnetmore), String.valueOf(detail.getCommentCount())));
        } else {
            moreCommentView.setVisibility(View.GONE);
        }

        // getMulti() must not be null here. With images, unused slots turn INVISIBLE so the row
        // keeps its width; for example, 2 images show slots 0 and 1 and leave slot 2 blank. With
        // none, all three slots go GONE and the row collapses.
        if (!detail.getMulti().isEmpty()) {
            int size = detail.getMulti().size();
            for (int i = 0; i < 3; i++) {
                if (i < size) {
                    imageViews[i].setVisibility(View.VISIBLE);
                    String path = detail.getMulti().get(i).getPath();
                    ImageCacheManager.getImageLoader().displayImage(path, imageViews[i]);
                } else {
                    imageViews[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                imageViews[i].setVisibility(View.GONE);
            }
        }

        // Counts pictures beyond the three slots: a pic_num of 5 shows "2", and 3 or fewer hides
        // the label.
        if (detail.getPic_num() > 3) {
            pageNumView.setVisibility(View.VISIBLE);
            pageNumView.setText(String.format(context.getString(R.string.multi_pic), String.valueOf(detail.getPic_num() - 3)));
        } else {
            pageNumView.setVisibility(View.GONE);
        }

        // Ends as the smaller of the reply count and 3, and decides which reply slots stay
        // visible.
        int count = 0;
        if (detail.getReply_data() == null || detail.getReply_data().isEmpty()) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < detail.getReply_data().size(); i++) {
                if (i < 3) {
                    DetailComment comment = detail.getReply_data().get(i);
                    // Replies that carry images get an image hint passed into the format;
                    // otherwise the hint argument is empty.
                    String imgHint = "";
                    if (comment.getMulti() != null && !comment.getMulti().isEmpty()) {
                        imgHint = context.getString(R.string.img_content_format);
                    }
                    // Type 1 formats the name and the content. Any other type puts
                    // getReplyCotent() in front of the content. The formatted string is parsed
                    // with Html.fromHtml into styled text.
                    if (comment.getType() == 1) {
                        commentViews[i].setText(Html.fromHtml(String.format(context.getString(R.string.talk_replay_format_type1), comment.getUname(), comment.getContent(), imgHint)));
                    } else {
                        commentViews[i].setText(Html.fromHtml(String.format(context.getString(R.string.talk_replay_format_type2), comment.getUname(), comment.getReplyCotent() + comment.getContent(), imgHint)));
                    }
                    count++;
                }
            }

            // Example: 2 replies give count 2, so slots 0 and 1 are shown and slot 2 is hidden,
            // which also hides text left by an earlier bind.
            for (int i = 0; i < commentViews.length; i++) {
                if (count - 1 >= i) {
                    commentViews[i].setVisibility(View.VISIBLE);
                } else {
                    commentViews[i].setVisibility(View.GONE);
                }
            }
        }


        // Sets the static icons and labels. Later like changes go through updateLikeView rather
        // than this method.
        updateCounts(detail, context);

        // New listeners are made on each bind so they close over the current detail and context.
        // The card root gets the MultiClickListener, which tells single from multi taps. The like,
        // share, avatar, name, reply and content views share CardClickListener, which dispatches
        // on view id. The comment button goes straight to goDetail.
        CardClickListener cardClickListener = new CardClickListener(detail, context);
        MultiClickListener multiClickListener = createClickListener(detail, context);
        likeLayout.setOnClickListener(cardClickListener);
        commentLayout.setOnClickListener(view -> goDetail(context, detail, view));
        shareLayout.setOnClickListener(cardClickListener);

        itemView.setOnClickListener(multiClickListener);
        avatarView.setOnClickListener(cardClickListener);
        userNameView.setOnClickListener(cardClickListener);
        commentContainer.setOnClickListener(cardClickListener);

        itemView.setBackgroundColor(Color.WHITE);

        contentView.setOnClickListener(cardClickListener);
    }

    /**
     * 进入详情页
     */
    private void goDetail(Context context, FeedGAnswerDetail detail, View view) {
        // Opens the detail page marked as entered from comments, with request code 5432 and the
        // "other" argument. The entrance is set to card_action before the launch and to
        // card_content, tied to this holder, after it. If the item service is missing or the
        // context is not an Activity, nothing opens, but card_action is still set.
        if (PatchProxy.proxy(new Object[]{context, detail, view}, this, patchRedirect, false, 8898).isSupported) {
            return;
        }
        EntranceManager.getInstance().setEntrance("card_action");
        IItemService itemService = CMC.getService(IItemService.class);
        if (itemService != null && context instanceof Activity) {
            GoDetailOptionalParam detailParams = new GoDetailOptionalParam();
            detailParams.setIsHistoryFromComment(true);
            detailParams.setIsFromComment(true);
            itemService.goDetailForResult((Activity) context, 5432, detail.getType(), detail.getItem_id(), "other", detailParams);
            EntranceManager.getInstance().setEntrance("card_content", this);
        }
    }

    /**
     * Takes effect on the next tap, because both click listeners read this field when they fire
     * rather than at bind.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    @Subscribe
    public void onLikeChanged(LikeEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 8902).isSupported) {
            return;
        }
        // Events for other items are ignored, and so are events where either id is empty or
        // nothing is bound yet.
        if (this.detail == null || !TextUtils2.isNonEmptyEqual(event.getItemId(), this.detail.getItem_id())) {
            return;
        }
        // The new state comes from flipping the stored flag, not from the event. With liked false
        // and 4 likes, one event gives liked true and 5, and a second gives false and 4.
        detail.setUser_liked(!detail.isUser_liked());
        if (detail.isUser_liked()) {
            detail.setLike_count(detail.getLike_count() + 1);
        } else {
            detail.setLike_count(detail.getLike_count() - 1);
        }
        // Passes likeLayout so updateLikeView finds the icon, count and animation inside it; that
        // call is what later clears likeAnimating.
        updateLikeView(likeLayout, detail);
    }

    private void updateCounts(FeedGAnswerDetail detail, Context context) {
        if (PatchProxy.proxy(new Object[]{detail, context}, this, patchRedirect, false, 8891).isSupported) {
            return;
        }
        // The comment count shows a number when positive and the comment label otherwise; this
        // step runs only when the comment icon view was found.
        if (commentImageView != null) {
            if (detail.getCommentCount() > 0) {
                commentCountView.setText(String.valueOf(detail.getCommentCount()));
            } else {
                commentCountView.setText(context.getString(R.string.comment));
            }
        }
        // A liked item shows its number even at 0, while an unliked item with 0 likes shows the
        // good label instead. Example: unliked with 3 shows "3"; unliked with 0 shows the label.
        if (detail.isUser_liked()) {
            likeImageView.setImageResource(R.drawable.d_ic_glyphs_like_active);
            likeCountView.setText(String.valueOf(detail.getLike_count()));
        } else {
            likeImageView.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray));
            likeCountView.setText(String.valueOf(detail.getLike_count()));
            if (detail.getLike_count() == 0) {
                likeCountView.setText(context.getString(R.string.good));
            }
        }
        // A share count of 0 shows the repost label in place of a number.
        if (detail.getShare_count() > 0) {
            shareCountView.setText(String.valueOf(detail.getShare_count()));
        } else {
            shareCountView.setText(context.getString(R.string.repost));
        }
    }

    /**
     * 发送点赞请求
     *
     * @param action 点赞触发的方式
     */
    private void sendLike(final String action) {
        if (PatchProxy.proxy(new Object[]{action}, this, patchRedirect, false, 8896).isSupported) {
            return;
        }
        // Drops the request while an earlier one is still waiting for its LikeEvent and animation;
        // the flag is set before the service is called.
        if (likeAnimating) {
            return;
        }
        likeAnimating = true;
        // The wrapper adds action_type ("click" or "double_click") to the like's track event.
        TrackHandlerWrapper wrapper = new TrackHandlerWrapper(this) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 8880).isSupported) {
                    return;
                }
                event.addParams("action_type", action);
            }
        };

        // Passes the current liked state together with the item id and type. This method changes
        // neither the detail nor the views, which wait for onLikeChanged. bind must have run, and
        // IItemService is used here without a null check.
        CMC.getService(IItemService.class).likeItem(context, detail.isUser_liked(), detail.getItem_id(), detail.getType(), wrapper);
    }

    private void updateLikeView(View view, FeedGAnswerDetail detail) {
        if (PatchProxy.proxy(new Object[]{view, detail}, this, patchRedirect, false, 8895).isSupported) {
            return;
        }
        if (detail == null) {
            return;
        }
        // The lookups run inside the given view, so it must contain these three ids; onLikeChanged
        // passes likeLayout.
        final ImageView likeImage = view.findViewById(R.id.feed_like_img);
        final TextView likeCount = view.findViewById(R.id.feed_like_tv);
        final BcyLottieAnimationView lottieView = view.findViewById(R.id.feed_lottie_like_anim);
        // Starts hidden; only the liked branch shows it.
        lottieView.setVisibility(View.GONE);

        // Liked: the static icon is made invisible, keeping its space, while the animation plays
        // at 1.5x speed; the listener then restores the active icon and the count.
        if (detail.isUser_liked()) {
            likeImage.setVisibility(View.INVISIBLE);
            lottieView.setVisibility(View.VISIBLE);

            // Ending and cancelling do the same work: restore the icon, write the count, clear
            // likeAnimating and remove this listener, so listeners do not pile up across likes.
            lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 8882).isSupported) {
                        return;
                    }
                    lottieView.setVisibility(View.GONE);
                    likeImage.setVisibility(View.VISIBLE);
                    likeImage.setImageResource(R.drawable.d_ic_glyphs_like_active);
                    // Reads the count when the animation ends, so it shows whatever value the
                    // detail holds at that moment.
                    likeCount.setText(String.valueOf(detail.getLike_count()));
                    likeAnimating = false;
                    lottieView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 8881).isSupported) {
                        return;
                    }
                    lottieView.setVisibility(View.GONE);
                    likeImage.setVisibility(View.VISIBLE);
                    likeImage.setImageResource(R.drawable.d_ic_glyphs_like_active);
                    likeCount.setText(String.valueOf(detail.getLike_count()));
                    likeAnimating = false;
                    lottieView.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            lottieView.setSpeed(1.5f);
            lottieView.playAnimation();
        } else {
            // Unliked: no animation plays. The gray icon and the count, or the good label at 0,
            // are set, and the flag clears at once.
            likeImage.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray));
            likeCount.setText(String.valueOf(detail.getLike_count()));
            if (detail.getLike_count() == 0) {
                likeCount.setText(view.getContext().getString(R.string.good));
            }
            likeAnimating = false;
        }
    }

    private void showShareMenu() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8894).isSupported) {
            return;
        }
        // Without a source page no share parameters can be built, so the menu is not shown.
        if(TextUtils.isEmpty(sourcePage)){
            return;
        }

        final SharePlatformClickHandler clickHandler = new SharePlatformClickHandler() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onUnhandledItemClick(MenuItem2 item) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 8885);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // repost menu item
                if (item.getId() == 10) {
                    // Builds the repost target from the Feed form of the detail and opens the
                    // publish plugin with it, after setting the entrance to repost_button on this
                    // holder. Returns true so the click counts as handled; other unhandled items
                    // go to the default handling.
                    Feed.FeedDetail feedDetail = Feed.fromAnswerDetail(detail).getItem_detail();
                    RepostItem repostItem = new RepostItem();
                    repostItem.originItemId = feedDetail.getItem_id();
                    repostItem.originItemType = feedDetail.getType();
                    repostItem.originAuthor = feedDetail.getAuthorInfo().toAtUser();
                    EntranceManager.getInstance().setEntrance("repost_button",GroupAskCardViewHolder.this);
                    CMC.getPluginService(PublishServiceApi.class).publishRepost(context, repostItem, -1);
                    // Logs the repost as a share event under the REPOST platform name, in the same
                    // form as platform shares.
                    ShareObject shareObject = new ShareObject("other", "gask_detail", detail.getType(), detail.getItem_id(), detail.getUid(), SharePlatforms.REPOST.getName());
                    shareObject.setShare_type("item");
                    EventLogger.log(GroupAskCardViewHolder.this, Event.create("share").addLogObj(shareObject));
                    return true;
                }
                return super.onUnhandledItemClick(item);
            }

            @Override
            public boolean onPlatformClick(SharePlatforms.Plat plat) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{plat}, this, patchRedirect, false, 8886);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // The share event is logged before sharing starts, so it records the attempt
                // whatever the outcome.
                ShareObject shareObject = new ShareObject("other", "gask_detail", detail.getType(), detail.getItem_id(), detail.getUid(), plat.getName());
                shareObject.setShare_type("item");
                EventLogger.log(GroupAskCardViewHolder.this, Event.create("share").addLogObj(shareObject));

                // The platform param is built from the holder's current detail. The fallback
                // builder gets a second param made for WEIBO from the same detail. The cast needs
                // the bound context to be an Activity.
                IShareParam param = ShareParamFactory.QuestionShareFactory.createGAnswerShareParam(GroupAskCardViewHolder.this.detail, sourcePage, plat);
                ShareAssist
                        .with((Activity) context)
                        .with(param)
                        .fallback(ShareFallbackBuilder.build(context, plat,
                                ShareParamFactory.QuestionShareFactory.createGAnswerShareParam(GroupAskCardViewHolder.this.detail, sourcePage, SharePlatforms.WEIBO)))
                        .platform(plat)
                        .with(new DefaultShareCallback() {
                            public static ChangeQuickRedirect patchRedirect;

                            @Override
                            public void onSuccess(ShareResult shareResult) {
                                if (PatchProxy.proxy(new Object[]{shareResult}, this, patchRedirect, false, 8884).isSupported) {
                                    return;
                                }
                                super.onSuccess(shareResult);
                                // After a successful share the item is reported through
                                // ItemShareApi. Only when that call returns a result is the local
                                // count raised: for example, 0 becomes 1 and the view switches
                                // from the repost label to "1".
                                ItemShareApi.shareItem2(detail.getItem_id(), detail.getType(), new BCYDataCallback<Void>() {
                                    public static ChangeQuickRedirect patchRedirect;

                                    @Override
                                    public void onDataResult(Void data) {
                                        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 8883).isSupported) {
                                            return;
                                        }
                                        int count = detail.getShare_count();
                                        count++;
                                        detail.setShare_count(count);
                                        shareCountView.setText(String.valueOf(count));
                                    }
                                });
                            }
                        }).share();
                // Returns true to mark every platform click as handled here.
                return true;
            }
        };

        // The dialog lists the click handler, the share platforms (with repost only when
        // detail.repostable is set) and the post menu items. Its tracking wrapper tags events as
        // an item share of a ganswer from card_action.
        MenuDialogBuilder
                .create(context)
                .addItem(clickHandler)
                .addItems(ShareMenuBuilder.create(context)
                        .setShowRepost(detail.repostable)
                        .build())
                .addItems(PostMenuBuilder.create(context).build())
                .show(new TrackHandlerWrapper(this) {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void handleTrackEvent(Event event) {
                        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 8887).isSupported) {
                            return;
                        }
                        event.addParams("share_type", "item");
                        event.addParams("item_type", "ganswer");
                        event.addParams("position", "card_action");
                    }
                });
    }


    private MultiClickListener createClickListener(final FeedGAnswerDetail detail, final Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{detail, context}, this, patchRedirect, false, 8901);
        if (proxyResult.isSupported) {
            return (MultiClickListener) proxyResult.result;
        }
        // Given to the card root; single taps open the detail and multi taps like.
        return new MultiClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void oneClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 8888).isSupported) {
                    return;
                }
                // Acts only for the card root. It opens the detail with request code 5432, the
                // current orderType and the item's offset, then sets the entrance to card_content
                // on this holder.
                if (v.getId() == R.id.talk_card) {
                    IItemService itemService = CMC.getService(IItemService.class);
                    if (itemService != null && context instanceof Activity) {
                        GoDetailOptionalParam detailParams = new GoDetailOptionalParam();
                        detailParams.setOrderType(orderType);
                        detailParams.setItemOffset(detail.getItem_offset());
                        itemService.goDetailForResult((Activity) context, 5432, detail.getType(), detail.getItem_id(), "", detailParams);
                        EntranceManager.getInstance().setEntrance("card_content", GroupAskCardViewHolder.this);
                    }
                }
            }

            @Override
            public void multiClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 8889).isSupported) {
                    return;
                }
                if (v.getId() != R.id.talk_card) {
                    return;
                }

                // The popup shows on every double tap, but a like goes out only while the item is
                // unliked, so a double tap on a liked card sends nothing.
                showTipPopup();

                if (!detail.isUser_liked()) {
                    sendLike("double_click");
                }
            }
        };
    }

    private void showTipPopup() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8893).isSupported) {
            return;
        }
        // The card's screen position and size place the popup over the card. A new popup is made
        // each time and replaces the one getTipPopup returns.
        int[] point = new int[2];
        itemView.getLocationOnScreen(point);
        tipPopup = DoubleLikePopup.create();
        tipPopup.setScaleOutOnEnd(true);
        tipPopup.setScale(0.8f);
        tipPopup.showAtOffset(itemView, point[0], point[1], itemView.getWidth(), itemView.getHeight());
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 8903).isSupported) {
            return;
        }
        // Adds the item id, author id, type and request id to events tracked through this holder;
        // detail must be bound first.
        event.addLogObj(LogItem.create().setItemID(detail.getItem_id()).setItemAuthorID(detail.getUid()).setItemType(detail.getType()));
        event.addLogObj(LogPb.create().setRequestId(detail.getRequestID()));
    }

    /**
     * Keeps its own detail and context from the bind that created it, while sendLike and
     * showShareMenu read the holder's fields.
     */
    class CardClickListener implements View.OnClickListener {
        public static ChangeQuickRedirect patchRedirect;
        private FeedGAnswerDetail detail;
        private Context context;

        public CardClickListener(FeedGAnswerDetail detail, Context context) {
            this.detail = detail;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 8890).isSupported) {
                return;
            }
            IItemService itemService;
            int id = v.getId();
            // Like taps go through sendLike with action "click". Unlike the double tap, this also
            // runs when the item is already liked, passing the current state to the service.
            if (id == R.id.feed_like_rly) {
                sendLike("click");
            } else if (id == R.id.comment_container) {
                EntranceManager.getInstance().setEntrance("card_hot_comment");
                itemService = CMC.getService(IItemService.class);
                if (itemService != null && context instanceof Activity) {
                    GoDetailOptionalParam detailParams = new GoDetailOptionalParam();
                    detailParams.setIsHistoryFromComment(true);
                    detailParams.setIsFromComment(true);
                    itemService.goDetailForResult((Activity) context, 5432, detail.getType(), detail.getItem_id(), "other", detailParams);
                    EntranceManager.getInstance().setEntrance("card_content", GroupAskCardViewHolder.this);
                }
            } else if (id == R.id.feed_share_rly) {
                showShareMenu();
            } else if (id == R.id.avatar || id == R.id.talk_user_name) {
                // The entrance is cleared to null for this holder before the author's profile is
                // opened by uid.
                EntranceManager.getInstance().setEntrance(null, GroupAskCardViewHolder.this);
                if (CMC.getService(IUserService.class) != null) {
                    CMC.getService(IUserService.class).goPerson(context, detail.getUid());
                }
            } else if (id == R.id.talk_card || id == R.id.content_tv) {
                itemService = CMC.getService(IItemService.class);
                if (itemService != null && context instanceof Activity) {
                    GoDetailOptionalParam detailParams = new GoDetailOptionalParam();
                    detailParams.setOrderType(orderType);
                    detailParams.setItemOffset(detail.getItem_offset());
                    itemService.goDetailForResult((Activity) context, 5432, detail.getType(), detail.getItem_id(), "", detailParams);
                    EntranceManager.getInstance().setEntrance("card_content", GroupAskCardViewHolder.this);
                }
            }
        }
    }
}
