/*
 * Fills two TagView rows from a Novel. setData turns each Role's name into a name-only TagDetail
 * for the character row, then passes the post tags to setTags for the row below. Only the lower
 * row is wired to CircleJumpHelper on tap.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.view.View;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.circles.CircleJumpHelper;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.tag.TagView;

import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.Role;

import java.util.ArrayList;
import java.util.List;

/** The chapter's characters (hidden when it names none) and, below the text, its tags, each opening its circle. */
public class RoleAdapter {
    private final NoveldetailActivity activity;
    private final View roleLabel;
    private final TagView roleTags;
    private final TagView tagsBelow;

    public RoleAdapter(NoveldetailActivity activity, View container) {
        this.activity = activity;
        roleLabel = container.findViewById(R.id.tv_juese);
        roleTags = container.findViewById(R.id.fv_role);
        tagsBelow = container.findViewById(R.id.fv_tagbelow);
        tagsBelow.setTagViewClick(tag -> CircleJumpHelper.toTag(null, tag, activity));
    }

    public void setData(Novel novel) {
        // A null properties object and a null character list both end as an empty names list, so
        // the label and row are hidden.
        List<Role> roles = novel.getProperties() == null ? null : novel.getProperties().getCharacter();
        List<TagDetail> names = new ArrayList<>();
        for (int i = 0; roles != null && i < roles.size(); i++) {
            TagDetail tag = new TagDetail();
            tag.setTag_name(roles.get(i).getRole_name());
            names.add(tag);
        }
        // Label and row are hidden by the same test, so they can't disagree.
        roleLabel.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        roleTags.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        roleTags.setTlist(names);
        setTags(novel.getPost_tags());
    }

    public void setTags(List<TagDetail> tags) {
        // Null and empty lists are treated alike. The row gets a fresh empty list instead of null,
        // so setTlist is never handed null from here.
        boolean none = tags == null || tags.isEmpty();
        tagsBelow.setVisibility(none ? View.GONE : View.VISIBLE);
        tagsBelow.setTlist(none ? new ArrayList<>() : tags);
    }
}
