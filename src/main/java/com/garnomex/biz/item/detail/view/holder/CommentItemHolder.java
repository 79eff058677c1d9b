/*
 * Shows one comment with up to three of its replies, logs a comment_impression event each time the
 * comment or a reply becomes visible, and keeps the like state in step with NamedFlag events. The
 * layout is inflated at once or through AsyncLayoutInflater. A bind() made before async inflation
 * finishes only stores its arguments, and the inflation callback replays it. Each bind on inflated
 * views builds a fresh BaseViewComment and re-binds impressions through the given
 * ImpressionManager. The holder subscribes to the default EventBus only while its itemView is
 * attached.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.comment.BaseViewComment;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.service.model.NamedFlag;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.biz.item.appbar.CommentUtils;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CommentItemHolder extends LegacyTrackViewHolder implements ImpressionItem, OnVisibilityChangedListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives the holder's visibility, but only when it differs from the last reported value.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }



    /**
     * Set through setVisibilityListener(); onVisibilityChanged() calls it on every change of
     * visibility.
     */
    private VisibilityListener visibilityListener;

    private ImpressionView commentContainer;
    /**
     * Three fixed slots matching the three reply container ids; bindImpressions() binds at most
     * these three.
     */
    private ImpressionView[] replyContainers = new ImpressionView[3];
    private View inflatedView;
    private Context context;
    private LayoutInflater inflater;
    private BaseViewComment.ReplyDialogListener listener;
    private ImpressionManager impressionManager;
    /**
     * Last non-null item bound; used by the async replay, by impression logging and by
     * onLikeEvent().
     */
    private BaseViewComment.CommentItem data;

    private BaseViewComment commentView;
    /**
     * Last visibility reported, starting false, so a first call with false notifies nobody.
     */
    private boolean visible;

    public CommentItemHolder(final View itemView, final AsyncLayoutInflater asyncLayoutInflater, Context context, ITrackHandler trackHandler) {
        super(itemView, trackHandler);

        this.context = context;
        inflater = LayoutInflater.from(context);

        // The callback looks up the comment and reply containers, then replays bind() with the
        // stored data, manager and listener. bind() returns at once if no item was stored.
        if (asyncLayoutInflater != null) {
            asyncLayoutInflater.inflate(R.layout.widget_comment_detail_item, (ViewGroup) itemView, (view, i, viewGroup) -> {
                if (PatchProxy.proxy(new Object[]{itemView, view, new Integer(i), viewGroup}, this, changeQuickRedirect, false, 7911).isSupported) {
                    return;
                }
                inflatedView = view;
                ((ViewGroup) itemView).addView(view);
                commentContainer = inflatedView.findViewById(com.garnomex.biz.item.R.id.comment_container);
                replyContainers[0] = inflatedView.findViewById(com.garnomex.biz.item.R.id.reply_container_one);
                replyContainers[1] = inflatedView.findViewById(com.garnomex.biz.item.R.id.reply_container_two);
                replyContainers[2] = inflatedView.findViewById(com.garnomex.biz.item.R.id.reply_container_three);

                bind(data, impressionManager, listener);
            });

        } else {
            ((ViewGroup) itemView).addView(inflatedView = inflater.inflate(R.layout.widget_comment_detail_item, (ViewGroup) itemView, false));

            commentContainer = inflatedView.findViewById(com.garnomex.biz.item.R.id.comment_container);
            replyContainers[0] = inflatedView.findViewById(com.garnomex.biz.item.R.id.reply_container_one);
            replyContainers[1] = inflatedView.findViewById(com.garnomex.biz.item.R.id.reply_container_two);
            replyContainers[2] = inflatedView.findViewById(com.garnomex.biz.item.R.id.reply_container_three);
        }

        // Registers on both inflation paths while itemView is attached so that onLikeEvent()
        // receives NamedFlag posts.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(CommentItemHolder.this)) {
                    EventBus.getDefault().register(CommentItemHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(CommentItemHolder.this);
            }
        });


    }

    public void bind(BaseViewComment.CommentItem item, ImpressionManager impressionManager, BaseViewComment.ReplyDialogListener listener) {
        if (PatchProxy.proxy(new Object[]{item, impressionManager, listener}, this, changeQuickRedirect, false, 7906).isSupported) {
            return;
        }
        if (item == null) {
            return;
        }
        data = item;

        // Only on this early path are the listener and impression manager kept in fields; once
        // views exist they are passed straight through.
        if (inflatedView == null){
            this.listener = listener;
            this.impressionManager = impressionManager;
            return;
        }
        // A new BaseViewComment is created on every bind and wraps the same inflated view, with
        // this holder passed as its second argument.
        commentView = new BaseViewComment(inflatedView, this);
        commentView.setOwnerIds(item.itemUid, "");
        commentView.bind(item, context);
        commentView.setReplyDialogListener(listener);

        // A pinned comment hides its bottom line with INVISIBLE, which keeps the line's space.
        if (item.pinned) {
            commentView.setBottomLineVisibility(View.INVISIBLE);
        } else {
            commentView.setBottomLineVisibility(View.VISIBLE);
        }

        bindImpressions(impressionManager);
    }

    private void bindImpressions(ImpressionManager impressionManager) {
        if (PatchProxy.proxy(new Object[]{impressionManager}, this, changeQuickRedirect, false, 7909).isSupported) {
            return;
        }
        // Without an impression manager or a detail comment, no impressions are bound, so no
        // comment_impression events are logged for this bind.
        if (data == null || data.detailComment == null || impressionManager == null) {
            return;
        }

        impressionManager.bindEventImpression(data.detailComment.commentImpressionItem, commentContainer, (OnVisibilityChangedListener) visible -> onCommentVisibilityChanged(visible));

        // Binds min(reply count, 3) replies, e.g. 5 replies bind indices 0 to 2 and 1 reply binds
        // only index 0. finalI exists because the lambda cannot capture the changing loop
        // variable.
        for (int i = 0; i < data.detailComment.getComments().size() && i <= 2; i++) {
            int finalI = i;
            impressionManager.bindEventImpression(data.detailComment.replyImpressionItems[i], replyContainers[i], (OnVisibilityChangedListener) visible -> onReplyVisibilityChanged(finalI, visible));
        }
    }

    private void onCommentVisibilityChanged(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7905).isSupported) {
            return;
        }
        // Only the transition to visible is logged; becoming hidden sends nothing.
        if (visible) {
            logCommentImpression();
        }
    }

    private void onReplyVisibilityChanged(int index, boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7908).isSupported) {
            return;
        }
        if (visible) {
            logReplyImpression(index);
        }
    }

    private void logCommentImpression() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7912).isSupported) {
            return;
        }
        // Reached only through callbacks set in bindImpressions(), which checked data.detailComment for
        // null first.
        Event event = Event.create("comment_impression")
                .addParams("impression_type", "comment")
                .addParams("comment_author_id", data.detailComment.getUid())
                .addParams("comment_id", data.detailComment.getId());

            // The relationship comes from comparing the item owner's id with the comment.
            event.addParams("relationship",
                    CommentUtils.getAuthorRole(data.itemUid, data.detailComment));

        EventLogger.log(this, event);

    }

    /**
     * Sends the same event name as the comment impression, with impression_type "reply" and the
     * parent comment's author and id.
     */
    private void logReplyImpression(int replyIndex) {

        if (PatchProxy.proxy(new Object[]{new Integer(replyIndex)}, this, changeQuickRedirect, false, 7907).isSupported) {
            return;
        }

        Event event = Event.create("comment_impression")
                .addParams("impression_type", "reply")
                .addParams("comment_author_id", data.detailComment.getUid())
                .addParams("comment_id", data.detailComment.getId());

        // Reply id, author and relationship are added only while the index is below the current
        // reply count; otherwise the event is sent without them.
        if (replyIndex < data.detailComment.getComments().size()) {
            event.addParams("reply_id", data.detailComment.getComments().get(replyIndex).getId())
                    .addParams("reply_author_id", data.detailComment.getComments().get(replyIndex).getUid());

            String authorRole = CommentUtils.getAuthorRole(data.itemUid, data.detailComment.getComments().get(replyIndex));
            event.addParams("relationship", authorRole);
        }

        EventLogger.log(this, event);
    }

    /**
     * Acts only when the value equals the comment id and the name equals the item id, both
     * non-empty. An enabled flag marks the comment liked, adds one (4 becomes 5) and animates. A
     * disabled flag unmarks it, subtracts one and refreshes the like view.
     */
    @Subscribe
    public void onLikeEvent(NamedFlag namedFlag) {
        if (PatchProxy.proxy(new Object[]{namedFlag}, this, changeQuickRedirect, false, 7913).isSupported) {
            return;
        }
        if (getAdapterPosition() < 0) {
            return;//不在屏幕中
        }
        if (data.detailComment == null || !TextUtils2.isNonEmptyEqual(namedFlag.value, data.detailComment.getId()) || !TextUtils2.isNonEmptyEqual(namedFlag.name, data.itemId)) {
            return;
        }
        if (namedFlag.enabled) {
            data.detailComment.setUser_liked(true);
            data.detailComment.setLike_count(data.detailComment.getLike_count() + 1);
            if (commentView != null) {
                commentView.startPraiseAnimation();
            }
        } else {
            data.detailComment.setUser_liked(false);
            data.detailComment.setLike_count(data.detailComment.getLike_count() - 1);
            if (commentView != null) {
                commentView.refreshLikeState();
            }
        }
    }

    /**
     * Invoke when the visibility of the Widget changed
     *
     * @param visible {@code true} means this Widget is on you screen, {@code false} means the Widget is gone
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7910).isSupported) {
            return;
        }
        // Forwards only real changes, e.g. true, true, false notifies twice.
        if (this.visible != visible) {
            visibilityListener.onVisibilityChanged(visible);
        }
        this.visible = visible;
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Returns the detail comment of the last bound item.
     */
    public DetailComment getComment(){
        return data.detailComment;
    }

    /**
     * These ImpressionItem getters return null or zero; the impressions bound in bindImpressions()
     * use the comment's own impression items instead.
     */
    @Override
    public JSONObject getImpressionExtras() {
        return null;
    }

    @Override
    public String getImpressionId() {
        return null;
    }

    @Override
    public int getImpressionType() {
        return 0;
    }

    @Override
    public long getMinValidDuration() {
        return 0;
    }

    @Override
    public float getMinViewabilityPercentage() {
        return 0;
    }

    @Override
    public long getMinViewablityDuration() {
        return 0;
    }

    @Override
    public void handleTrackEvent(Event event) {

    }




}
