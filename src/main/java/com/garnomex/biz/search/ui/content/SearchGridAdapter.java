/*
 * Grid-style search result adapter that binds feeds itself instead of through a delegate list. The
 * type string in each feed's item detail selects one of five view types. getItemViewType maps a
 * position to its type, onCreateViewHolder inflates the matching three-column card layout, and
 * onBindViewHolder casts the holder back and binds the feed at that position. replaceFeeds and
 * appendFeeds filter through FeedRepository and add the kept feeds to the shared feeds list that
 * all three methods read.
 */
package com.garnomex.biz.search.ui.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.mainpage.feed.constants.FeedRepository;
import com.garnomex.biz.search.R;
import com.garnomex.commonbiz.feedcore.card.video.AnswerViewHolder;
import com.garnomex.commonbiz.feedcore.card.video.ArticleViewHolder;
import com.garnomex.commonbiz.feedcore.card.video.NoteViewHolder;
import com.garnomex.commonbiz.feedcore.card.video.RepostViewHolder;
import com.garnomex.commonbiz.feedcore.card.video.VideoCoverHolder;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.list.LibList;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class SearchGridAdapter extends BaseSearchFeedAdapter {
    public static ChangeQuickRedirect changeQuickRedirect23;
    /**
     * The ids come from LibList.newVT when the class loads, so they are not compile-time
     * constants; that is why they are compared with if chains rather than a switch.
     */
    public static final int noteType = LibList.newVT();
    public static final int articleType = LibList.newVT();
    public static final int videoType = LibList.newVT();
    public static final int answerType = LibList.newVT();
    public static final int repostType = LibList.newVT();

    SearchGridAdapter() {
        this.feeds = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, viewType}, this, changeQuickRedirect23, false, 12127);
        if (proxyResult.isSupported) {
            return (RecyclerView.ViewHolder) proxyResult.result;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type not matched above, answerType included, falls through to the answer layout.
        // This mirrors getItemViewType, which sends every unknown detail type to answerType.
        if (viewType == noteType) {
            return new NoteViewHolder(inflater.inflate(R.layout.feedcore_col3_note_layout, parent, false));
        }
        if (viewType == articleType) {
            return new ArticleViewHolder(inflater.inflate(R.layout.feedcore_col3_article_layout, parent, false));
        }
        if (viewType == videoType) {
            return new VideoCoverHolder(inflater.inflate(R.layout.feedcore_col3_video_layout, parent, false));
        }
        if (viewType == repostType) {
            return new RepostViewHolder(inflater.inflate(R.layout.feedcore_col3_repost_layout, parent, false));
        }
        return new AnswerViewHolder(inflater.inflate(R.layout.feedcore_col3_answer_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, position}, this, changeQuickRedirect23, false, 12124).isSupported) {
            return;
        }
        // Each branch casts to the holder class that onCreateViewHolder built for the same type. A
        // new type therefore needs a matching branch in getItemViewType, onCreateViewHolder and
        // here.
        int type = getItemViewType(position);
        if (type == noteType) {
            NoteViewHolder noteHolder = (NoteViewHolder) holder;
            noteHolder.setDataWithoutRisk(feeds.get(position));
        } else if (type == articleType) {
            ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
            articleHolder.setDataWithoutRisk(feeds.get(position));
        } else if (type == videoType) {
            VideoCoverHolder videoCoverHolder = (VideoCoverHolder) holder;
            videoCoverHolder.setDataWithoutRisk(feeds.get(position));
        } else if (type == answerType) {
            AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
            answerViewHolder.setDataWithoutRisk(feeds.get(position));
        } else if (type == repostType) {
            RepostViewHolder answerViewHolder = (RepostViewHolder) holder;
            answerViewHolder.setDataWithoutRisk(feeds.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect23, false, 12126);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Every feed must have a non-null item detail, since getType is called on it without a
        // check. "note", "article" and "video" are matched with isNonEmptyEqual and "repost" with
        // TextUtils.equals. Any other type, including null, becomes answerType. Example: type
        // "video" gives videoType, which is created as a VideoCoverHolder.
        Feed.FeedDetail detail = feeds.get(position).getItem_detail();
        if (TextUtils2.isNonEmptyEqual(detail.getType(), "note")) {
            return noteType;
        } else if (TextUtils2.isNonEmptyEqual(detail.getType(), "article")) {
            return articleType;
        } else if (TextUtils2.isNonEmptyEqual(detail.getType(), "video")) {
            return videoType;
        } else if (TextUtils.equals(detail.getType(), "repost")) {
            return repostType;
        }
        return answerType;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect23, false, 12128);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return this.feeds == null || this.feeds.isEmpty() ? 0 : this.feeds.size();
    }

    @Override
    public void replaceFeeds(List<Feed> newFeeds) {
        if (PatchProxy.proxy(new Object[]{newFeeds}, this, changeQuickRedirect23, false, 12125).isSupported) {
            return;
        }
        super.replaceFeeds(newFeeds);

        // The base call has already cleared feeds and assigned ranks, so the filtered page is
        // added to an empty list.
        List<Feed> filter = FeedRepository.filterFeeds(newFeeds, null);
        this.feeds.addAll(filter);
    }

    @Override
    public void appendFeeds(List<Feed> newFeeds) {
        if (PatchProxy.proxy(new Object[]{newFeeds}, this, changeQuickRedirect23, false, 12129).isSupported) {
            return;
        }
        // Appended feeds are filtered with the current list passed in and added directly; the base
        // appendFeeds is not called, so no rank is assigned here.
        List<Feed> filter = FeedRepository.filterFeeds(newFeeds, feeds);
        this.feeds.addAll(filter);
    }
}
