/*
 * Renders one highlighted comment inside a feed card: the commenter's avatar and name, the comment
 * text with an optional picture, and a like count with an animated like icon. inflate starts an
 * asynchronous layout inflation; onViewCreated then looks up the views and applies line limits and
 * larger sizes for the fully visible style, and renderProps fills them from a HotCommentData.
 * updateProps takes a cheaper path for a like-change payload, refreshing only the like area and
 * playing the animation. onSingleClick routes clicks by view id to like, user, picture or general
 * comment actions, and every tracked event is tagged as coming from a hot comment.
 */
package com.garnomex.commonbiz.feedcore.block.interaction;

import android.animation.Animator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.view.ImageInfo2;
import com.garnomex.commonbiz.model.CyxRight;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.action.Action;
import com.garnomex.lib.list.block.MultiClickBlock;

import java.util.List;

/**
 * 钩子评论
 */
public class HotCommentBlock extends MultiClickBlock<HotCommentBlock.HotCommentData> {

    /**
     * Static, so the first lookup is shared by every instance for the life of the process; later
     * style changes are not seen.
     */
    private static Integer cachedMaxLines; // 最多展示的行数

    public static class HotCommentData {
        public String commentId; // 钩子评论id
        public String workId; // 作品id
        // 评论
        public String content;
        // 点赞
        public int likeCount;
        public boolean liked;
        // 图片信息
        public ImageInfo2 picInfo;
        // 用户信息
        public String avatarUrl;
        public String userName;
        public String sourceId;
        public List<CyxRight> rights;

        // 数据是否隐藏，如果为true则不显示block布局
        public boolean hidden;
    }

    private ViewGroup container;
    // 点赞区域
    private TextView likeCountText;
    private ImageView likeIcon;
    private BcyLottieAnimationView likeAnimView;
    /**
     * Guards playLikeAnimation against starting a second animation while one is running; it is set
     * by the listener, not by the caller.
     */
    private boolean animating; // 点赞动画播放中
    // 评论内容
    private BcyEmojiTextView contentText;
    private ImageView picImage;
    // 用户信息
    private AvatarView avatarView;
    private TextView userNameText;

    private View zanIconView;

    private ImageView feverIcon;

    /**
     * Reads getMinVisibleHeight once and keeps it in cachedMaxLines as the content line limit; a
     * value of zero or less means no limit is applied.
     */
    private static int getCachedMaxLines() {
        if (cachedMaxLines == null) {
            cachedMaxLines = FeedManager.getInstance().getPrimaryStyle().getMinVisibleHeight();
        }
        return cachedMaxLines;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        container = (ViewGroup) view;
        likeCountText = container.findViewById(R.id.card_comment_zan);

        contentText = container.findViewById(R.id.card_comment_content);
        int maxLines = getCachedMaxLines();
        if (maxLines > 0) {
            contentText.setMaxLines(getCachedMaxLines());
            // The expand label is configured only together with a positive line limit, since
            // without a limit the text is never cut.
            contentText.configureExpand(getString2(R.string.feedcore_expand_all), getColor2(R.color.D_Gray), false);

        }
        picImage = container.findViewById(R.id.card_comment_pic);

        zanIconView=container.findViewById(R.id.comment_zan_icon);

        likeIcon = container.findViewById(R.id.comment_like);
        likeAnimView = container.findViewById(R.id.comment_like_lottie_anim);
        likeAnimView.setVisibility(View.GONE);
        avatarView = container.findViewById(R.id.comment_avatar);
        userNameText = container.findViewById(R.id.comment_user_name);
        feverIcon = container.findViewById(R.id.card_fever_comment_iv);

        bindClickListeners(container, zanIconView, avatarView,
                userNameText, picImage, contentText,
                zanIconView,
                likeCountText).forbidMultiClick()
        ;

        // The fully visible style enlarges the card: a 10dp top margin, a 36 avatar size, and 14
        // and 12 text sizes. The cast assumes the parent supplies margin layout params.
        if (FeedManager.getInstance().getPrimaryStyle().isFullyVisible()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            layoutParams.topMargin = dp2px(10f);
            avatarView.setAvatarSize(36f);
            contentText.setTextSize(14f);
            userNameText.setTextSize(12f);

        }
        // Also under the fully visible style, the fever icon gets a 28dp right margin and a
        // different drawable.
        if (FeedManager.getInstance().getPrimaryStyle().isFullyVisible()) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) feverIcon.getLayoutParams();
            layoutParams.rightMargin = dp2px(28f);
            feverIcon.setImageResource(R.drawable.ic_feed_hot_comment);
        }
    }

    @Override
    public void inflate(LayoutInflater inflater, AsyncLayoutInflater asyncInflater, ViewGroup parent) {
        // Passes this block as the inflate callback, so the views exist only once inflation
        // finishes and onViewCreated has run.
        asyncInflater.inflate(R.layout.trend_comment_block_layout, parent, this);
    }

    @Override
    public void onSingleClick(View v) {
        Context context = getContext();
        if (getProps() == null || context == null) {
            return;
        }
        final HotCommentData data = getProps();

        int id = v.getId();
        if (id == R.id.comment_zan_icon || id == R.id.card_comment_zan) {
            // The like and user areas pass a runnable that makes the navigator call along with the
            // action; the picture and every other clicked view, such as the container or the
            // content text, only emit an action.
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_COMMENT_LIKE), () -> dispatchCommentClick(data));
        } else if (id == R.id.comment_avatar || id == R.id.comment_user_name) {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_COMMENT_USER), () -> onAvatarClick(context, data));
        } else if (id == R.id.card_comment_pic) {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_COMMENT_PIC));
        } else {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_COMMENT));
        }
    }

    private void dispatchCommentClick(HotCommentData data) {
        // Both branches pass the same arguments (work, comment, comment author, as the navigator
        // takes them); only the liked flag decides which navigator call is made.
        if (data.liked) {
            FeedManager.getInstance().getSecondaryStyle().openCommentFromList("card_hot_comment", this, data.workId, data.commentId, data.sourceId);
        } else {
            FeedManager.getInstance().getSecondaryStyle().openTopicFromListWithSource("card_hot_comment", this, data.workId, data.commentId, data.sourceId);
        }
    }

    private void onAvatarClick(Context context, HotCommentData data) {
        // Only sourceId identifies the target here; the work and comment ids are not passed.
        FeedManager.getInstance().getSecondaryStyle().openTopicPage(context, "card_hot_comment", this, data.sourceId);

    }

    @Override
    public void renderProps(final HotCommentData data) {
        // An empty content hides the whole block, even when a picture or user is present.
        if (data == null || TextUtils.isEmpty(data.content) || data.hidden) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        updateLikeState(data.likeCount, data.liked); // 点赞状态
        if (!TextUtils.isEmpty(data.avatarUrl)) {
            avatarView.setAvatarUrl(data.avatarUrl);
        } else {
            avatarView.setAvatarResource(R.drawable.user_pic_big);
        }
        if (!TextUtils.isEmpty(data.userName)) {
            userNameText.setText(data.userName);
        } else {
            userNameText.setText("");
        }

        AvatarRightsHelper.showPendant(avatarView,data.rights);

        if (!TextUtils.isEmpty(data.content)) {
            // Newlines are turned into br tags before HTML parsing, because Html.fromHtml treats a
            // plain newline as whitespace and would join the lines.
            contentText.setText(Html.fromHtml(data.content.replace("\n", "<br />")));
        }
        if (data.picInfo != null) {
            picImage.setVisibility(View.VISIBLE);
            // Ratio is width over height. With a 1080px screen, a ratio of 0 gives a 378 by 378
            // square; a ratio of 1.0 with 120dp as 360px gives 360 by 360; a ratio of 2.0 with
            // 24dp as 72px gives a width of (1080-72)/2 = 504 and a height of 252.
            if (data.picInfo.getRatio() <= 0d) {
                picImage.getLayoutParams().width = (int) (UIUtils.getScreenWidth(container.getContext()) * 0.35);
                picImage.getLayoutParams().height = picImage.getLayoutParams().width;
            } else if (data.picInfo.getRatio() <= 1.33) {
                picImage.getLayoutParams().height = UIUtils.dip2px(120, container.getContext());
                picImage.getLayoutParams().width = (int) (picImage.getLayoutParams().height * data.picInfo.getRatio());
            } else {
                picImage.getLayoutParams().width = (UIUtils.getScreenWidth(container.getContext()) - UIUtils.dip2px(24, container.getContext())) / 2;
                picImage.getLayoutParams().height = (int) (picImage.getLayoutParams().width / data.picInfo.getRatio());
            }
            XImageLoader.getInstance().displayImage(data.picInfo.getUrl(), picImage);
        } else {
            picImage.setVisibility(View.GONE);
        }
        // Hides any animation view left over from a recycled binding, so a full render starts from
        // the static icon.
        likeAnimView.setVisibility(View.GONE);

    }

    @Override
    public boolean acceptPayload(Object payload) {
        // Only an Integer payload equal to LIKE_CHANGED is accepted; any other payload leads to a
        // full render in updateProps.
        if (payload instanceof Integer && ((Integer) payload) == FeedActionTypes.ItemActionTypes.LIKE_CHANGED) {
            return true;
        }
        return false;
    }

    @Override
    public void updateProps(HotCommentData data, Object payload) {
        if (acceptPayload(payload)) {
            // The animation plays only when the new state is liked, so unliking just swaps the
            // icon and count without animation.
            if (data.liked) {
                playLikeAnimation();
            }
            updateLikeState(data.likeCount, data.liked);
        } else {
            this.renderProps(data);
        }
    }

    private void updateLikeState(int likeCount, boolean liked) {
        // A count of zero or less shows the inactive icon and the generic praise label, even when
        // liked is true; for example, likeCount 0 with liked true still shows the grey icon.
        if (likeCount > 0) {
            if (liked) {
                likeIcon.setImageResource(R.drawable.d_ic_glyphs_like_active);
            } else {
                likeIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray));
            }
            likeCountText.setText(String.valueOf(likeCount));
        } else {
            likeIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray));
            likeCountText.setText(likeCountText.getContext().getString(R.string.praise));
        }
    }

    private void playLikeAnimation() {
        if(animating){
            return;
        }
        // The listener removes itself on end or cancel, so each play adds exactly one listener and
        // listeners do not pile up across plays.
        likeAnimView.setVisibility(View.VISIBLE);
        likeAnimView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override public void onAnimationStart(Animator animation) {
                animating = true;
                likeIcon.setVisibility(View.INVISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                animating = false;
                likeIcon.setVisibility(View.VISIBLE);
                likeAnimView.setVisibility(View.GONE);
                likeAnimView.removeAnimatorListener(this);
            }

            @Override public void onAnimationCancel(Animator animation) {
                animating = false;
                likeIcon.setVisibility(View.VISIBLE);
                likeAnimView.setVisibility(View.GONE);
                likeAnimView.removeAnimatorListener(this);
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        // Plays at 1.5 times normal speed; the static icon stays invisible from start until the
        // end or cancel callback restores it.
        likeAnimView.setSpeed(1.5f);
        likeAnimView.playAnimation();
    }

    @Override public void handleTrackEvent(Event event) {
        // The parent's parameters are added first, then is_hot_comment is set to "1" on every
        // event this block handles.
        super.handleTrackEvent(event);
        event.addParams("is_hot_comment","1");
    }
}
