/*
 * Shows a comment count and a sort picker on an existing view; it is a plain helper, not a
 * ViewHolder. setCommentCount() also attaches the click listener that opens the picker. Picking an
 * order updates the label. A refresh event is dispatched only when the chosen order differs from
 * the stored one, which starts as "hot".
 */
package com.garnomex.biz.item.detail.view.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.item.R;
import com.garnomex.biz.item.event.EventCenter;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CommentSortHolder2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView commentNumText;
    private TextView sortText;

    private Context context;
    private View sortContainer;
    /**
     * Current order, starting at "hot", so choosing hot first only changes the label.
     */
    private String sortOrder = "hot";

    public CommentSortHolder2(View itemView, Context context) {
        commentNumText = (TextView) itemView.findViewById(R.id.tv_comment_num);
        sortText = (TextView) itemView.findViewById(R.id.tv_comment_sort);
        sortContainer = itemView.findViewById(R.id.ll_sort);
        this.context = context;
    }

    public void setCommentCount(int commentCount) {
        if (PatchProxy.proxy(new Object[]{new Integer(commentCount)}, this, changeQuickRedirect, false, 7903).isSupported) {
            return;
        }
        // Negative counts are shown as 0.
        if (commentCount < 0) {
            commentCount = 0;
        }

        commentNumText.setText(commentNumText.getContext().getString(R.string.some_comments, commentCount));
        // Sorting stays unavailable until this method has been called at least once.
        sortContainer.setOnClickListener(v -> showSortDialog(v));
    }

    private void showSortDialog(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7904).isSupported) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Index 0 means time and index 1 means hot; onSortSelected() relies on this order.
        String[] sorts = new String[]{context.getString(R.string.sort_by_time), context.getString(R.string.sort_by_hot)};

        builder.setItems(sorts, (dialog, index) -> onSortSelected(sorts, dialog, index));

        builder.show();
    }

    private void onSortSelected(String[] sorts, DialogInterface dialog, int index) {
        if (PatchProxy.proxy(new Object[]{sorts, dialog, new Integer(index)}, this, changeQuickRedirect, false, 7902).isSupported) {
            return;
        }
        // The label changes even when the order stays the same.
        sortText.setText(sorts[index]);
        dialog.dismiss();
        // If the order is hot and time (index 0) is chosen, a "time" refresh is sent and stored.
        // Choosing time again then sends nothing.
        if (index == 0) {
            if ("hot".equals(sortOrder)) {
                EventCenter.dispatch("comment_refresh_event", "time");
                sortOrder = "time";
            }
        } else {
            if ("time".equals(sortOrder)) {
                EventCenter.dispatch("comment_refresh_event", "hot");
                sortOrder = "hot";
            }
        }
    }
}
