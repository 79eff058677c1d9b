package com.calvito.bcywebview.biz.detail.comment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.garnomex.imageloader.XImageLoader;

/**
 * One comment row of an older detail screen (comment_list_item): the commenter's avatar and name (marked when the
 * commenter is the work's author), the comment, its time and its like count, lit when one likes it.
 */
public class CommentHolder {
    public final CircleImageView avatarImg;
    public final TextView nameTv;
    public final TextView contentTv;
    public final TextView timeTv;
    public final TextView dingTv;

    public CommentHolder(View itemView) {
        avatarImg = itemView.findViewById(R.id.comment_avatar);
        nameTv = itemView.findViewById(R.id.comment_name);
        contentTv = itemView.findViewById(R.id.comment_content);
        timeTv = itemView.findViewById(R.id.comment_time);
        dingTv = itemView.findViewById(R.id.comment_ding);
    }

    /** The last argument (the older screens' floor numbers) is not shown by this row. */
    public void bind(Context context, DetailComment comment, String authorUid, boolean showFloor) {
        XImageLoader.getInstance().displayImage(comment.getAvatar(), avatarImg, DisplayOptions.avatarOptions);
        String name = comment.getUname();
        nameTv.setText(TextUtils.equals(comment.getUid(), authorUid)
                ? context.getString(R.string.comment_author_name, name) : name);
        contentTv.setText(Html.fromHtml(comment.getContent() == null ? "" : comment.getContent()));
        timeTv.setText(StringUtils.formatTime(comment.getCtime()));
        dingTv.setText(String.valueOf(comment.getLike_count()));
        dingTv.setCompoundDrawablesWithIntrinsicBounds(comment.isUser_liked()
                ? R.drawable.pinglun_liked : R.drawable.pinglun_like, 0, 0, 0);
        dingTv.setTextColor(context.getResources().getColorStateList(comment.isUser_liked()
                ? R.color.like_color : R.color.font_color));
    }
}
