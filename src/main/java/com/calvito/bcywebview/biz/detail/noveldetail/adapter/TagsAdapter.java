/*
 * Binds a Novel's work name and post tags. setData shows the work label and text only when the
 * work string is non-empty, keeps the text tappable only when the novel carries a wid, and then
 * passes the post tags to setTags. The listeners set in the constructor hold the activity until
 * release clears them.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.circles.CircleJumpHelper;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.tag.TagView;

import de.greenrobot.daoexample.model.Novel;

import java.util.ArrayList;
import java.util.List;

/** The chapter's work (a tap opens its circle) and tags (each opening its tag circle); hidden when there are none. */
public class TagsAdapter {
    private final View workLabel;
    private final TextView workTv;
    private final View tagLabel;
    private final TagView tagView;

    public TagsAdapter(final NoveldetailActivity activity, View container) {
        workLabel = container.findViewById(R.id.tv_zuopin);
        workTv = container.findViewById(R.id.tv_works);
        tagLabel = container.findViewById(R.id.tv_tag);
        tagView = container.findViewById(R.id.fv_tag);
        tagView.setTagViewClick(tag -> CircleJumpHelper.toTag(null, tag, activity));
        workTv.setOnClickListener(v -> activity.openCircle());
    }

    public void setData(Novel novel) {
        boolean noWork = TextUtils.isEmpty(novel.getWork());
        workLabel.setVisibility(noWork ? View.GONE : View.VISIBLE);
        workTv.setVisibility(noWork ? View.GONE : View.VISIBLE);
        workTv.setText(novel.getWork());
        // Visibility follows the work name but tapping follows wid: a work with no wid shows as
        // text, but a disabled view doesn't fire its click, so openCircle isn't reached.
        workTv.setEnabled(!TextUtils.isEmpty(novel.getWid()));
        setTags(novel.getPost_tags());
    }

    public void setTags(List<TagDetail> tags) {
        // A null or empty list hides both the tag label and the row, and they get an empty list
        // rather than null.
        boolean none = tags == null || tags.isEmpty();
        tagLabel.setVisibility(none ? View.GONE : View.VISIBLE);
        tagView.setVisibility(none ? View.GONE : View.VISIBLE);
        tagView.setTlist(none ? new ArrayList<>() : tags);
    }

    /** The screen is going: the tags let go of it. */
    public void release() {
        tagView.setTagViewClick(null);
        workTv.setOnClickListener(null);
    }
}
