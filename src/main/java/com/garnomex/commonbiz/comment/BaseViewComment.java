/*
 * Binds one comment row in a RecyclerView list: bind() stores the CommentItem and Context, then
 * fills the header (avatar, name, time, relation label), the content text with its six-line
 * collapse, an optional first image, the like state, up to three inline replies and user tags, and
 * wires one shared click listener to the row's tappable views. A long press opens a list menu
 * whose entries depend on whether the signed-in user wrote the comment, owns the item or owns the
 * reply thread. Its actions delete, report, block, copy or open the reply editor through services
 * fetched from CMC. Likes go through the item service and a Lottie animation, and the click path
 * and the animator listener share the animating flag and the praise control's clickable state.
 * Most methods first pass their call to PatchProxy and return at once when it reports the call
 * supported, and the row also acts as a track handler, adding item and relationship parameters to
 * events and chaining to the handler given at construction.
 */
package com.garnomex.commonbiz.comment;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.badge.BadgeView;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.service.detail.CommentErrorCallback;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.model.ItemCommentPayload;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.commonbiz.text.RoundedBackgroundSpan;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.text.PlainLinkMovementMethod;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.listener.click.DefCriticalClickListener;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.alvabex.touchtileimageview.PullDownToDismissStyle;
import com.alvabex.touchtileimageview.ImageViewerState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseViewComment extends RecyclerView.ViewHolder implements ITrackHandler {

    /**
     * Aspect ratio (width over height) above which the comment picture is sized from half the
     * screen width instead of a fixed 160dp height; see bindImage.
     */
    private static final double RATIO_THRESHOLD = 1.33;
    /**
     * Line limit that serves as no limit for the content text; it is set before layout so
     * getLineCount reports the full count, and set again when the user expands.
     */
    private static final int MAX_LINES_EXPANDED = 500;
    /**
     * Content longer than this many lines is clamped to it and gets the expand link.
     */
    private static final int MAX_COLLAPSED_LINES = 6;
    /**
     * Static hook object handed to every PatchProxy.proxy call in this class; each anonymous inner
     * class declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Row model passed to bind(); the holder keeps it in item and reads it from the click, menu,
     * like, delete, report and tracking code, so those paths need its detailComment to be
     * non-null.
     */
    public static class CommentItem {
        /**
         * Adapter position sent with the delete event, the reply editor and the reply detail page.
         */
        public int position;
        public DetailComment detailComment;
        /**
         * Passed only to the content loader; the collapse logic in bindContent does not read it.
         */
        public boolean expanded;
        public String itemType;
        public String itemId;
        public String itemUid;
        /**
         * Picks the value 2 instead of 1 in the report call.
         */
        public boolean isHost;
        public boolean pinned;

        public CommentItem(int position, DetailComment detailComment, boolean expanded, String itemType, String itemId, String itemUid, boolean isHost, boolean pinned) {
            this.position = position;
            this.detailComment = detailComment;
            this.expanded = expanded;
            this.itemType = itemType;
            this.itemId = itemId;
            this.itemUid = itemUid;
            this.isHost = isHost;
            this.pinned = pinned;
        }

        /** The comment, under the name the note page's comment rows read it by. */
        public DetailComment getComment() {
            return detailComment;
        }

        /** The note page builds its rows with the author's id as the fourth argument (itemType here). */
        public String getOwnerId() {
            return itemType;
        }

        /** The note page's rows hide their bottom line on a page's last comment, the eighth argument (pinned here). */
        public boolean getHideBottomLine() {
            return pinned;
        }

        /**
         * The comment's text, which list diffs compare rows by.
         */
        public String getContentText() {
            // Returns null when no comment is set, so diff code must handle null text.
            return detailComment == null ? null : detailComment.getContent();
        }
    }

    /**
     * Empty marker posted on the default EventBus each time the comment picture opens the gallery.
     */
    public static class GalleryOpenedEvent {
    }

    /**
     * Run after the long-press menu is shown; it is skipped when the comment has no user name,
     * because showMenu returns before reaching it.
     */
    public interface ReplyDialogListener {
        void onReplyDialogShow();
    }

    protected AvatarView avatarView;
    private BadgeView badgeView;
    protected TextView timeText;
    protected TextView nameText;
    protected TextView contentText;
    private View praiseContainer;
    private ImageView praiseIcon;
    private TextView praiseCountText;
    private BcyImageView picView;
    private TagView tagView;
    protected View replyIcon;
    /**
     * The three inline reply lines; the array length caps how many replies bindReplies shows.
     */
    private TextView[] hotReplyViews;
    private TextView moreReplyText;
    private ConstraintLayout containerLayout;
    protected LinearLayout replyContainer;
    private BcyLottieAnimationView praiseLottie;
    private Animator.AnimatorListener animatorListener;
    /**
     * Set while the like animation runs so onPraiseToggle ignores taps; cleared by the animator
     * listener or by setPraiseClickable(true).
     */
    private boolean animating;
    private ReplyDialogListener replyDialogListener;
    private TextView relationText;
    private ITrackHandler nextHandler;
    /**
     * Compared with the comment author for the own label and the "host" tracking value, and with
     * the signed-in user to pick the menu; set through setOwnerIds.
     */
    protected String ownerUid;
    /**
     * Compared with the signed-in user to pick the owner menu.
     */
    protected String replyOwnerUid;
    protected View itemView;
    private TextView expandText;
    private View bottomLine;
    /**
     * item and context stay null until the first bind() call that has both non-null; every method
     * that reads them, including refreshLikeState and the menus, needs that call first.
     */
    protected CommentItem item;
    protected Context context;
    /**
     * One listener instance is built per bind and shared by all tappable views, which it tells
     * apart by view id.
     */
    private DefCriticalClickListener criticalClickListener;

    /**
     * Looks up every child view by id once; the layout must contain all of these ids, since later
     * code calls them without null checks. The handler becomes the next link in the track chain.
     */
    public BaseViewComment(View rootView, ITrackHandler handler) {
        super(rootView);
        setNextHandler(handler);
        this.itemView = rootView;
        avatarView = rootView.findViewById(R.id.avatar);
        badgeView = rootView.findViewById(R.id.comment_badge_view);
        timeText = rootView.findViewById(R.id.comment_time_tv);
        nameText = rootView.findViewById(R.id.comment_name_tv);
        contentText = rootView.findViewById(R.id.comment_content_tv);
        praiseContainer = rootView.findViewById(R.id.comment_praise_container);
        praiseIcon = rootView.findViewById(R.id.comment_praice_iv);
        praiseCountText = rootView.findViewById(R.id.comment_praise_num_tv);
        replyIcon = rootView.findViewById(R.id.comment_reply_iv);
        picView = rootView.findViewById(R.id.comment_pic);
        tagView = rootView.findViewById(R.id.roles_line);
        containerLayout = rootView.findViewById(R.id.comment_container);
        replyContainer = rootView.findViewById(R.id.ll_reply_container);
        // Index 0, 1 and 2 map to the first, second and third reply in bindReplies.
        hotReplyViews = new TextView[]{
                rootView.findViewById(R.id.comment_one),
                rootView.findViewById(R.id.comment_two),
                rootView.findViewById(R.id.comment_three)
        };
        moreReplyText = rootView.findViewById(R.id.more_comment);
        praiseLottie = rootView.findViewById(R.id.comment_praise_lottie);
        relationText = rootView.findViewById(R.id.comment_relationship);
        expandText = rootView.findViewById(R.id.comment_expand);
        bottomLine = rootView.findViewById(R.id.bottom_line);
    }

    public void bind(CommentItem item, Context context) {
        // A null item or context returns before anything is stored, so the row keeps showing
        // whatever it was last bound to.
        if (PatchProxy.proxy(new Object[]{item, context}, this, changeQuickRedirect, false, 17539).isSupported || context == null || item == null) {
            return;
        }
        // Stored first because the bind helpers read this.item and this.context, not only their
        // arguments; bindHeader reads item.detailComment directly.
        this.item = item;
        this.context = context;
        bindHeader(item.detailComment);
        bindContent(item.detailComment, context, item.expanded);
        bindImage(item.detailComment, context);
        bindLikeState(item.detailComment);
        bindReplies(item.detailComment, context);
        bindTags(item.detailComment);
        // Built after bindReplies, which has already set criticalClickListener on the reply lines;
        // on the first bind that field is still null, so the loop below sets the lines again with
        // the new instance.
        criticalClickListener = createClickListener();
        itemView.setOnClickListener(criticalClickListener);
        // Returning true consumes the long press so no click follows it.
        itemView.setOnLongClickListener((v) -> {
            showMenu();
            return true;
        });
        {//点击事件
            avatarView.setOnClickListener(criticalClickListener);
            nameText.setOnClickListener(criticalClickListener);
            praiseContainer.setOnClickListener(criticalClickListener);
            praiseCountText.setOnClickListener(criticalClickListener);
            replyIcon.setOnClickListener(criticalClickListener);
            replyContainer.setOnClickListener(criticalClickListener);
            for (TextView tv : hotReplyViews) {
                tv.setOnClickListener(criticalClickListener);
            }
            // Any tag opens the comment author's profile, not a page for the tag; nothing happens
            // when the user service is missing.
            tagView.setTagViewClick((tag) -> {
                if (CMC.getService(IUserService.class) != null && item.detailComment != null) {
                    CMC.getService(IUserService.class).goPerson(context, item.detailComment.getUid());
                }
            });
        }

        this.nameText.requestLayout();
    }

    /**
     * Binds the row's impression tracking; rows without their own tracking bind none.
     */
    public void bindImpression(DetailComment comment, ImpressionManager<?> impressionManager) {
    }

    /**
     * Call before bind() so bindHeader and the reply lines can label the item owner.
     */
    public void setOwnerIds(String ownerUid, String replyOwnerUid) {
        this.ownerUid = ownerUid;
        this.replyOwnerUid = replyOwnerUid;
    }

    public void setReplyDialogListener(ReplyDialogListener listener) {
        this.replyDialogListener = listener;
    }

    /**
     * Shows the Lottie view over the praise icon and plays it at 1.5x speed. The listener is
     * created once and reused; it removes itself when the animation ends or is cancelled, so
     * adding it on each play does not stack copies as long as each run finishes.
     */
    public void startPraiseAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17550).isSupported) {
            return;
        }
        praiseLottie.setVisibility(View.VISIBLE);
        if (animatorListener == null) {
            animatorListener = createAnimatorListener();
        }
        praiseLottie.setOnClickListener((v) -> {
            //切断lottie向下传递事件
        });
        praiseLottie.addAnimatorListener(animatorListener);
        praiseLottie.setSpeed(1.5f);
        praiseLottie.playAnimation();
    }

    /**
     * Rebinds the icon and count from item.detailComment, which the caller must already have
     * updated, and makes the praise control tappable again, which also clears animating.
     */
    public void refreshLikeState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17575).isSupported) {
            return;
        }
        bindLikeState(item.detailComment);
        setPraiseClickable(true);
    }

    public void setBottomLineVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{visibility}, this, changeQuickRedirect, false, 17553).isSupported) {
            return;
        }
        bottomLine.setVisibility(visibility);
    }

    private void bindImage(DetailComment data, Context context) {
        if (PatchProxy.proxy(new Object[]{data, context}, this, changeQuickRedirect, false, 17563).isSupported) {
            return;
        }
        // Only the first attachment counts: it needs a non-empty path and the type "image",
        // otherwise the picture view is hidden.
        if (data.getMulti() != null && !data.getMulti().isEmpty() && !TextUtils.isEmpty(data.getMulti().get(0).getPath())
                && TextUtils2.isNonEmptyEqual(data.getMulti().get(0).getType(), "image")) {
            double ratio = 1.0;
            if (CollectionUtils.notEmpty(data.getMulti())) {
                ratio = data.getMulti().get(0).getRatio();
            }
            int height;
            int width;
            // Examples: a ratio of 0 or below gives a 160dp square; 0.5 gives 160dp high by 80dp
            // wide; 1.33 gives 160dp high by about 212dp wide; 2.0 on a 1080px-wide screen gives
            // 540px wide by 270px high.
            if (ratio <= 0.0) {
                height = UIUtils.dip2px(160, context);
                width = UIUtils.dip2px(160, context);
            } else if (ratio <= RATIO_THRESHOLD) {
                height = UIUtils.dip2px(160, context);
                width = (int) (ratio * height);
            } else {
                width = UIUtils.getRealScreenWidth(context) / 2;
                height = (int) (width / ratio);
            }
            // Size and visibility go through a ConstraintSet cloned from the current layout, so
            // the picture's other constraints stay as they are.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(containerLayout);
            constraintSet.constrainWidth(R.id.comment_pic, width);
            constraintSet.constrainHeight(R.id.comment_pic, height);
            constraintSet.setVisibility(R.id.comment_pic, View.VISIBLE);
            constraintSet.applyTo(containerLayout);
            // The row shows getPath(), while the gallery opens getOrigin() of the same attachment.
            XImageLoader.getInstance().displayImage(data.getMulti().get(0).getPath(), picView);
            //点击看大图
            picView.setOnClickListener((view) -> {
                openImageGallery(data, context, view);
            });
        } else {
            picView.setVisibility(View.GONE);
        }
    }

    private void openImageGallery(DetailComment data, Context context, View view) {
        if (PatchProxy.proxy(new Object[]{data, context, view}, this, changeQuickRedirect, false, 17554).isSupported) {
            return;
        }
        // The gallery holds just this one picture, dismissed by pulling down with transition and
        // scale, with a 200 ms animation.
        ArrayList<ViewPicModel> data1 = new ArrayList<>();
        data1.add(new ViewPicModel.Builder().withPath(data.getMulti().get(0).getOrigin()).getModel());
        GalleryConfig config = new GalleryConfig.Builder().setViewPicModels(data1).setPullDownToDismissStyle(PullDownToDismissStyle.TransitionAndScale).setAnimDuration(200L).build();
        GalleryActivity.start(context, config);
        // Static viewer state read by the gallery: the start and end rectangles are both the
        // thumbnail's current on-screen rectangle, so opening and closing animate from and back to
        // it, and hasThumbnail is true only once picView has a drawable.
        GalleryActivity.cachedPager = new ImageViewerState() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Rect getStartRect(Uri uri) {
                Rect rect = new Rect();
                picView.getGlobalVisibleRect(rect);
                return rect;
            }

            @Override
            public Rect getEndRect(Uri uri) {
                return getStartRect(uri);
            }

            @Override
            public boolean hasThumbnail(Uri uri) {
                return picView.getDrawable() != null;
            }
        };
        EventBus.getDefault().post(new GalleryOpenedEvent());
    }

    private void bindTags(DetailComment data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 17577).isSupported) {
            return;
        }
        // With no tags the time text's start margin is 0dp; with tags it becomes 4dp, leaving a
        // gap after the tag view.
        if (data.getUtags() == null || data.getUtags().isEmpty()) {
            tagView.setVisibility(View.GONE);
            ConstraintSet set = new ConstraintSet();
            set.clone(containerLayout);
            set.setMargin(R.id.comment_time_tv, ConstraintSet.START, UIUtils.dip2px(0, context));
            set.applyTo(containerLayout);
        } else {
            tagView.setVisibility(View.VISIBLE);
            List<TagDetail> details = new ArrayList<>();
            // Only each tag's name is copied into the TagDetail the tag view shows.
            for (Utags item : data.getUtags()) {
                TagDetail detail = new TagDetail();
                detail.setTag_name(item.getUt_name());
                details.add(detail);
            }
            tagView.setTlist(details);
            ConstraintSet set = new ConstraintSet();
            set.clone(containerLayout);
            set.setMargin(R.id.comment_time_tv, ConstraintSet.START, UIUtils.dip2px(4, context));
            set.applyTo(containerLayout);
        }
    }

    private void bindContent(DetailComment comment, Context context, boolean expanded) {
        if (PatchProxy.proxy(new Object[]{comment, context, new Byte(expanded ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17571).isSupported) {
            return;
        }
        String content;
        // Type 2 comments show their reply content before the comment text; other types show the
        // text alone.
        if (comment.getType() != 2) {
            // Newlines become <br /> so they survive Html.fromHtml, which treats raw newlines as
            // plain whitespace; the result is plain text with the markup stripped and entities
            // decoded.
            content = comment.getContent().replace("\n", "<br />");
        } else {
            content = (comment.getReplyCotent() + comment.getContent()).replace("\n", "<br />");
        }
        content = Html.fromHtml(content).toString();
        // Plain text goes in at once; the loader's callback then replaces it with its spannable
        // through setContentSpannable.
        contentText.setText(content);
        SpannableLoader loader = new SpannableLoader(this.context, this::setContentSpannable, comment, expanded);
        loader.execute(content);
        // setMovementMethod can turn on the view's clickable and long-clickable flags, so both are
        // saved here and put back afterwards.
        boolean isClickable = contentText.isClickable();
        boolean isLongClickable = contentText.isLongClickable();
        contentText.setMovementMethod(PlainLinkMovementMethod.INSTANCE);
        contentText.setClickable(isClickable);
        contentText.setLongClickable(isLongClickable);
        // Laid out first with the large limit so the posted check sees the true line count.
        contentText.setMaxLines(MAX_LINES_EXPANDED);
        // Posted so it runs after layout, when getLineCount is valid.
        contentText.post(this::updateContentCollapse);
    }

    private void setContentSpannable(Spannable spannable) {
        if (PatchProxy.proxy(new Object[]{spannable}, this, changeQuickRedirect, false, 17542).isSupported) {
            return;
        }
        contentText.setText(spannable);
    }

    private void updateContentCollapse() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17584).isSupported) {
            return;
        }
        // Example: 9 lines are clamped to 6 and the expand link shows; 6 lines keep the full text
        // and the link is hidden.
        if (contentText.getLineCount() > MAX_COLLAPSED_LINES) {
            contentText.setMaxLines(MAX_COLLAPSED_LINES);
            expandText.setVisibility(View.VISIBLE);
            expandText.setOnClickListener(this::collapseContent);
        } else {
            contentText.setMaxLines(MAX_LINES_EXPANDED);
            expandText.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the expand link lifts the limit back to the full text and hides the link; the
     * six-line clamp returns only on the next bind.
     */
    private void collapseContent(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17545).isSupported) {
            return;
        }
        contentText.setMaxLines(MAX_LINES_EXPANDED);
        expandText.setVisibility(View.GONE);
    }

    private void bindHeader(DetailComment data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 17579).isSupported) {
            return;
        }
        // Only a value that TextUtils2 accepts as an HTTP URL is loaded; anything else shows the
        // default picture.
        if (TextUtils2.isHttpUrl(data.getAvatar())) {
            avatarView.setAvatarUrl(data.getAvatar());
        } else {
            avatarView.setAvatarResource(R.drawable.user_pic_big);
        }
        avatarView.setTagVisible(data.isValueUser());
        AvatarRightsHelper.bindRights(avatarView, badgeView, data.getRights());

        nameText.setText(data.getUname());
        timeText.setText(TextUtils2.getRelativeTime(data.getCtime()));
        //显示极友
        if (item.detailComment.relation == 2) {
            relationText.setVisibility(View.VISIBLE);
            relationText.setText(context.getString(R.string.widget_good_friend));
        } else if (TextUtils2.isNonEmptyEqual(item.detailComment.getUid(), this.ownerUid)) {
            relationText.setVisibility(View.VISIBLE);
            relationText.setText(context.getString(R.string.widget_own));
        } else if (item.detailComment.relation == 1) {
            relationText.setVisibility(View.VISIBLE);
            relationText.setText(context.getString(R.string.widget_followed_user));
        } else {
            relationText.setVisibility(View.GONE);
        }
    }

    public void bindReplies(DetailComment data, Context context) {
        if (PatchProxy.proxy(new Object[]{data, context}, this, changeQuickRedirect, false, 17562).isSupported) {
            return;
        }
        // getComments_count() is the total count, which can be larger than this list.
        List<DetailComment> list = data.getComments();
        if (list == null || list.isEmpty()) {
            replyContainer.setVisibility(View.GONE);
        } else {
            replyContainer.setVisibility(View.VISIBLE);
            int count = list.size() > 3 ? 3 : list.size();
            int i = 0;
            for (; i < count; i++) {
                SpannableStringBuilder spannable = buildReplySpannable(list.get(i));
                hotReplyViews[i].setText(spannable);
                hotReplyViews[i].setOnClickListener(criticalClickListener);
            }
            for (int j = 0; j < hotReplyViews.length; j++) {
                if (i - 1 >= j) {
                    hotReplyViews[j].setVisibility(View.VISIBLE);
                } else {
                    hotReplyViews[j].setVisibility(View.GONE);
                }
            }

            // The total line appears only when the total exceeds the three lines shown; 10 replies
            // show a total of 10.
            if (data.getComments_count() > 3) {
                bindReplyCount(data.getComments_count(), context);
            } else {
                moreReplyText.setVisibility(View.GONE);
            }
        }
        // isShowReplyList forces the total line, and bindReplyCount also makes the container
        // visible, so it shows even when the list is empty.
        if (data.isShowReplyList()) {
            bindReplyCount(data.getComments_count(), context);
        }
    }

    /**
     * count fills the format string; the arrow needs explicit 12dp bounds because
     * setCompoundDrawables draws each drawable with its own bounds.
     */
    private void bindReplyCount(int count, Context context) {
        if (PatchProxy.proxy(new Object[]{count, context}, this, changeQuickRedirect, false, 17573).isSupported) {
            return;
        }
        moreReplyText.setText(String.format(this.context.getString(R.string.widget_total_reply_count_format), count));
        Drawable drawable = WidgetUtil.getDrawable(R.drawable.d_ic_sys_smallarrow, R.color.D_B70);
        if (drawable != null) {
            drawable.setBounds(0, 0, UIUtils.dip2px(12, context), UIUtils.dip2px(12, context));
            moreReplyText.setCompoundDrawables(null, null, drawable, null);
        }
        replyContainer.setVisibility(View.VISIBLE);
        moreReplyText.setVisibility(View.VISIBLE);
    }

    /**
     * Text order: name, relation label, then the reply word and the replied-to name when there is
     * one, then " : ", an image marker when the reply has attachments, and finally its reply
     * content or, when that is empty, its text. applyReplySpans relies on this order for its
     * offsets.
     */
    private SpannableStringBuilder buildReplySpannable(DetailComment detailComment) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{detailComment}, this, changeQuickRedirect, false, 17572);
        if (proxy.isSupported) {
            return (SpannableStringBuilder) proxy.result;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //极友标签
        String relation = "";
        if (detailComment.relation == 2) {
            relation = context.getString(R.string.widget_good_friend);
        } else if (TextUtils2.isNonEmptyEqual(detailComment.getUid(), ownerUid)) {
            relation = context.getString(R.string.widget_own);
        } else if (detailComment.relation == 1) {
            relation = context.getString(R.string.widget_followed_user);
        }
        //回复
        builder.append(detailComment.getUname());
        builder.append(relation);
        String reply = context.getString(R.string.widget_base_comment_reply);
        if (!TextUtils.isEmpty(detailComment.getReplyedName())) {
            builder.append(reply);
            builder.append(detailComment.getReplyedName());
        }
        builder.append(" : ");
        //图片评论标识
        if (detailComment.getMulti() != null && !detailComment.getMulti().isEmpty()) {
            builder.append(Html.fromHtml(context.getString(R.string.widget_img_content_format)));
        }
        if (!TextUtils.isEmpty(detailComment.getReplyCotent())) {
            builder.append(detailComment.getReplyCotent());
        } else {
            builder.append(detailComment.getContent());
        }
        applyReplySpans(builder, detailComment, relation.length(), reply.length());
        return builder;
    }

    /**
     * Offsets follow buildReplySpannable's order. Example: name "Ann", no relation (length 0), a
     * reply word of length 2 and replied name "Bo" give name spans over 0 to 3, an empty relation
     * span at 3, and replied-name spans over 5 to 7.
     */
    private void applyReplySpans(SpannableStringBuilder builder, DetailComment detailComment, int lenRelation, int lenReply) {
        if (PatchProxy.proxy(new Object[]{builder, detailComment, lenRelation, lenReply}, this, changeQuickRedirect, false, 17547).isSupported) {
            return;
        }
        builder.setSpan(new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 17528).isSupported) {
                    return;
                }
                // Tapping the name opens that reply's author, then sets the entrance to
                // "detail_comment_reply".
                CMC.getService(IUserService.class).goPerson(BaseViewComment.this.context, detailComment.getUid());
                EntranceManager.getInstance().setEntrance("detail_comment_reply");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 17529).isSupported) {
                    return;
                }
                super.updateDrawState(ds);
                // Removes the underline that the base ClickableSpan draws.
                ds.setUnderlineText(false);
            }
        }, 0, detailComment.getUname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        RoundedBackgroundSpan backgroundSpan = new RoundedBackgroundSpan(ContextCompat.getColor(context, R.color.D_MidGray),
                ContextCompat.getColor(context, R.color.D_Gray), UIUtils.dip2px(11, context));
        backgroundSpan.setStartSpace(UIUtils.dip2px(4, context));
        // INCLUSIVE_INCLUSIVE lets the label span grow when text is inserted at either edge; the
        // rounded background has a 4dp start space.
        builder.setSpan(backgroundSpan, detailComment.getUname().length(), detailComment.getUname().length() + lenRelation, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.D_B60)),
                0, detailComment.getUname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(detailComment.getReplyedName())) {
            int replyStart = detailComment.getUname().length() + lenRelation + lenReply;
            int replyEnd = replyStart + detailComment.getReplyedName().length();
            builder.setSpan(new ClickableSpan() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View widget) {
                    if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 17530).isSupported) {
                        return;
                    }
                    // The replied-to user's uid is found by matching the replied name against the
                    // at-users list; the first match wins, and nothing happens when no name
                    // matches.
                    String uid = "";
                    for (AtUser atUser : detailComment.getAt_users()) {
                        if (TextUtils2.isNonEmptyEqual(detailComment.getReplyedName(), atUser.getUname())) {
                            uid = atUser.getUid();
                            break;
                        }
                    }
                    if (!TextUtils2.isNullOrEmpty(uid)) {
                        CMC.getService(IUserService.class).goPerson(BaseViewComment.this.context, uid);
                        EntranceManager.getInstance().setEntrance("detail_comment_reply");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 17531).isSupported) {
                        return;
                    }
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, replyStart, replyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.D_B60)), replyStart, replyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public void bindLikeState(DetailComment comment) {
        if (PatchProxy.proxy(new Object[]{comment}, this, changeQuickRedirect, false, 17582).isSupported) {
            return;
        }
        // A count of 0 shows the plain gray icon and a text label instead of "0", even when
        // isUser_liked is true; a positive count shows the active icon untinted when liked, or the
        // gray-tinted plain icon when not.
        if (comment.getLike_count() > 0) {
            if (comment.isUser_liked()) {
                praiseIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like_active));
                ImageViewCompat.setImageTintList(praiseIcon, null);
            } else {
                praiseIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like));
                ImageViewCompat.setImageTintList(praiseIcon,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.D_Gray)));
            }
            praiseCountText.setText(String.valueOf(comment.getLike_count()));
        } else {
            praiseIcon.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like));
            ImageViewCompat.setImageTintList(praiseIcon,
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.D_Gray)));
            praiseCountText.setText(context.getString(R.string.widget_good));
        }
    }

    private void showDeleteDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17540).isSupported) {
            return;
        }
        // Confirming deletes at once through deleteComment3; cancel just closes the dialog.
        new ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.widget_confirm_to_delete))
                .setActionString(context.getString(R.string.widget_dialog_delete))
                .setCancelString(context.getString(R.string.widget_dialog_cancel))
                .setActionClickListener(this::onDeleteConfirmed)
                .create().safeShow();
    }

    private void onDeleteConfirmed(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17546).isSupported) {
            return;
        }
        deleteComment3();
    }

    /**
     * Opens the block confirmation; the block itself runs only from that dialog's action.
     */
    private void onBlockConfirmed(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17569).isSupported) {
            return;
        }
        showBlockDialog();
    }

    public void showMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17551).isSupported) {
            return;
        }
        // Listeners are built up front and handed to whichever menu applies; each menu adds only
        // some of them.
        View.OnClickListener block = this::onBlockConfirmed;
        View.OnClickListener report = this::onReportClick;
        View.OnClickListener delete = this::onDeleteClick;
        View.OnClickListener reply = this::onReplyClick;
        View.OnClickListener copy = this::onCopyClick;
        String uid = item.detailComment.getUid();
        // With no user name no menu opens and the reply-dialog callback does not fire.
        if (TextUtils.isEmpty(item.detailComment.getUname())) {
            return;
        }
        // Names of 7 or more characters are cut to their first 7 plus "...": "Alexandra" becomes
        // "Alexand...", and a name of exactly 7 characters also gains "...".
        String nickname = item.detailComment.getUname().length() >= 7 ? item.detailComment.getUname().substring(0, 7) + "..." : item.detailComment.getUname();
        // First match wins: own comment gives reply, copy and delete; signed-in user equal to
        // ownerUid adds block and report; equal to replyOwnerUid gives reply, copy, report and
        // delete; anyone else gets reply, copy and report.
        if (TextUtils2.isNonEmptyEqual(uid, SessionManager.getInstance().getUserSession().getUid())) {
            showAuthorMenu(reply, delete, copy);
        } else if (TextUtils2.isNonEmptyEqual(ownerUid, SessionManager.getInstance().getUserSession().getUid())) {
            showBlockableMenu(delete, reply, report, copy, block, nickname);
        } else if (TextUtils2.isNonEmptyEqual(replyOwnerUid, SessionManager.getInstance().getUserSession().getUid())) {
            showOwnerMenu(delete, reply, report, copy, block, nickname);
        } else {
            showNonAuthorMenu(reply, report, copy, block, nickname);
        }
        if (replyDialogListener != null) {
            replyDialogListener.onReplyDialogShow();
        }
    }

    private void onReportClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17561).isSupported) {
            return;
        }
        reportComment();
    }

    private void onDeleteClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17583).isSupported) {
            return;
        }
        showDeleteDialog();
    }

    private void onReplyClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17574).isSupported) {
            return;
        }
        doReply();
    }

    private void onCopyClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17557).isSupported) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the stored content with <br> turned back into newlines; only that exact form is
        // replaced.
        String content = item.detailComment.getContent().replaceAll("<br>", "\n");
        ClipData clipData = ClipData.newPlainText("comment", content);
        copyToClipboard(cmb, clipData);
        // The toast shows whether or not copyToClipboard wrote anything.
        MyToast.show(context, context.getString(R.string.copy_complate));
    }

    public void showNonAuthorMenu(View.OnClickListener reply, View.OnClickListener report, View.OnClickListener copy, View.OnClickListener block, String nick) {
        if (PatchProxy.proxy(new Object[]{reply, report, copy, block, nick}, this, changeQuickRedirect, false, 17555).isSupported) {
            return;
        }
        new ListDialog
                .Builder(context)
                .addItem(context.getString(R.string.widget_dialog_reply), reply)
                .addItem(context.getString(R.string.widget_copy_paste), copy)
                .addItem(context.getString(R.string.report), report)
                .create().safeShow();
    }

    private void showOwnerMenu(View.OnClickListener delete, View.OnClickListener reply, View.OnClickListener report, View.OnClickListener copy, View.OnClickListener block, String nick) {
        if (PatchProxy.proxy(new Object[]{delete, reply, report, copy, block, nick}, this, changeQuickRedirect, false, 17556).isSupported) {
            return;
        }
        new ListDialog
                .Builder(context)
                .addItem(context.getString(R.string.widget_dialog_reply), reply)
                .addItem(context.getString(R.string.widget_copy_paste), copy)
                .addItem(context.getString(R.string.report), report)
                .addItem(context.getString(R.string.widget_dialog_delete), delete)
                .create().safeShow();
    }

    private void showBlockableMenu(View.OnClickListener delete, View.OnClickListener reply, View.OnClickListener report, View.OnClickListener copy, View.OnClickListener block, String nick) {
        if (PatchProxy.proxy(new Object[]{delete, reply, report, copy, block, nick}, this, changeQuickRedirect, false, 17543).isSupported) {
            return;
        }
        new ListDialog
                .Builder(context)
                .addItem(context.getString(R.string.widget_dialog_reply), reply)
                .addItem(context.getString(R.string.widget_copy_paste), copy)
                .addItem(String.format(context.getString(R.string.widget_block_list_in), nick), block)
                .addItem(context.getString(R.string.report), report)
                .addItem(context.getString(R.string.widget_dialog_delete), delete)
                .create().safeShow();
    }

    public void showAuthorMenu(View.OnClickListener reply, View.OnClickListener delete, View.OnClickListener copy) {
        if (PatchProxy.proxy(new Object[]{reply, delete, copy}, this, changeQuickRedirect, false, 17541).isSupported) {
            return;
        }
        new ListDialog
                .Builder(context)
                .addItem(context.getString(R.string.widget_dialog_reply), reply)
                .addItem(context.getString(R.string.widget_copy_paste), copy)
                .addItem(context.getString(R.string.widget_dialog_delete), delete)
                .create().safeShow();
    }

    public void deleteComment3() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17552).isSupported) {
            return;
        }
        // onErrorMessage marks the comment deleted and posts three events on the default EventBus,
        // keyed by item id and by position, so lists holding this comment can update; onNetError
        // does nothing, so the row stays after a network failure.
        CMC.getService(IItemService.class).deleteComment(item.itemId, item.detailComment.getId(), new CommentErrorCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onErrorMessage(String message) {
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 17532).isSupported) {
                    return;
                }
                item.detailComment.setIs_delete(true);
                EventBus.getDefault().post(new ItemComment(item.itemId, item.detailComment));
                EventBus.getDefault().post(new ItemCommentPayload(item.itemId, item.detailComment));
                EventBus.getDefault().post(new PositionedComment(item.position, item.detailComment));
            }

            @Override
            public void onNetError(BCYNetError error) {

            }
        });

    }

    private void showBlockDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17578).isSupported) {
            return;
        }
        // Blocking runs only after the user confirms.
        new ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.widget_enter_block_list))
                .setTitleString(context.getString(R.string.widget_confirm_block))
                .setActionString(context.getString(R.string.confirm))
                .setCancelString(context.getString(R.string.widget_dialog_cancel))
                .setActionClickListener(this::blockUser3)
                .create().safeShow();
    }

    private void blockUser3(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17581).isSupported) {
            return;
        }
        // Blocks the comment's author, passing this holder as the track handler.
        CMC.getService(IUserService.class).blockUser(item.detailComment.getUid(), this);
    }

    public void reportComment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17568).isSupported) {
            return;
        }
        // App mode 2 shows a toast and returns before any report page opens.
        if (CMC.getService(IUserService.class).getAppMode() == 2) {
            MyToast.show(context.getString(R.string.widget_close_base_mode_first));
            return;
        }
        // The comment author's uid goes in twice, and isHost sends 2 instead of 1.
        CMC.getService(IItemService.class).goItemReport(context, item.itemId, item.itemType, item.detailComment.getUid(),
                item.isHost ? 2 : 1, item.detailComment.getId(), null, item.detailComment.getUid(), null, null);
    }

    /**
     * The Checkpoint annotation with value "login" and force set marks this entry for the login
     * check; editComment also checks the session itself.
     */
    @Checkpoint(force = true, value = "login")
    public void doReply() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17570).isSupported) {
            return;
        }
        // Passes a null join point, which editComment does not read.
        BaseViewComment.editComment(this, null);
    }

    //已登录进入回复编辑页，未登录跳转登录页
    final static void editComment(BaseViewComment bcy, org.aspectj.lang.JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{bcy, joinPoint}, null, changeQuickRedirect, true, 17576).isSupported) {
            return;
        }
        // Logged in: opens the edit page for a reply (comment type 2) to this comment with request
        // code 200, so the Activity gets the result under that code. Logged out: opens the login
        // page with the source "comment". bcy.context must be an Activity, or the cast throws.
        if (SessionManager.getInstance().isLogin()) {
            EditCommentParam param = new EditCommentParam();
            param.setCommentType(2);
            param.setUserName(bcy.item.detailComment.getUname());
            param.setCommentId(bcy.item.detailComment.getId());
            param.setCommentAuthorId(bcy.item.detailComment.getUid());
            param.setCommentPositon(bcy.item.position);
            param.setItemType(bcy.item.itemType);
            param.setItemUid(bcy.item.itemUid);
            param.setItemId(bcy.item.itemId);
            // setItemUid runs twice; ownerUid, set second, is the value the param carries.
            param.setItemUid(bcy.ownerUid);
            param.setRelation(bcy.item.detailComment.relation);
            CMC.getService(IItemService.class).goCommentEditActivity(((Activity) bcy.context), param, 200);
        } else {
            CMC.getService(IAccountService.class).goLoginPage(bcy.context, "comment");
        }
    }

    public boolean isReplyEnabled() {
        return false;
    }

    /**
     * Taps during the like animation are ignored; otherwise the current liked flag picks like or
     * unlike, and the flag itself is not changed here.
     */
    private void onPraiseToggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17580).isSupported) {
            return;
        }
        if (animating) {
            return;
        }
        if (!item.detailComment.isUser_liked()) {
            likeComment2();
        } else {
            cancelLikeComment2();
        }
    }

    /**
     * onAnimationStart sets animating, rebinds the like state and hides the static icon under the
     * Lottie view; end and cancel both undo this, re-enable the praise control, hide the Lottie
     * view and detach the listener.
     */
    private Animator.AnimatorListener createAnimatorListener() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17549);
        if (proxy.isSupported) {
            return (Animator.AnimatorListener) proxy.result;
        }
        return new Animator.AnimatorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 17534).isSupported) {
                    return;
                }
                animating = true;
                bindLikeState(item.detailComment);
                praiseIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 17535).isSupported) {
                    return;
                }
                praiseIcon.setVisibility(View.VISIBLE);
                setPraiseClickable(true);
                animating = false;
                praiseLottie.setVisibility(View.GONE);
                praiseLottie.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 17533).isSupported) {
                    return;
                }
                praiseIcon.setVisibility(View.VISIBLE);
                setPraiseClickable(true);
                animating = false;
                praiseLottie.setVisibility(View.GONE);
                praiseLottie.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    public void likeComment2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17560).isSupported) {
            return;
        }
        TrackHandlerWrapper handler = new TrackHandlerWrapper(this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 17536).isSupported) {
                    return;
                }
                // The like's track event gets the comment id, the author id and is_hot_comment set
                // to "0".
                event.addParams("comment_id", item.detailComment.getId());
                event.addParams("comment_author_id", item.detailComment.getUid());
                event.addParams("is_hot_comment", "0");
            }
        };
        CMC.getService(IItemService.class).likeComment(context, item.itemId, item.detailComment.getId(), handler);
    }

    public void cancelLikeComment2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17558).isSupported) {
            return;
        }
        CMC.getService(IItemService.class).cancelLikeComment(context, item.itemId, item.detailComment.getId());
    }

    private DefCriticalClickListener createClickListener() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17548);
        if (proxy.isSupported) {
            return (DefCriticalClickListener) proxy.result;
        }
        return new DefCriticalClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSafeClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17537).isSupported) {
                    return;
                }
                // Dispatch by id: the reply entry replies; avatar or name opens the profile with
                // entrance "detail_comment"; praise count or container toggles the like; the reply
                // icon replies; the reply container or any reply line opens the reply detail page,
                // which needs context to be an Activity.
                int id = view.getId();
                if (id == R.id.comments_container) {
                    doReply();
                } else if (id == R.id.avatar || id == R.id.comment_name_tv) {
                    if (CMC.getService(IUserService.class) != null) {
                        EntranceManager.getInstance().setEntrance("detail_comment");
                        CMC.getService(IUserService.class).goPerson(context, item.detailComment.getUid());
                    }
                } else if (id == R.id.comment_praise_num_tv || id == R.id.comment_praise_container) {
                    // Disabled before toggling; setPraiseClickable(true) from the animator
                    // listener or from refreshLikeState turns it back on.
                    setPraiseClickable(false);
                    onPraiseToggle();
                } else if (id == R.id.comment_reply_iv) {
                    doReply();
                } else if (id == R.id.ll_reply_container || id == R.id.comment_one
                        || id == R.id.comment_two || id == R.id.comment_three) {
                    CMC.getService(IItemService.class).goDetailCommentForResult(
                            (Activity) context, item.detailComment.getId(),
                            item.detailComment.getUid(), false, item.position,
                            item.itemId, item.itemType, item.itemUid
                    );
                }
            }

        };
    }

    public void setPraiseClickable(boolean clickable) {
        if (PatchProxy.proxy(new Object[]{new Byte(clickable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17566).isSupported) {
            return;
        }
        // Sets praiseIcon's clickable flag; passing true also clears animating, so the next tap
        // can toggle again.
        praiseIcon.setClickable(clickable);
        // Clears animating only when the control becomes clickable again.
        if (clickable) {
            animating = false;
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 17559).isSupported) {
            return;
        }
        // Needs bind() first, since item is read directly. Relationship follows the header's
        // order: "friend" for relation 2, "host" when the author equals ownerUid, "follow" for
        // relation 1, and no parameter otherwise.
        event.addParams("item_id", item.itemId);
        event.addParams("item_type", item.itemType);
        event.addParams("comment_author_id", item.detailComment == null ? null : item.detailComment.getUid());
        if (item.detailComment.relation == 2) {
            event.addParams("relationship", "friend");
        } else if (TextUtils2.isNonEmptyEqual(item.detailComment.getUid(), ownerUid)) {
            event.addParams("relationship", "host");
        } else if (item.detailComment.relation == 1) {
            event.addParams("relationship", "follow");
        }
    }

    @Override
    public void setNextHandler(ITrackHandler nextHandler) {
        this.nextHandler = nextHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextHandler;
    }

    //隐私合规检查拦截时不写入剪贴板
    private static void copyToClipboard(ClipboardManager cmb, ClipData clipData) {
        if (new com.bytedance.helios.statichook.a.c()
                .a(101807, "android/content/ClipboardManager", "setPrimaryClip", cmb, new Object[]{clipData}, "void",
                        new com.bytedance.helios.statichook.a.b(false, "(Landroid/content/ClipData;)V")).a()) {
            return;
        }
        // Reached only when the check above returns false.
        cmb.setPrimaryClip(clipData);
    }

}
