/*
 * Binds the comment header under a post: a comment count title, a horizontal list of recommended
 * posts and circles, time/hot sort toggles, an embedded comment editor and a reply count row. The
 * constructor creates an EditorCommentHolder and adds its view into a frame container. bind runs
 * bindCommentCount, which may also build the recommend list, then bindSortOrder and bindEditor in
 * that order. It then adjusts the bar and reply row by commentSize. A sort tap updates the
 * selected toggle and then dispatches "comment_refresh_event" with "time" or "hot" through
 * EventCenter.
 */
package com.garnomex.biz.item.detail.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.biz.item.detail.adapter.RecommendAdapter;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.recyclerview.track.LegacyTrackViewHolder;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class CommentBarHolder extends LegacyTrackViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;

    // header
    private TextView commentCountText;
    private View sortByCreateView;
    private View sortByDingView;
    private View commentBar;
    private View recommendBgTop;
    private View recommendContentHint;
    private RecyclerView recommendRecycler;

    private View replyLayout;
    private TextView replyCountText;
    private EditorCommentHolder commentEditorHolder;
    /**
     * Package-private; it is replaced with a new adapter each time bindRecommend finds data, and
     * it keeps the last one otherwise.
     */
    RecommendAdapter recommendAdapter;
    private ImpressionManager impressionManager;

    /**
     * This constructor context supplies the title strings and the recommend adapter. The context
     * passed to bind is used only for the reply count text.
     */
    private Context context;


    public CommentBarHolder(View itemView, Context context, ITrackHandler trackHandler, ImpressionManager impressionManager) {
        super(itemView, trackHandler);
        this.context = context;
        this.impressionManager = impressionManager;
        commentCountText = itemView.findViewById(R.id.comment_count);
        sortByCreateView = itemView.findViewById(R.id.tv_sort_by_create_float);
        sortByDingView = itemView.findViewById(R.id.tv_sort_by_ding_float);
        commentBar = itemView.findViewById(R.id.comment_bar);
        recommendRecycler = itemView.findViewById(R.id.recommend_item);

        replyLayout = itemView.findViewById(R.id.reply_rela_feed);
        replyCountText = itemView.findViewById(R.id.reply_count);

        recommendBgTop = itemView.findViewById(R.id.recommend_bg_top);
        recommendContentHint = itemView.findViewById(R.id.recommend_content_hint);

        FrameLayout editorParent = itemView.findViewById(R.id.fl_editor_comment_container);
        // The editor holder is created against editorParent, but its view is added to the
        // container explicitly on the next lines.
        commentEditorHolder = EditorCommentHolder.create(LayoutInflater.from(context), editorParent);
        View inputView = commentEditorHolder.itemView;
        editorParent.addView(inputView);
    }

    @Override
    public void handleTrackEvent(Event event) {
        // not need.
    }

    public void bind(Complex complex, String postType, String sortType, int commentSize, Context context) {
        if (PatchProxy.proxy(new Object[]{complex, postType, sortType, new Integer(commentSize), context}, this, changeQuickRedirect, false, 8079).isSupported) {
            return;
        }

        bindCommentCount(complex, postType);

        bindSortOrder(sortType);

        bindEditor(complex);

        // commentSize above 0 shows the reply row; exactly 0 hides the bar, the reply row and the
        // recommend list. A negative size leaves visibility as the earlier bind steps set it.
        if (commentSize > 0) {
            commentBar.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            // A negative reply count is clamped, so -1 shows 0. When comments are disabled, an
            // empty string replaces the number in the formatted text.
            boolean isCommentDisabled = complex.extraProperties != null && complex.extraProperties.getItemCommentDisabled();
            int num = complex.getReply_count();
            if (num < 0) {
                num = 0;
            }
            replyCountText.setText(context.getString(com.garnomex.biz.item.R.string.comment_with_num, isCommentDisabled ? "" : String.valueOf(num)));
        } else if (commentSize == 0) {
            commentBar.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            // bindCommentCount has already run, so this hides the recommend list even if
            // bindRecommend just made it visible.
            recommendRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * All three recommend views are hidden first, so a recycled holder never keeps an older post's
     * list. Only bindRecommend turns them back on.
     */
    private void bindCommentCount(Complex complex, String postType) {
        if (PatchProxy.proxy(new Object[]{complex, postType}, this, changeQuickRedirect, false, 8077).isSupported) {
            return;
        }

        int num = complex.getReply_count();
        if (num < 0) {
            num = 0;
        }
        boolean isCommentDisabled = complex.extraProperties != null && complex.extraProperties.getItemCommentDisabled();
        String commentTitle;
        // Disabled comments show the plain comment title with no count; otherwise the clamped
        // count is formatted in, so -5 reads as 0.
        if (isCommentDisabled) {
            commentTitle = context.getString(R.string.comment);
        } else {
            commentTitle = context.getString(R.string.comment_num, num);
        }

        commentCountText.setText(commentTitle);
        recommendBgTop.setVisibility(View.GONE);
        recommendContentHint.setVisibility(View.GONE);
        recommendRecycler.setVisibility(View.GONE);

        // Answer posts, with type "ganswer", never get the recommend list.
        if (!TextUtils2.isNonEmptyEqual(postType, "ganswer")) {
            bindRecommend(complex);
        }
    }

    private void bindRecommend(Complex post) {
        if (PatchProxy.proxy(new Object[]{post}, this, changeQuickRedirect, false, 8084).isSupported) {
            return;
        }
        List<Complex> complexList = post.getRecommend_rela();
        List<TagDetail> tagDetails = post.getcRecommendCircle();


        // The method returns, leaving the list hidden, only when both lists are null or empty. If
        // one list has data, both lists go to the adapter, including an empty or null one.
        if ((complexList == null || complexList.isEmpty()) && (tagDetails == null || tagDetails.isEmpty())) {
            return;
        }

        // The adapter receives this holder as well as both lists.
        recommendAdapter = new RecommendAdapter(complexList, tagDetails, context, this);
        SafeLinearLayoutManager layoutmanager = new SafeLinearLayoutManager(context);
        // The layout is horizontal so recommendations scroll sideways inside the vertical comment
        // area.
        layoutmanager.setOrientation(RecyclerView.HORIZONTAL);
        recommendRecycler.setLayoutManager(layoutmanager);
        recommendAdapter.setImpressionManager(impressionManager);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendRecycler.setVisibility(View.VISIBLE);
        recommendBgTop.setVisibility(View.VISIBLE);
        recommendContentHint.setVisibility(View.VISIBLE);

    }

    /**
     * The selection state is applied before the listeners are installed. Each call replaces both
     * listeners with new lambdas.
     */
    public void bindSortOrder(String sortType) {
        if (PatchProxy.proxy(new Object[]{sortType}, this, changeQuickRedirect, false, 8083).isSupported) {
            return;
        }

        setSortOrder(sortType);

        sortByCreateView.setOnClickListener(v -> onSortByTimeClick(v));

        sortByDingView.setOnClickListener(v -> onSortByHotClick(v));
    }

    private void onSortByTimeClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8080).isSupported) {
            return;
        }

        // The toggle is switched before the refresh event goes out, so the UI shows the choice
        // even while the comment list reloads.
        selectTime();
        EventCenter.dispatch("comment_refresh_event", "time");
    }

    private void onSortByHotClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8086).isSupported) {
            return;
        }

        selectHot();
        EventCenter.dispatch("comment_refresh_event", "hot");
    }

    public void setSortOrder(String sortOrder) {
        if (PatchProxy.proxy(new Object[]{sortOrder}, this, changeQuickRedirect, false, 8078).isSupported) {
            return;
        }
        // Only a match on "time" selects time; any other value falls through to hot.
        if (TextUtils2.isNonEmptyEqual(sortOrder, "time")) {
            selectTime();
        } else {
            selectHot();
        }
    }

    private void selectHot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8085).isSupported) {
            return;
        }

        // selectHot and selectTime always leave exactly one of the two toggles selected.
        sortByCreateView.setSelected(false);
        sortByDingView.setSelected(true);
    }

    private void selectTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8082).isSupported) {
            return;
        }

        sortByCreateView.setSelected(true);
        sortByDingView.setSelected(false);
    }

    private void bindEditor(Complex post) {
        if (PatchProxy.proxy(new Object[]{post}, this, changeQuickRedirect, false, 8081).isSupported) {
            return;
        }
        // The editor is rebound with the current post on every bind.
        commentEditorHolder.bindComment(post);
    }

}
