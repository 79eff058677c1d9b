/*
 * Shows an AlertDialog menu for one comment in a shared list. There is always a reply item, plus a
 * delete item when the current user wrote the comment or matches the given author uid. The
 * listener, set through the chainable setListener before show, gets the comment on reply or the
 * position on delete.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.app.AlertDialog;
import android.content.Context;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.biz.item.comment.utils.CommentRequestHelper;
import com.garnomex.commonbiz.model.DetailComment;

import de.greenrobot.daoexample.model.DetailType;

import java.util.List;

/**
 * The menu of a comment: reply, and delete for the comment's writer or the chapter's writer (the tree's comment
 * delete); the listener hears which.
 */
public class CommentMenuHelper {
    public interface Listener {
        void onReply(DetailComment comment);

        void onDeleted(int position);
    }

    private final Context context;
    private final DetailType detailType;
    private final List<DetailComment> comments;
    private Listener listener;

    public CommentMenuHelper(Context context, DetailType detailType, List<DetailComment> comments) {
        this.context = context;
        this.detailType = detailType;
        this.comments = comments;
    }

    public CommentMenuHelper setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show(final int position, String authorUid) {
        final DetailComment comment = comments.get(position);
        String uid = UserManager.getCurrentUser(context).getUid();
        // A null current uid allows only reply. For example, uid "7" with authorUid "7" gets both
        // items even on another user's comment.
        boolean canDelete = uid != null && (uid.equals(authorUid) || uid.equals(comment.getUid()));
        String[] items = canDelete
                ? new String[]{context.getString(R.string.novel_reply), context.getString(R.string.mydialog_delete)}
                : new String[]{context.getString(R.string.novel_reply)};
        new AlertDialog.Builder(context).setItems(items, (dialog, which) -> {
            // Index 0 is reply in both arrays, so any other index can only be delete.
            if (which == 0) {
                listener.onReply(comment);
            } else {
                // The delete request goes out with a null callback, and onDeleted runs right after
                // with the position the menu opened on.
                CommentRequestHelper.deleteComment2(detailType.getRp_id(), comment.getId(), null);
                listener.onDeleted(position);
            }
        }).show();
    }
}
