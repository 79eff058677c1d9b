package com.calvito.bcywebview.biz.detail.complex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.model.DetailComment;

import de.greenrobot.daoexample.model.Complex;
import de.greenrobot.daoexample.model.DetailType;

import java.util.List;

/**
 * The older detail screen's list: the item (its title and text) first, then the comment header with the reply
 * count, then one row a comment (its writer and text). The screen's comment list is read as it changes.
 */
public class ComplexAdapter extends RecyclerView.Adapter<ComplexAdapter.Holder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_COMMENT_HEADER = 1;
    private static final int TYPE_COMMENT = 2;

    private final Context context;
    private final Complex complex;
    private final List<DetailComment> comments;

    public ComplexAdapter(Context context, DetailType detailParam, Complex complex, List<DetailComment> comments) {
        this.context = context;
        this.complex = complex;
        this.comments = comments;
    }

    public int getCommentHeaderPosition() {
        return 1;
    }

    /** One past the first comment's row: a comment at list index i is the row i + getCommentStartPosition() - 1. */
    public int getCommentStartPosition() {
        return getCommentHeaderPosition() + 2;
    }

    public int getCommentScrollPosition() {
        return getCommentHeaderPosition();
    }

    public int getCommentCount() {
        return comments.size();
    }

    /** The rows hold no player or loader of their own: nothing to free. */
    public void release() {
    }

    @Override
    public int getItemCount() {
        return getCommentStartPosition() - 1 + comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ITEM;
        }
        return position == getCommentHeaderPosition() ? TYPE_COMMENT_HEADER : TYPE_COMMENT;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.complex_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                holder.title.setText(complex.getTitle());
                holder.text.setText(complex.getPlain());
                break;
            case TYPE_COMMENT_HEADER:
                holder.title.setText(context.getString(R.string.comment_count, String.valueOf(complex.getReply_count())));
                holder.text.setText(null);
                break;
            default:
                DetailComment comment = comments.get(position - (getCommentStartPosition() - 1));
                holder.title.setText(comment.getUname());
                holder.text.setText(comment.getContent());
                break;
        }
        holder.title.setVisibility(TextUtils.isEmpty(holder.title.getText()) ? View.GONE : View.VISIBLE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            text = itemView.findViewById(R.id.tv_content);
        }
    }
}
