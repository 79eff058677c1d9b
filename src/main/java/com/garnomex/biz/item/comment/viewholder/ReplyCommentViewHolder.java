/*
 * Shows one reply under a comment, reusing the base comment view but hiding the reply icon, the
 * reply container and the view found by iv_shark. bindComment binds the item, stores the parent
 * comment id and owner ids through bindIds, builds a CommentRequestHelper for the item and hooks
 * up impression logging; commentId and commentActions are set only there, so the actions below
 * need a prior bind. Replying, reporting, liking and deleting go through IItemService or the
 * helper with both the parent comment id and the reply's own id. Like results arrive as LinkInfo
 * events on EventBus and update the like state.
 */
package com.garnomex.biz.item.comment.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.biz.base.R;
import com.garnomex.biz.item.comment.model.CommentInfo;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.service.detail.CommentErrorCallback;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.model.CommentPayload;
import com.garnomex.commonbiz.service.model.LinkInfo;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.design.dialog.ListDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReplyCommentViewHolder extends BaseViewComment {
public static ChangeQuickRedirect changeQuickRedirect;
    private View sharkView;

    private ImpressionView commentImpressionView;
    private View commentsContainer;

    /**
     * Created anew on each bindComment for that item; null until the first bind, so deleteComment3
     * requires one.
     */
    CommentRequestHelper commentActions;

    /**
     * Id of the parent comment this reply belongs to, set by bindIds; the reply's own id is
     * item.detailComment.getId().
     */
    private String commentId;

    public ReplyCommentViewHolder(View mView, ITrackHandler handler) {
        super(mView, handler);
        sharkView = mView.findViewById(R.id.iv_shark);
        commentsContainer = mView.findViewById(R.id.comments_container);
        commentImpressionView = (ImpressionView) mView.findViewById (R.id.comment_container);

        // Registration happens in the constructor and again whenever the view is attached, so
        // LinkInfo like events reach onLikeEvent while the view is attached.
        EventBus.getDefault().register(this);
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Greenrobot EventBus throws if a subscriber registers twice, so the check guards
                // against the constructor's earlier registration.
                if (!EventBus.getDefault().isRegistered(ReplyCommentViewHolder.this)) {
                    EventBus.getDefault().register(ReplyCommentViewHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Stops like events from reaching this holder while its view is detached;
                // attaching registers it again.
                EventBus.getDefault().unregister(ReplyCommentViewHolder.this);
            }
        });

    }

    /**
     * A commentInfo without a view comment leaves the holder as it was, with no ids or helper
     * updated.
     */
    public void bindComment(Context context, CommentInfo commentInfo, ImpressionManager impressionManager) {
        if (PatchProxy.proxy(new Object[]{context, commentInfo, impressionManager}, this, changeQuickRedirect, false, 6116).isSupported) {
            return;
        }
        CommentItem item = commentInfo.getViewComment();
        if (item == null) {
            return;
        }

        super.bind(item, context);

        // Argument order matters: comment id, then work author uid as ownerId, then comment author
        // uid as replyOwnerUid.
        bindIds(commentInfo.getCommentId(),commentInfo.getWorkAuthorUid(),commentInfo.getCommentAuthorUid());
        commentActions = new CommentRequestHelper(context, item.itemId);

        // Reply rows hide the reply icon and shark view and force a white background on the
        // comments container.
        replyIcon.setVisibility(View.GONE);
        sharkView.setVisibility(View.GONE);
        commentsContainer.setBackgroundColor(this.context.getResources().getColor(R.color.white));

        //插入曝光打点
        bindImpression(impressionManager);
    }

    /**
     * Nested replies are never shown for a reply row, so the container is hidden and detailComment
     * is not read.
     */
    @Override
    public void bindReplies(DetailComment detailComment, Context context) {
         if (PatchProxy.proxy(new Object[]{detailComment, context}, this, changeQuickRedirect, false, 6117).isSupported) {
             return;
         }
        replyContainer.setVisibility(View.GONE);
    }

    /**
     * Opens the comment editor to answer this reply: comment id and comment author come from
     * bindIds, reply id and reply author from the bound reply.
     */
    @Override
    public void doReply() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6123).isSupported) {
            return;
        }
        EditCommentParam param = new EditCommentParam();
        param.setCommentType(4);
        param.setUserName(item.detailComment.getUname());
        param.setCommentId(commentId);
        param.setCommentAuthorId(replyOwnerUid);

        param.setReplyId(item.detailComment.getId());
        param.setReplyAuthorId(item.detailComment.getUid());

        param.setCommentPositon(item.position);
        param.setItemType(item.itemType);
        param.setItemUid(item.itemUid);
        param.setItemId(item.itemId);
        param.setItemUid(ownerUid);
        param.setRelation(item.detailComment.relation);
        // context is cast to Activity, so the holder must be bound with an Activity context or
        // this throws ClassCastException.
        CMC.getService(IItemService.class).goCommentEditActivity((Activity) context,param, 200);
    }

    @Override
    public void reportComment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6122).isSupported) {
            return;
        }
        // In app mode 2 reporting is refused with a toast before any service call.
        if (CMC.getService(IUserService.class).getAppMode() == 2) {
            MyToast.show(context.getString(com.garnomex.commbizwidget.R.string.widget_close_base_mode_first));
            return;
        }
        // Report type is 2 when item.isHost is true and 1 otherwise; the last argument is passed
        // as null.
        CMC.getService(IItemService.class).goItemReport(context, item.itemId, item.itemType, item.detailComment.getUid(), item.isHost ? 2 : 1, commentId, item.detailComment.getId(), replyOwnerUid, item.detailComment.getUid(), null);
    }

    /**
     * Deletes this reply from its parent comment; success is announced both to BaseObserver
     * watchers under code 180 and as a CommentPayload post on EventBus.
     */
    @Override
    public void deleteComment3() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6124).isSupported) {
            return;
        }
        commentActions.deleteReplyComment(commentId, item.detailComment.getId(), new CommentErrorCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onErrorMessage(String message) {
                if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 6114).isSupported) {
                    return;
                }
                BaseObserver.getInstance().notifyWatchers(180, item.detailComment);

                EventBus.getDefault().post(new CommentPayload(item.itemId, commentId, item.detailComment));
            }

            // The helper's own error callback in deleteReplyComment already shows the toast.
            @Override
            public void onNetError(BCYNetError error) {
            }
        });
    }

    /**
     * The menu lists copy first, then delete.
     */
    @Override
    public void showAuthorMenu(final View.OnClickListener listener,final View.OnClickListener deleteListener,final View.OnClickListener copyListener) {
        if (PatchProxy.proxy(new Object[]{listener, deleteListener, copyListener}, this, changeQuickRedirect, false, 6118).isSupported) {
            return;
        }
        new ListDialog.Builder(context).addItem(context.getString(R.string.copy_paste),copyListener)
                .addItem(context.getString(R.string.mydialog_delete),deleteListener).create().safeShow();
    }

    /**
     * Likes this reply; the wrapper adds the reply and comment ids and their authors to each
     * tracking event passed through it.
     */
    @Override
    public void likeComment2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6128).isSupported) {
            return;
        }
        TrackHandlerWrapper trackHandlerWrapper = new TrackHandlerWrapper(this) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleTrackEvent(Event event) {
                if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6115).isSupported) {
                    return;
                }
                event.addParams("reply_id", item.detailComment.getId());
                event.addParams("reply_author_id", item.detailComment.getUid());
                event.addParams("comment_id", commentId);
                event.addParams("comment_author_id", replyOwnerUid);
            }
        };
        CMC.getService(IItemService.class).likeReply(context, item.itemId, item.detailComment.getId(), commentId, trackHandlerWrapper);
    }

    @Override
    public void cancelLikeComment2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6127).isSupported) {
            return;
        }
        CMC.getService(IItemService.class).cancelLikeReply(context, item.itemId, item.detailComment.getId(), commentId);
    }

    /**
     * Handles like results posted on EventBus; the checks below read the comment id from url, the
     * item id from title and the reply id from icon.
     */
    @Subscribe
    public void onLikeEvent(LinkInfo linkInfo) {
        if (PatchProxy.proxy(new Object[]{linkInfo}, this, changeQuickRedirect, false, 6121).isSupported) {
            return;
        }
        // Events for any other reply are ignored, as are events before a reply is bound; each id
        // must pass isNonEmptyEqual.
        if (item.detailComment == null || !TextUtils2.isNonEmptyEqual(linkInfo.url , commentId)
                || !TextUtils2.isNonEmptyEqual(linkInfo.title , item.itemId)
                || !TextUtils2.isNonEmptyEqual(linkInfo.icon , item.detailComment.getId())) {
            return;
        }

        // visible with required records a like: flag on, count up by one, animation. visible
        // without required undoes it: flag off, count down by one, state refreshed. Not visible
        // only makes praise clickable again, leaving flag and count untouched.
        if (linkInfo.visible) {
            if (linkInfo.required) {
                item.detailComment.setUser_liked(true);
                item.detailComment.setLike_count(item.detailComment.getLike_count() + 1);
                startPraiseAnimation();
            } else {
                item.detailComment.setUser_liked(false);
                item.detailComment.setLike_count(item.detailComment.getLike_count() - 1);
                refreshLikeState();
            }
        } else {
            setPraiseClickable(true);
        }
    }

    public void bindIds(String commentId,String ownerId,String replyOwnerUid) {
        if (PatchProxy.proxy(new Object[]{commentId, ownerId, replyOwnerUid}, this, changeQuickRedirect, false, 6119).isSupported) {
            return;
        }
        super.setOwnerIds(ownerId,replyOwnerUid);
        this.commentId = commentId;
    }

    /**
     * The impression item comes from the bound reply, and the listener forwards each visibility
     * change to onVisibilityChanged.
     */
    private void bindImpression(ImpressionManager impressionManager) {
        if (PatchProxy.proxy(new Object[]{impressionManager}, this, changeQuickRedirect, false, 6126).isSupported) {
            return;
        }
        impressionManager.bindEventImpression(item.detailComment.commentImpressionItem, commentImpressionView, (OnVisibilityChangedListener) visible -> onVisibilityChanged(visible));
    }

    private void onVisibilityChanged(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte((byte) (isVisible ? 1 : 0))}, this, changeQuickRedirect, false, 6125).isSupported) {
            return;
        }
        // Only becoming visible logs; becoming hidden does nothing.
        if (isVisible) {
            showDeleteDialog();
        }
    }

    /**
     * Logs a comment_impression event of type reply carrying both the comment and reply ids and
     * their authors.
     */
    private void showDeleteDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6120).isSupported) {
            return;
        }
        EventLogger.log(this, Event.create("comment_impression").addParams("impression_type", "reply").addParams("comment_author_id", replyOwnerUid)
                .addParams("comment_id", commentId).addParams("reply_id", item.detailComment.getId()).addParams("reply_author_id", item.detailComment.getUid()));
    }
}
