/*
 * Binds one DetailComment into a list-row view: author avatar, name and relation label,
 * HTML-derived content, an optional first image, the like state, up to three inline replies and
 * role tags, then routes taps on those views through one SafeClickListener. bind must run before
 * anything else, since it stores the comment, context, position and item fields that the menus,
 * like toggle, reply, report and delete paths all read later; setAuthorInfo supplies the
 * item-author and current-user ids used for relation labels and menu choice. Deleting is guarded
 * by isBusy and reports success through a broadcast and two EventBus events, while
 * playLikeAnimation runs a Lottie animation whose listener flips isLikeAnimating and restores the
 * praise icon. As a track handler the row adds item and relationship parameters to events passed
 * along its chain. Most methods first ask PatchProxy whether a redirect is registered for their
 * index and, if so, dispatch there and skip their own body.
 */
package com.calvito.bcywebview.biz.detail.comment;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.base.broadcast.BroadcastBus;
import com.calvito.bcywebview.base.view.dialog.action.ActionDialogBuilder;
import com.calvito.bcywebview.biz.comment.PositionedComment;
import com.calvito.bcywebview.biz.detail.EditActivity;
import com.calvito.bcywebview.biz.detail.comment.event.CommentDeletedEvent;
import com.calvito.bcywebview.biz.detail.comment.event.CommentPicClickEvent;
import com.calvito.bcywebview.biz.report.ReportActivity;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.animation.BcyLottieAnimationView;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarBadgeHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.badge.BadgeView;
import com.garnomex.commonbiz.dialog.alert.AlertDialogBuilder;
import com.garnomex.commonbiz.dialog.menu.MenuDialogBuilder;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.service.comment.ServiceLocatorKey;
import com.garnomex.commonbiz.service.event.comment.CommentRemovedEvent;
import com.garnomex.commonbiz.service.user.service.LoginService;
import com.garnomex.commonbiz.service.user.service.UserService;
import com.garnomex.commonbiz.span.RoundBackgroundSpan;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.text.TouchableMovementMethod;
import com.garnomex.design.util.DrawableHelper;
import com.garnomex.imageloader.ImageLoader;
import com.garnomex.lib.base.checker.Checkpoint;
import com.garnomex.lib.base.checker.aspect.CheckpointAspect;
import com.garnomex.lib.base.listener.click.SafeClickListener;
import com.garnomex.lib.base.track.EntranceRecorder;
import com.garnomex.lib.base.track.SimpleTrackHandler;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.TrackHandler;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.DimenUtils;
import com.garnomex.lib.cmc.CMC;
import com.alvabex.touchtileimageview.PullDownToDismissStyle;
import com.alvabex.touchtileimageview.TransitionViewProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends SimpleTrackHandler so the row can sit in a track-event chain: the constructor links it
 * to the given next handler, and handleTrackEvent adds this row's item and relationship fields to
 * each event.
 */
public class BaseViewComment extends SimpleTrackHandler {
    /**
     * Passed to every PatchProxy.isSupport check in this class together with a per-method index;
     * each anonymous class below declares its own field of the same name, which shadows this one
     * inside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Width-to-height boundary used by bindPicture: images at or below it are sized from a fixed
     * 160dp height, wider ones from half the screen width.
     */
    private static final double portraitRatioLimit = 1.33d;
    protected Context context;
    protected View itemView;
    /**
     * Set while a delete request is in flight and cleared in both delete callbacks; the delete,
     * reply and delete-confirm paths return early while it is set.
     */
    protected boolean isBusy;
    protected AvatarView avatarView;
    private BadgeView badgeView;
    protected TextView timeView;
    protected TextView nameView;
    protected TextView contentView;
    protected ImageView praiseIcon;
    protected TextView praiseNumView;
    protected View replyIcon;
    protected BcyImageView picView;
    protected TagView rolesView;
    protected LinearLayout replyContainer;
    protected BcyLottieAnimationView praiseLottie;
    /**
     * Recreated on every bind with that bind's item id, so deleteComment always targets the item
     * of the most recent bind.
     */
    protected CommentPresenter presenter;
    protected DetailComment comment;
    /**
     * Position captured at bind; it is passed to the reply editor and the detail page and carried
     * in the delete broadcast.
     */
    protected int commentPos;
    protected String itemType;
    protected String sourceUid;
    protected String itemId;
    protected String itemAuthorUid;
    protected String currentUserUid;
    /**
     * Decides the report value passed as "valueone": 3 when set, 1 otherwise.
     */
    protected boolean isSpecialType;
    /**
     * Exactly three reply slots, filled in index order by bindReplies; replies beyond the third
     * are only reflected in the total shown by the "more" line.
     */
    private TextView[] replyViews;
    private TextView moreCommentView;
    private TextView relationView;
    /**
     * True from onAnimationStart until the animation ends or is cancelled, or until
     * setLikeClickable runs; toggleLike ignores taps while it is true.
     */
    private boolean isLikeAnimating;
    /**
     * Created lazily once and reused; it removes itself from the Lottie view at the end of each
     * run, so playing again attaches it only once per run.
     */
    private Animator.AnimatorListener likeAnimatorListener;
    /**
     * One listener shared by the row, avatar, name, praise, reply and reply-container views;
     * onSafeClick tells them apart by view id.
     */
    private SafeClickListener clickListener;
    private ConstraintLayout containerLayout;

    /**
     * Links the next track handler first, then looks up every child view once; later bind steps
     * dereference these fields directly, so the inflated layout must contain each id used here.
     */
    public BaseViewComment(View view, TrackHandler handler) {
        setNextHandler(handler);
        itemView = view;
        avatarView = (AvatarView) view.findViewById(R.id.avatar);
        badgeView = (BadgeView) view.findViewById(R.id.comment_badge_view);
        timeView = (TextView) view.findViewById(R.id.comment_time_tv);
        nameView = (TextView) view.findViewById(R.id.comment_name_tv);
        contentView = (TextView) view.findViewById(R.id.comment_content_tv);
        praiseIcon = (ImageView) view.findViewById(R.id.comment_praice_iv);
        praiseNumView = (TextView) view.findViewById(R.id.comment_praise_num_tv);
        replyIcon = (View) view.findViewById(R.id.comment_reply_iv);
        picView = (BcyImageView) view.findViewById(R.id.comment_pic);
        rolesView = (TagView) view.findViewById(R.id.roles_line);
        containerLayout = (ConstraintLayout) view.findViewById(R.id.comment_container);

        replyContainer = (LinearLayout) view.findViewById(R.id.ll_reply_container);
        // Index order maps to comment_one, comment_two and comment_three; bindReplies fills and
        // hides slots by this index.
        replyViews = new TextView[3];
        replyViews[0] = (TextView) view.findViewById(R.id.comment_one);
        replyViews[1] = (TextView) view.findViewById(R.id.comment_two);
        replyViews[2] = (TextView) view.findViewById(R.id.comment_three);
        moreCommentView = (TextView) view.findViewById(R.id.more_comment);

        praiseLottie=view.findViewById(R.id.comment_praise_lottie);
        relationView = view.findViewById(R.id.comment_relationship);
    }


    /**
     * Must run before any click, menu, like or delete handling, because those read the fields
     * stored here. With a null context or comment it returns without touching anything, so the
     * previous binding stays on screen. isSpanable goes to the content parser, type becomes
     * itemType and uid becomes sourceUid.
     */
    public void bind(int commentPos, DetailComment comment, Context context, boolean isSpanable, String type, String itemId, String uid, boolean isSpecialType) {
        if (PatchProxy.isSupport(new Object[]{new Integer(commentPos), comment, context, new Byte(isSpanable ? (byte) 1 : (byte) 0), type, itemId, uid, new Byte(isSpecialType ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1441, new Class[]{Integer.TYPE, DetailComment.class, Context.class, Boolean.TYPE, String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(commentPos), comment, context, new Byte(isSpanable ? (byte) 1 : (byte) 0), type, itemId, uid, new Byte(isSpecialType ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1441, new Class[]{Integer.TYPE, DetailComment.class, Context.class, Boolean.TYPE, String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (context == null || comment == null) return;

        // A new presenter per bind means a recycled row never deletes against the item id of a
        // previous comment.
        presenter = new CommentPresenter(context, itemId);

        // The fields are stored before the bind steps because bindUserInfo reads this.comment and
        // this.context rather than its arguments.
        this.commentPos = commentPos;
        this.comment = comment;
        this.context = context;
        this.isSpecialType = isSpecialType;
        this.itemId = itemId;
        this.itemType = type;
        this.sourceUid = uid;
        // Each bind step sets both the content and the visibility of its views, so a recycled row
        // reflects this comment rather than the one bound before.
        bindUserInfo(comment);
        bindContent(comment, context, isSpanable);
        bindPicture(comment, context);
        bindLikeState(comment);
        bindReplies(comment, context);
        bindTags(comment);
        // bindReplies above used the previous value of clickListener for the reply slots (null on
        // the first bind); the loop below replaces those with this fresh listener.
        clickListener = createClickListener();
        itemView.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        praiseIcon.setOnClickListener(clickListener);
        praiseNumView.setOnClickListener(clickListener);
        replyIcon.setOnClickListener(clickListener);
        replyContainer.setOnClickListener(clickListener);

        for (TextView replyView : replyViews) {
            replyView.setOnClickListener(clickListener);
        }
        // Any tag tap opens the comment author's page, whichever tag was tapped.
        rolesView.setTagViewClick(this::onTagClick);
        nameView.requestLayout();
    }

    /**
     * Does nothing when UserService is not registered or before the first bind has stored a
     * comment.
     */
    final void onTagClick(TagDetail detail) {
        if (CMC.getService(UserService.class) != null && comment != null) {
            CMC.getService(UserService.class).openUserPage(context, comment.getUid());
        }
    }

    /**
     * Should be called before bind: bindUserInfo compares the comment uid with itemAuthorUid when
     * it picks the relation label. currentUserUid is compared with the session uid in showMenu to
     * choose the manager menu.
     */
    public void setAuthorInfo(String userUid, String currentUserUid) {
        this.itemAuthorUid = userUid;
        this.currentUserUid = currentUserUid;
    }

    /**
     * Notified right after showMenu has shown one of its four menus.
     */
    public interface OnMenuShowListener {
        void onMenuShow();
    }

    private OnMenuShowListener menuListener;

    public void setOnMenuShowListener(OnMenuShowListener listener) {
        menuListener = listener;
    }

    /**
     * Shows the Lottie view over the praise icon and plays it at 1.5x speed. Giving the overlay a
     * click listener makes it clickable, so it consumes taps during the animation instead of
     * letting them reach the views beneath.
     */
    public void playLikeAnimation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1442, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1442, new Class[0], Void.TYPE);
            return;
        }

        praiseLottie.setVisibility(View.VISIBLE);
        if (likeAnimatorListener == null) {
            likeAnimatorListener = this.createLikeAnimatorListener();
        }
        praiseLottie.setOnClickListener(BaseViewComment::onNoOpClick);
        // The listener detaches itself when the run ends or is cancelled, so adding it here on
        // every play keeps exactly one attached per run.
        praiseLottie.addAnimatorListener(likeAnimatorListener);
        praiseLottie.setSpeed(1.5f);
        praiseLottie.playAnimation();
    }

    /**
     * Re-reads the like fields of the bound comment and re-enables the praise icon; through
     * setLikeClickable it also clears isLikeAnimating.
     */
    public void updateLikeStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1443, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1443, new Class[0], Void.TYPE);
            return;
        }
        bindLikeState(comment);
        setLikeClickable(true);
    }

    /**
     * Only the first attachment is shown, and only when it has a non-empty path and its type is
     * "image"; otherwise the picture view is hidden. The size goes through a ConstraintSet on the
     * container so the constraint layout keeps it on the next layout pass.
     */
    private void bindPicture(DetailComment comment, Context context) {
        if (PatchProxy.isSupport(new Object[]{comment, context}, this, changeQuickRedirect, false, 1444, new Class[]{DetailComment.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment, context}, this, changeQuickRedirect, false, 1444, new Class[]{DetailComment.class, Context.class}, Void.TYPE);
            return;
        }
        if (comment.getMulti() != null && !comment.getMulti().isEmpty()
                && !TextUtils.isEmpty(comment.getMulti().get(0).getPath())
                && StringUtils2.isEqual(comment.getMulti().get(0).getType(), "image")) {
            double ratio = 1.0;
            if (CollectionUtils.notEmpty(comment.getMulti())){
                ratio = comment.getMulti().get(0).getRatio();
            }
            ConstraintSet set = new ConstraintSet();
            set.clone(containerLayout);
            int picHeight;
            int picWidth;
            // A ratio of zero or below falls back to a 160dp square.
            if (ratio <= 0) {
                picHeight = DimenUtils.dip2px(160, context);
                picWidth = DimenUtils.dip2px(160, context);
            } else if (ratio <= portraitRatioLimit) {
                // Tall or near-square images get a fixed 160dp height and a scaled width; for
                // example, ratio 0.75 with 160dp at 480px gives a picture 360px wide and 480px
                // tall.
                picHeight = DimenUtils.dip2px(160, context);
                picWidth = (int) (picHeight * ratio);
            } else {
                // Wide images get half the screen width and a scaled height; for example, a 1080px
                // screen and ratio 2.0 give 540 by 270px, with the int cast dropping any fraction.
                picWidth = DimenUtils.getScreenWidth(context) /2;
                picHeight = (int) (picWidth / ratio);
            }


            set.constrainWidth(R.id.comment_pic, picWidth);
            set.constrainHeight(R.id.comment_pic,picHeight);
            // Visibility is set inside the set because applyTo writes back the visibility captured
            // by clone, which may still be GONE from a previous bind.
            set.setVisibility(R.id.comment_pic, View.VISIBLE);
            set.applyTo(containerLayout);
            // Loads the display path; a tap on the picture opens the gallery with getOrigin
            // instead.
            ImageLoader.getInstance().displayImage(comment.getMulti().get(0).getPath(), picView);
            // The lambda captures this comment and context, so a later bind replaces it with one
            // for the new comment.
            picView.setOnClickListener(view -> onPicClick(comment, context, view));
        } else {
            picView.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the gallery with a single picture, the original of the first attachment, using the
     * transition-and-scale pull-down style and a 200 ms duration. picView is then published
     * through GalleryActivity's static viewProvider, which keeps a reference to this row's image
     * view until it is replaced, and CommentPicClickEvent is posted on the default EventBus.
     */
    final void onPicClick(DetailComment comment, Context context, View v) {
        ArrayList<ViewPicModel> list=new ArrayList<>();
        list.add(new ViewPicModel.Builder().setUrl(comment.getMulti().get(0).getOrigin()).build());
        GalleryActivity.start(context, new GalleryConfig.Builder().setPics(list).setPullDownStyle(PullDownToDismissStyle.TransitionAndScale).setDuration(200l).build());
        GalleryActivity.viewProvider = new TransitionViewProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public View getView(Object item) {
                return picView;
            }
        };
        EventBus.getDefault().post(new CommentPicClickEvent());
    }

    /**
     * Converts each Utags entry into a TagDetail holding only the tag name; with no tags the
     * TagView is hidden.
     */
    private void bindTags(DetailComment comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 1445, new Class[]{DetailComment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 1445, new Class[]{DetailComment.class}, Void.TYPE);
            return;
        }
        if (comment.getUtags() != null && !comment.getUtags().isEmpty()) {
            rolesView.setVisibility(View.VISIBLE);
            List<TagDetail> list = new ArrayList<>();
            for (Utags tags : comment.getUtags()) {
                TagDetail detail = new TagDetail();
                detail.setTag_name(tags.getUt_name());
                list.add(detail);
            }
            rolesView.setTlist(list);
            // 处理time的约束
            ConstraintSet set = new ConstraintSet();
            set.clone(containerLayout);
            // With tags shown the time text gets a 4dp start margin; the branch below resets it to
            // 0 so a recycled row without tags loses the old margin.
            set.setMargin(R.id.comment_time_tv, ConstraintSet.START, DimenUtils.dip2px(4, context));
            set.applyTo(containerLayout);
        } else {
            rolesView.setVisibility(View.GONE);
            // 处理time的约束
            ConstraintSet set = new ConstraintSet();
            set.clone(containerLayout);
            set.setMargin(R.id.comment_time_tv, ConstraintSet.START, DimenUtils.dip2px(0, context));
            set.applyTo(containerLayout);
        }
    }

    /**
     * Sets a plain-text version at once, then starts HtmlParseTask, whose result replaces that
     * text through onContentParsed.
     */
    private void bindContent(DetailComment comment, Context context, boolean isSpanable) {
        if (PatchProxy.isSupport(new Object[]{comment, context, new Byte(isSpanable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1446, new Class[]{DetailComment.class, Context.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment, context, new Byte(isSpanable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1446, new Class[]{DetailComment.class, Context.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        String text;
        // Newlines become <br /> before Html.fromHtml because it treats raw newlines as spaces;
        // type 2 comments show the replied-to text in front of their own content.
        if (comment.getType() != 2) {
            text = Html.fromHtml(comment.getContent().replace("\n", "<br />")).toString();
        } else {
            text = Html.fromHtml((comment.getReplyCotent() + comment.getContent()).replace("\n", "<br />")).toString();
        }
        contentView.setText(text);

        // execute runs the task asynchronously with the plain text; the comment and isSpanable are
        // handed to it in the constructor.
        new HtmlParseTask(this.context, this::onContentParsed, comment, isSpanable).execute(text);
        // TextView.setMovementMethod switches clickable and long-clickable on, so the values read
        // here are restored afterwards to keep the row's own tap and long-press behaviour.
        boolean isClick = contentView.isClickable();
        boolean isLongClickable = contentView.isLongClickable();
        contentView.setMovementMethod(TouchableMovementMethod.INSTANCE);
        contentView.setClickable(isClick);
        contentView.setLongClickable(isLongClickable);
    }

    /**
     * Callback from HtmlParseTask; replaces the interim plain text with the parsed spannable.
     */
    final void onContentParsed(Spannable spannable) {
        contentView.setText(spannable);
    }

    /**
     * Fills the avatar, rights badge, name, formatted time and relation label of the comment
     * author.
     */
    private void bindUserInfo(DetailComment comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 1447, new Class[]{DetailComment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 1447, new Class[]{DetailComment.class}, Void.TYPE);
            return;
        }
        // An empty avatar url falls back to the default user picture.
        if (StringUtils2.isNotEmpty(comment.getAvatar())) {
            avatarView.setAvatarUrl(comment.getAvatar());
        } else {
            avatarView.setAvatarResource(R.drawable.user_pic_big);
        }
        avatarView.setValueUser(comment.isValueUser());
        AvatarBadgeHelper.bind(avatarView, badgeView, comment.getRights());

        // Empty names are set to "" explicitly so a recycled row does not keep the previous
        // author's name.
        if (!TextUtils.isEmpty(comment.getUname())) {
            nameView.setText(comment.getUname());
        } else {
            nameView.setText("");
        }
        String time = StringUtils2.formatTime(comment.getCtime());
        timeView.setText(time);
        // Label precedence is relation 2 first, then authorship of the item, then relation 1; any
        // other case hides the label. A friend who is also the item author gets the friend label.
        // Authorship depends on itemAuthorUid from setAuthorInfo.
        if (this.comment.relation == 2) {
            relationView.setVisibility(View.VISIBLE);
            relationView.setText(context.getString(R.string.good_friend));
        } else if (StringUtils2.isEqual(this.comment.getUid(), itemAuthorUid)) {
            relationView.setVisibility(View.VISIBLE);
            relationView.setText(context.getString(R.string.own));
        } else if (this.comment.relation == 1) {
            relationView.setVisibility(View.VISIBLE);
            relationView.setText(context.getString(R.string.followed_user));
        } else {
            relationView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows up to three replies plus a "more" line when the server total exceeds three; with no
     * replies the whole reply container is hidden.
     */
    public void bindReplies(DetailComment comment, Context context) {
        if (PatchProxy.isSupport(new Object[]{comment, context}, this, changeQuickRedirect, false, 1448, new Class[]{DetailComment.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment, context}, this, changeQuickRedirect, false, 1448, new Class[]{DetailComment.class, Context.class}, Void.TYPE);
            return;
        }
        List<DetailComment> comments = comment.getComments();
        if (comments != null && !comments.isEmpty()) {
            replyContainer.setVisibility(View.VISIBLE);
            // For example, 5 loaded replies give count 3, and 2 give count 2.
            int count = comments.size() > 3 ? 3 : comments.size();
            for (int i = 0; i < count; i++) {
                SpannableStringBuilder builder = buildReplyText(comments.get(i));
                replyViews[i].setText(builder);
                replyViews[i].setOnClickListener(clickListener);
            }
            // With count 2, slots 0 and 1 are shown and slot 2 hidden, since count - 1 >= i holds
            // only for i 0 and 1.
            for (int i = 0; i < replyViews.length; i++) {
                if (count - 1 >= i) {
                    replyViews[i].setVisibility(View.VISIBLE);
                } else {
                    replyViews[i].setVisibility(View.GONE);
                }
            }

            // Uses the server total getComments_count rather than the loaded list size, so 3
            // loaded replies with a total of 10 still show the "more" line formatted with 10.
            if (comment.getComments_count() > 3) {
                moreCommentView.setText(String.format(this.context.getString(R.string.total_reply_count_format), comment.getComments_count()));
                // The tinted arrow gets explicit 12dp bounds because setCompoundDrawables draws
                // with whatever bounds the drawable already has.
                Drawable arrow = DrawableHelper.getDrawable(R.drawable.d_ic_sys_smallarrow, R.color.D_B70);
                if (arrow != null) {
                    arrow.setBounds(0, 0, DimenUtils.dip2px(12, context), DimenUtils.dip2px(12, context));
                    moreCommentView.setCompoundDrawables(null, null, arrow, null);
                }
                moreCommentView.setVisibility(View.VISIBLE);
            } else {
                moreCommentView.setVisibility(View.GONE);
            }
        } else {
            replyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "name, relation label, optional reply word and replied name, ' : ', optional image
     * marker, text" and hands the piece lengths to setReplySpans, whose offsets assume exactly
     * this order.
     */
    private SpannableStringBuilder buildReplyText(DetailComment comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 1449, new Class[]{DetailComment.class}, SpannableStringBuilder.class)) {
            return (SpannableStringBuilder) PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 1449, new Class[]{DetailComment.class}, SpannableStringBuilder.class);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Same precedence as bindUserInfo; it stays empty when no relation applies, which gives
        // the label span in setReplySpans a zero length.
        String publisher = "";
        if (comment.relation == 2) {
            publisher = context.getString(R.string.good_friend);
        } else if (StringUtils2.isEqual(comment.getUid(), itemAuthorUid)) {
            publisher = context.getString(R.string.own);
        } else if (comment.relation == 1) {
            publisher = context.getString(R.string.followed_user);
        }
        builder.append(comment.getUname());
        builder.append(publisher);

        // The reply word and the replied name are appended together, only when the replied name is
        // non-empty.
        String replyStr = context.getString(R.string.base_comment_reply);
        if (!TextUtils.isEmpty(comment.getReplyedName())) {
            builder.append(replyStr);
            builder.append(comment.getReplyedName());
        }
        builder.append(" : ");

        // Any attachment, of any type, adds the HTML-formatted image marker before the text.
        if (comment.getMulti() != null && !comment.getMulti().isEmpty()) {
            builder.append(Html.fromHtml(context.getString(R.string.img_content_format)));
        }
        // The reply text takes priority over the plain content whenever it is non-empty.
        if (!TextUtils.isEmpty(comment.getReplyCotent())) {
            builder.append(comment.getReplyCotent());
        } else {
            builder.append(comment.getContent());
        }
        // replyStr's length is passed even when it was not appended; setReplySpans only uses it in
        // the branch where the replied name is non-empty, which matches when it was appended.
        setReplySpans(builder, comment, publisher.length(), replyStr.length());
        return builder;
    }

    /**
     * Makes the author name clickable and coloured, puts a rounded background behind the relation
     * label and, when there is a replied name, makes that clickable and coloured too. All offsets
     * count from the start of builder.
     */
    private void setReplySpans(SpannableStringBuilder builder, DetailComment reply, int relationLength, int replyLength) {
        if (PatchProxy.isSupport(new Object[]{builder, reply, new Integer(relationLength), new Integer(replyLength)}, this, changeQuickRedirect, false, 1450, new Class[]{SpannableStringBuilder.class, DetailComment.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{builder, reply, new Integer(relationLength), new Integer(replyLength)}, this, changeQuickRedirect, false, 1450, new Class[]{SpannableStringBuilder.class, DetailComment.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Example: with a 3-character name, a 2-character label, a 4-character reply word and the
        // replied name "Bob", the name spans [0,3), the label [3,5) and the replied name [9,12).
        int end = reply.getUname().length();
        builder.setSpan(new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(@NonNull View widget) {
                if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 1481, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{widget}, this, changeQuickRedirect, false, 1481, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Opens the reply author's page, then records "detail_comment_reply" as the
                // entrance.
                CMC.getService(UserService.class).openUserPage(context,reply.getUid());
                EntranceRecorder.getInstance().setEntrance("detail_comment_reply");
            }


            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (PatchProxy.isSupport(new Object[]{ds}, this, changeQuickRedirect, false, 1482, new Class[]{TextPaint.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{ds}, this, changeQuickRedirect, false, 1482, new Class[]{TextPaint.class}, Void.TYPE);
                    return;
                }
                super.updateDrawState(ds);
                // Keeps the colour set by the default link style but turns off its underline.
                ds.setUnderlineText(false);
            }
        }, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        RoundBackgroundSpan span = new RoundBackgroundSpan(ContextCompat.getColor(context, R.color.D_MidGray), ContextCompat.getColor(context, R.color.D_Gray), DimenUtils.dip2px(11, context));
        span.setRadius(DimenUtils.dip2px(4, context));
        // The label span starts right after the name and covers relationLength characters; with an
        // empty label the range is empty.
        builder.setSpan(span, reply.getUname().length(), reply.getUname().length() + relationLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The name gets D_B60 through its own colour span, drawn over the paint colour the
        // clickable span set.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.D_B60)), 0, reply.getUname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(reply.getReplyedName())) {
            // start skips the name, the label and the reply word; this only lines up because
            // buildReplyText appended the reply word exactly when the replied name is non-empty.
            int start = reply.getUname().length() + relationLength + replyLength;
            int endIndex = start + reply.getReplyedName().length();

            builder.setSpan(new ClickableSpan() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(@NonNull View widget) {
                    if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 1483, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{widget}, this, changeQuickRedirect, false, 1483, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    String userId = "";
                    // The uid is found by matching the replied name against the reply's at-user
                    // list; the first match wins.
                    for (AtUser user : reply.getAt_users()) {
                        if (StringUtils2.isEqual(reply.getReplyedName(), user.getUname())) {
                            userId = user.getUid();
                            break;
                        }
                    }
                    // With no matching name, the tap does nothing.
                    if (!StringUtils2.isNullOrEmpty(userId)) {
                        CMC.getService(UserService.class).openUserPage(context,userId);
                        EntranceRecorder.getInstance().setEntrance("detail_comment_reply");
                    }
                }


                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    if (PatchProxy.isSupport(new Object[]{ds}, this, changeQuickRedirect, false, 1484, new Class[]{TextPaint.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{ds}, this, changeQuickRedirect, false, 1484, new Class[]{TextPaint.class}, Void.TYPE);
                        return;
                    }
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.D_B60)), start, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Three states: liked with a positive count shows the active icon at full alpha; not liked
     * with a positive count shows the gray icon at 0.8 alpha; a count of 0 shows the gray icon and
     * the "good" string instead of a number, even when isUser_liked is true.
     */
    public void bindLikeState(DetailComment comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, 1451, new Class[]{DetailComment.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, 1451, new Class[]{DetailComment.class}, Void.TYPE);
            return;
        }
        if ((comment.getLike_count() > 0)) {
            if (comment.isUser_liked()) {
                praiseIcon.setImageDrawable(DrawableHelper.getDrawable(R.drawable.d_ic_glyphs_like_active));
                praiseIcon.setAlpha(1.0f);
            } else {
                praiseIcon.setImageDrawable(DrawableHelper.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray));
                praiseIcon.setAlpha(0.8f);
            }
            praiseNumView.setText(String.valueOf(comment.getLike_count()));
        } else {
            praiseIcon.setImageDrawable(DrawableHelper.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray));
            praiseIcon.setAlpha(0.8f);
            praiseNumView.setText(context.getString(R.string.good));
        }
    }

    /**
     * Confirming calls deleteComment through onDeleteConfirm; cancelling leaves everything as it
     * was.
     */
    private void showDeleteConfirmDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1452, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1452, new Class[0], Void.TYPE);
            return;
        }

        new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.confrim_to_delete))
                .setConfirmText(context.getString(R.string.mydialog_delete))
                .setCancelText(context.getString(R.string.mydialog_cancel))
                .setConfirmListener(this::onDeleteConfirm)
                .build()
                .show();
    }

    /**
     * deleteComment repeats the isBusy check, so a confirm pressed while another delete is pending
     * does nothing.
     */
    final void onDeleteConfirm(View v) {
        deleteComment();
    }

    /**
     * Shows nothing when the comment has no name. Otherwise the menu is chosen in order: the
     * commenter's own menu when the session uid equals the comment uid, then the item author's
     * menu, then the manager menu for currentUserUid, else the normal menu. Only the author menu
     * offers blocking.
     */
    public void showMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1453, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1453, new Class[0], Void.TYPE);
            return;
        }

        OnClickListener block = this::onBlockClick;
        OnClickListener report = this::onReportClick;
        OnClickListener delete = this::onDeleteClick;
        OnClickListener reply = this::onReplyClick;
        OnClickListener copy = this::onCopyClick;

        String uid = comment.getUid();
        String name = comment.getUname();
        if (!TextUtils.isEmpty(comment.getUname())) {
            // Names of 7 or more characters are cut to 7 and get "..."; "abcdefgh" becomes
            // "abcdefg...", and a name of exactly 7 also gains "...". The result is only used in
            // the author menu's block text.
            if (comment.getUname().length() >= 7) {
                name = comment.getUname().substring(0, 7) + "...";
            }

            // The session uid is read at each menu open, so a login change after bind affects
            // which menu appears.
            if (StringUtils2.isEqual(uid, SessionManager.getInstance().getUserSession().getUid())) {
                showOwnMenu(reply, delete, copy);
            } else if (StringUtils2.isEqual(itemAuthorUid, SessionManager.getInstance().getUserSession().getUid())) {
                showAuthorMenu(delete, reply, report, copy, block, name);
            } else if (StringUtils2.isEqual(currentUserUid, SessionManager.getInstance().getUserSession().getUid())) {
                showManagerMenu(delete, reply, report, copy, block, name);
            } else {
                showNormalMenu(reply, report, copy, block, name);
            }
            // Called after the dialog's show, whichever menu was chosen.
            if (menuListener != null) {
                menuListener.onMenuShow();
            }
        }

    }

    /**
     * These handlers are the menu actions built in showMenu; block leads to a confirmation dialog,
     * report opens the report page.
     */
    final void onBlockClick(View v) {
        showBlockConfirmDialog();
    }

    final void onReportClick(View v) {
        doRepost();
    }

    /**
     * Delete and reply return early while isBusy is set.
     */
    final void onDeleteClick(View v) {
        if (isBusy) {
            return;
        }
        showDeleteConfirmDialog();
    }

    final void onReplyClick(View v) {
        if (isBusy) {
            return;
        }
        doReply();
    }

    /**
     * Copies the raw stored content under the clip label "comment", turning "<br>" back into
     * newlines; any other markup stays in the copied text.
     */
    final void onCopyClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("comment", comment.getContent().replaceAll("<br>", "\n")));
        MyToast.show(context, context.getString(R.string.copy_complate));
    }

    /**
     * Runs when the block confirmation dialog is confirmed; passes the commenter's uid and this
     * row.
     */
    final void onBlockConfirm(View v) {
        CMC.getService(UserService.class).blockUser(comment.getUid(), this);
    }


    /**
     * Menu for a viewer who is not the commenter, not the item author and not matched by
     * currentUserUid: reply, copy and report.
     */
    public void showNormalMenu(OnClickListener reply, OnClickListener report, OnClickListener copy, OnClickListener block, String name) {
        if (PatchProxy.isSupport(new Object[]{reply, report, copy, block, name}, this, changeQuickRedirect, false, 1454, new Class[]{OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{reply, report, copy, block, name}, this, changeQuickRedirect, false, 1454, new Class[]{OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, String.class}, Void.TYPE);
            return;
        }
        new MenuDialogBuilder(context)
                .addItem(context.getString(R.string.mydialog_reply), reply)
                .addItem(context.getString(R.string.copy_paste), copy)
                .addItem(context.getString(R.string.report), report)
                .build().show();

    }

    /**
     * Shown when currentUserUid matches the session uid: reply, copy, report and delete, with the
     * third slot left unset.
     */
    private void showManagerMenu(OnClickListener delete, OnClickListener reply, OnClickListener report, OnClickListener copy, OnClickListener block, String name) {
        if (PatchProxy.isSupport(new Object[]{delete, reply, report, copy, block, name}, this, changeQuickRedirect, false, 1455, new Class[]{OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{delete, reply, report, copy, block, name}, this, changeQuickRedirect, false, 1455, new Class[]{OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, String.class}, Void.TYPE);
            return;
        }
        new ActionDialogBuilder(context)
                .setFirstText(context.getString(R.string.mydialog_reply))
                .setFirstListener(reply)
                .setSecondText(context.getString(R.string.copy_paste))
                .setSecondListener(copy)
                .setFourthText(context.getString(R.string.report))
                .setFourthListener(report)
                .setFifthText(context.getString(R.string.mydialog_delete))
                .setFifthListener(delete)
                .build().show();

    }

    /**
     * The item author's menu: reply, copy, blocking the commenter (text formatted with the
     * shortened name), report and delete.
     */
    private void showAuthorMenu(OnClickListener delete, OnClickListener reply, OnClickListener report, OnClickListener copy, OnClickListener block, String name) {
        if (PatchProxy.isSupport(new Object[]{delete, reply, report, copy, block, name}, this, changeQuickRedirect, false, 1456, new Class[]{OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{delete, reply, report, copy, block, name}, this, changeQuickRedirect, false, 1456, new Class[]{OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, OnClickListener.class, String.class}, Void.TYPE);
            return;
        }
        new ActionDialogBuilder(context)
                .setFirstText(context.getString(R.string.mydialog_reply))
                .setFirstListener(reply)
                .setSecondText(context.getString(R.string.copy_paste))
                .setSecondListener(copy)
                .setThirdText(String.format(context.getString(R.string.block_list_in), name))
                .setThirdListener(block)
                .setFourthText(context.getString(R.string.report))
                .setFourthListener(report)
                .setFifthText(context.getString(R.string.mydialog_delete))
                .setFifthListener(delete)
                .build().show();

    }

    /**
     * The commenter's own menu: reply, copy and delete.
     */
    public void showOwnMenu(OnClickListener reply, OnClickListener delete, OnClickListener copy) {
        if (PatchProxy.isSupport(new Object[]{reply, delete, copy}, this, changeQuickRedirect, false, 1457, new Class[]{OnClickListener.class, OnClickListener.class, OnClickListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{reply, delete, copy}, this, changeQuickRedirect, false, 1457, new Class[]{OnClickListener.class, OnClickListener.class, OnClickListener.class}, Void.TYPE);
            return;
        }
        new ActionDialogBuilder(context)
                .setFirstText(context.getString(R.string.mydialog_reply))
                .setFirstListener(reply)
                .setSecondText(context.getString(R.string.copy_paste))
                .setSecondListener(copy)
                .setThirdText(context.getString(R.string.mydialog_delete))
                .setThirdListener(delete)
                .build().show();
    }


    /**
     * A second call while a request is pending returns at once; isBusy is cleared in either
     * callback.
     */
    public void deleteComment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1458, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1458, new Class[0], Void.TYPE);
            return;
        }

        if (isBusy) {
            return;
        }
        isBusy = true;
        // Position, comment and item id are captured now because bind may attach this row to
        // another comment before the callback runs.
        final int deletedPos = commentPos;
        final DetailComment deletedComment = comment;
        final String deletedItemId = itemId;
        presenter.deleteComment(itemId, comment.getId(), new DeleteCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 1485, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 1485, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                // The broadcast carries the position captured when the delete was requested. It is
                // sent before is_delete is set, so its receivers see the flag still unset.
                BroadcastBus.getInstance().send(126, new PositionedComment(deletedPos, deletedComment));
                deletedComment.setIs_delete(true);
                // Both events carry the captured item id and the comment that now has is_delete
                // set.
                EventBus.getDefault().post(new CommentDeletedEvent(deletedItemId, deletedComment));
                EventBus.getDefault().post(new CommentRemovedEvent(deletedItemId, deletedComment));
                isBusy = false;
            }

            @Override
            public void onFailure() {
                // Failure only clears the flag; the row keeps showing the comment and no message
                // is shown here.
                isBusy = false;
            }
        });
    }


    /**
     * Confirming calls onBlockConfirm; cancelling does nothing.
     */
    private void showBlockConfirmDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1459, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1459, new Class[0], Void.TYPE);
            return;
        }

        new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.enter_block_list))
                .setConfirmText(context.getString(R.string.comfirm_to_block_list))
                .setCancelText(context.getString(R.string.mydialog_cancel))
                .setConfirmListener(this::onBlockConfirm)
                .build().show();
    }

    /**
     * Report body: starts ReportActivity with the item id and type, the comment author uid, source
     * page "detail", the comment id and the author uid again under its comment-author key.
     */
    static final void doRepost_aroundBody0(BaseViewComment thisObject, JoinPoint joinPoint) {
        Intent i = new Intent(thisObject.context, ReportActivity.class);
        i.putExtra("itemid", thisObject.itemId);
        i.putExtra("itemtype", thisObject.itemType);
        i.putExtra("authorid", thisObject.comment.getUid());
        String name = "detail";
        i.putExtra("sourcepage", name);
        // 3 for special-type rows, 1 otherwise.
        i.putExtra("valueone", thisObject.isSpecialType ? 3 : 1);
        i.putExtra("valuetwo", thisObject.comment.getId());
        i.putExtra("param_comment_author_id", thisObject.comment.getUid());
        thisObject.context.startActivity(i);
    }

    private static JoinPoint.StaticPart doRepostJoinPoint;
    private static Annotation doRepostAnnotation;

    /**
     * Builds the static join-point descriptors for doRepost and doReply once, from the static
     * block below, so both exist before either method is first called.
     */
    private static void initPointcuts() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1469, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1469, new Class[0], Void.TYPE);
            return;
        }
        Factory fa = new Factory("BaseViewComment.java", BaseViewComment.class);
        doRepostJoinPoint = fa.makeSJP("method-execution", fa.makeMethodSig("4", "doRepost", "com.calvito.bcywebview.biz.detail.comment.BaseViewComment", "", "", "", "void"), 637);
        doReplyJoinPoint = fa.makeSJP("method-execution", fa.makeMethodSig("4", "doReply", "com.calvito.bcywebview.biz.detail.comment.BaseViewComment", "", "", "", "void"), 651);
    }

    static {
        // Runs when the class initializes, before any instance can call doRepost or doReply.
        initPointcuts();
    }

    /**
     * Runs through CheckpointAspect with the "login" Checkpoint annotation. The annotation is read
     * by reflection on the first call and cached in doRepostAnnotation. Any throwable, checked or
     * not, leaves unchanged through rethrow.
     */
    @Checkpoint(type = "login", enabled = true)
    public void doRepost() {
        try {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1460, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1460, new Class[0], Void.TYPE);
                return;
            }
            // A fresh join point per call, built from the shared static descriptor with this
            // instance as target and this.
            JoinPoint joinPoint = Factory.makeJP(doRepostJoinPoint, this, this);
            java.lang.annotation.Annotation anno = doRepostAnnotation;
            if (anno == null) {
                Method m = BaseViewComment.class.getDeclaredMethod("doRepost"
                );
                anno = m.getAnnotation(Checkpoint.class);
                doRepostAnnotation = anno;
            }
            CheckpointAspect.aspectOf().aroundCheckpoint(new doRepostClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), (Checkpoint) anno);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reply body: checks login again itself. When logged in it opens EditActivity for a reply to
     * this comment with request code 200 and a fade transition; otherwise it starts login with
     * source "comment". The cast requires the bound context to be an Activity.
     */
    static final void doReply_aroundBody2(BaseViewComment thisObject, JoinPoint joinPoint) {
        if (com.garnomex.commonbiz.auth.session.SessionManager.getInstance().isLogin()) {
            Intent intent = new Intent(thisObject.context, EditActivity.class);
            intent.putExtra("comment_type", 2);
            intent.putExtra("uname", thisObject.comment.getUname());
            intent.putExtra("content", thisObject.comment.getContent());
            intent.putExtra("show_charge", false);
            intent.putExtra("comment_id", thisObject.comment.getId());
            intent.putExtra("comment_author_id", thisObject.comment.getUid());
            intent.putExtra("comment_pos", thisObject.commentPos);
            intent.putExtra("type", thisObject.itemType);
            intent.putExtra("uid", thisObject.sourceUid);
            intent.putExtra("item_id", thisObject.itemId);
            intent.putExtra("param_item_author_uid", thisObject.itemAuthorUid);
            intent.putExtra("param_relation", thisObject.comment.relation);
            ((Activity) thisObject.context).startActivityForResult(intent, 200);
            ((Activity) thisObject.context).overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        } else {
            CMC.getService(LoginService.class).login(thisObject.context, "comment");
        }
    }

    /**
     * These fields, like the two above, have no initializer, so the values set by initPointcuts in
     * the earlier static block are not reset when class initialization reaches these later
     * declarations.
     */
    private static JoinPoint.StaticPart doReplyJoinPoint;
    private static Annotation doReplyAnnotation;

    /**
     * Same flow as doRepost: reflective lookup of the Checkpoint annotation on the first call,
     * cached in doReplyAnnotation, then CheckpointAspect decides whether to proceed.
     */
    @Checkpoint(type = "login", enabled = true)
    public void doReply() {
        try {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1461, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1461, new Class[0], Void.TYPE);
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(doReplyJoinPoint, this, this);
            java.lang.annotation.Annotation anno = doReplyAnnotation;
            if (anno == null) {
                Method m = BaseViewComment.class.getDeclaredMethod("doReply"
                );
                anno = m.getAnnotation(Checkpoint.class);
                doReplyAnnotation = anno;
            }
            CheckpointAspect.aspectOf().aroundCheckpoint(new doReplyClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648), (Checkpoint) anno);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Ignored while the like animation runs; otherwise likes or unlikes depending on isUser_liked
     * of the bound comment. It does not change the comment or the icon itself.
     */
    private void toggleLike() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1462, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1462, new Class[0], Void.TYPE);
            return;
        }
        if (isLikeAnimating) {
            return;
        }
        if (!comment.isUser_liked()) {
            likeComment();
        } else {
            unlikeComment();
        }
    }

    /**
     * At start the listener rebinds the like state and hides the static icon under the Lottie
     * view; at end or cancel it shows the icon, re-enables clicks, hides the Lottie view and
     * detaches itself.
     */
    private Animator.AnimatorListener createLikeAnimatorListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1463, new Class[0], Animator.AnimatorListener.class)) {
            return (Animator.AnimatorListener) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1463, new Class[0], Animator.AnimatorListener.class);
        }
        return new Animator.AnimatorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 1486, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 1486, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                // Rebinding at the start means the icon already shows the comment's current like
                // state when it reappears at the end.
                isLikeAnimating = true;
                bindLikeState(comment);
                praiseIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 1487, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 1487, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                praiseIcon.setVisibility(View.VISIBLE);
                setLikeClickable(true);
                isLikeAnimating = false;
                praiseLottie.setVisibility(View.GONE);
                praiseLottie.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 1488, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 1488, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                praiseIcon.setVisibility(View.VISIBLE);
                setLikeClickable(true);
                isLikeAnimating = false;
                praiseLottie.setVisibility(View.GONE);
                praiseLottie.removeAnimatorListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * The like request gets a SimpleTrackHandler created with this row, which adds the comment id,
     * comment author id and is_hot_comment "0" to the tracked event.
     */
    public void likeComment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1464, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1464, new Class[0], Void.TYPE);
            return;
        }
        SimpleTrackHandler helper = new SimpleTrackHandler(this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1489, new Class[]{Event.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 1489, new Class[]{Event.class}, Void.TYPE);
                    return;
                }
                event.addParams("comment_id", comment.getId());
                event.addParams("comment_author_id", comment.getUid());
                event.addParams("is_hot_comment", "0");
            }
        };

        CMC.getService(ServiceLocatorKey.class).likeComment(context, itemId, comment.getId(), helper);
    }

    /**
     * The unlike request is sent without a track handler.
     */
    public void unlikeComment() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1465, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1465, new Class[0], Void.TYPE);
            return;
        }
        CMC.getService(ServiceLocatorKey.class).unlikeComment(context, itemId, comment.getId());
    }

    /**
     * Routes each tap by the tapped view's id; an id that matches none of the branches does
     * nothing.
     */
    private SafeClickListener createClickListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1466, new Class[0], SafeClickListener.class)) {
            return (SafeClickListener) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1466, new Class[0], SafeClickListener.class);
        }
        return new SafeClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSafeClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1490, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1490, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                int id = v.getId();
                // comments_container is a different id from comment_container, the constraint
                // layout used for sizing.
                if (id == R.id.comments_container) {
                    showMenu();
                } else if (id == R.id.avatar || id == R.id.comment_name_tv) {
                    if(CMC.getService(UserService.class)!=null) {
                        EntranceRecorder.getInstance().setEntrance("detail_comment");
                        CMC.getService(UserService.class).openUserPage(context, comment.getUid());
                    }
                } else if (id == R.id.comment_praise_num_tv || id == R.id.comment_praice_iv) {
                    // The praise icon is disabled before toggling; updateLikeStatus or the
                    // animation listener enables it again.
                    setLikeClickable(false);
                    toggleLike();
                } else if (id == R.id.comment_reply_iv) {
                    doReply();
                } else if (id == R.id.ll_reply_container || id == R.id.comment_one || id == R.id.comment_two || id == R.id.comment_three) {
                    // Any tap in the reply area opens the comment detail page for a result, which
                    // again needs an Activity context.
                    DetailCommentActivity.launchForResult((Activity) context, comment.getId(), comment.getUid(), false, commentPos, itemId, itemType, sourceUid);
                }
            }
        };
    }

    /**
     * Also clears isLikeAnimating, so calling it while the animation plays lets toggleLike act
     * again before the animation ends.
     */
    public void setLikeClickable(boolean enable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1467, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1467, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        praiseIcon.setClickable(enable);
        isLikeAnimating = false;
    }


    /**
     * Adds the item id and type, the comment author id and, when one applies, a relationship value
     * in the same precedence as the relation label: friend, then host, then follow; otherwise no
     * relationship key is added.
     */
    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1468, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, changeQuickRedirect, false, 1468, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        event.addParams("item_id", itemId);
        event.addParams("item_type", itemType);
        event.addParams("comment_author_id", comment == null ? null : comment.getUid());
        if (comment.relation == 2) {
            event.addParams("relationship", "friend");
        } else if (StringUtils2.isEqual(comment.getUid(), itemAuthorUid)) {
            event.addParams("relationship", "host");
        } else if (comment.relation == 1) {
            event.addParams("relationship", "follow");
        }
    }

    /**
     * This row always reports false.
     */
    public boolean isHotComment() {
        return false;
    }

    /**
     * Empty click handler given to the Lottie overlay so it swallows taps.
     */
    static final void onNoOpClick(View v) {

    }

    /**
     * Casts to the generic T so a checked throwable can be thrown without a throws clause; the
     * RuntimeException return type only exists so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
