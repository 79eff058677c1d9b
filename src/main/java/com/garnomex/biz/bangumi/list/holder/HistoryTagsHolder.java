/*
 * Shows a row of tags built from a per-user history of Bangumi, stored as JSON under a key that
 * ends with the current session's uid. Binding does not display the bound Bangumi's own fields; it
 * reloads the whole history each time. An empty history hides the TagView's parent. Otherwise each
 * stored Bangumi becomes a TagDetail, the list is reversed, and tapping a tag opens the detail
 * page for the Bangumi carried in that tag. Each method returns early when PatchProxy reports the
 * call as supported.
 */
package com.garnomex.biz.bangumi.list.holder;

import android.content.Context;
import android.view.View;

import com.garnomex.biz.bangumi.R;
import com.garnomex.biz.bangumi.detail.BangumiDetailActivity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryTagsHolder extends ListViewHolder {
    public static ChangeQuickRedirect quickRedirect;
    private TagView tagView;

    @Override
    public void bindData(Object object) {
        bindBangumi((Bangumi) object);
    }

    public HistoryTagsHolder(View itemView) {
        super(itemView);
        tagView = itemView.findViewById(R.id.seen_tags);
    }

    public void bindBangumi(final Bangumi bangumi) {
        if (PatchProxy.proxy(new Object[]{bangumi}, this, quickRedirect, false, 2373).isSupported) {
            return;
        }
        super.bindData(bangumi);
        // The history is read again on every bind, so a change saved elsewhere appears the next
        // time this row is bound.
        loadHistoryTags();
    }

    public void loadHistoryTags() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2375).isSupported) {
            return;
        }
        Gson gson = new Gson();
        Context context = App.context();
        // Example: a uid of 42 gives the key "history_bangumi42", so each user reads a separate
        // list.
        String key = "history_bangumi"+SessionManager.getInstance().getUserSession().getUid();
        String data = SPHelper.getString(context, key, "bangumi", "[]");
        // The anonymous TypeToken subclass keeps the generic List<Bangumi> type, so Gson builds
        // Bangumi objects rather than plain maps.
        Type type = new TypeToken<List<Bangumi>>(){}.getType();
        List<Bangumi> bangumis = gson.fromJson(data, type);

        // Both branches set the parent's visibility, so a recycled row that was hidden for an
        // empty list is shown again once history exists.
        if (bangumis.isEmpty()) {
            ((View)tagView.getParent()).setVisibility(View.GONE);
        } else {
            ((View)tagView.getParent()).setVisibility(View.VISIBLE);
            List<TagDetail> tlist = new ArrayList<>();
            for (Bangumi bangumi : bangumis) {
                TagDetail tagDetail = new TagDetail();
                tagDetail.setTag_name(bangumi.getName());
                tagDetail.setTag_id(bangumi.getId());
                // The whole Bangumi is stored as the tag's payload so onTagClick can read its id
                // back.
                tagDetail.setTag(bangumi);
                tlist.add(tagDetail);
            }
            // Reversing puts the last stored entry first: a stored list of A, B, C is shown as C,
            // B, A.
            Collections.reverse(tlist);
            tagView.setTlist(tlist);
            tagView.setTagViewClick(this::onTagClick);
        }
    }

    private void onTagClick(TagDetail tagDetail) {
        if (PatchProxy.proxy(new Object[]{tagDetail}, this, quickRedirect, false, 2374).isSupported) {
            return;
        }
        // The cast relies on every tag here being built in loadHistoryTags with a Bangumi payload.
        Bangumi bangumi = (Bangumi) tagDetail.getTag();
        BangumiDetailActivity.start(itemView.getContext(), bangumi.getId());
    }
}
