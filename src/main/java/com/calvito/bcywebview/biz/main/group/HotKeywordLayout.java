/*
 * Renders a list of keyword strings as item views inflated into a container from this view's own
 * layout, marking the first three and drawing dividers between items. bindKeywords rebuilds the
 * container on every call, and each item forwards clicks to an optional OnKeywordClickListener.
 * When an impression manager is supplied, each item logs a keyword_impression event whenever the
 * manager reports it visible. Every method first consults PatchProxy and skips its own body when
 * the proxy reports the call as supported.
 */
package com.calvito.bcywebview.biz.main.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.list.SimpleImpressionManager;
import com.bytedance.article.common.impression.ImpressionConstraintLayout;
import com.bytedance.article.common.impression.OnVisibilityChangedListener;
import com.bytedance.article.common.impression.SimpleImpressionItem;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class HotKeywordLayout extends FrameLayout {

    /**
     * Passed to every PatchProxy.proxy call in this class, together with a distinct integer for
     * each method.
     */
    public static ChangeQuickRedirect quickRedirect;

    public HotKeywordLayout(Context context) {
        super(context);
        initView(context);
    }

    public HotKeywordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotKeywordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Parent of the keyword views; initView sets it, so it is non-null after construction unless
     * the proxy skipped initView.
     */
    private LinearLayout container;

    private void initView(Context context) {
        // When the proxy reports the call as supported, the method returns early and the body
        // below does not run; the other methods here follow the same pattern.
        if (PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 606).isSupported) {
            return;
        }
        // Attaching to this as the root makes inflate return this layout itself, so the lookup
        // below searches the newly inflated children.
        View view = inflate(context, R.layout.hot_keyword_layout, this);
        container = view.findViewById(R.id.container);
    }

    public void bindKeywords(List<String> keywords, SimpleImpressionManager impressionManager) {
        if (PatchProxy.proxy(new Object[]{keywords, impressionManager}, this, quickRedirect, false, 604).isSupported) {
            return;
        }
        // Clearing first makes each call replace rather than append, so a null or empty list
        // leaves the container empty.
        container.removeAllViews();
        if (keywords == null || keywords.isEmpty()) {
            return;
        }
        for (int index = 0; index < keywords.size(); index++) {
            String key = keywords.get(index);
            // The first three items get a tag and all but the last get a divider: with five
            // keywords, indices 0-2 are tagged and indices 0-3 show dividers.
            ImpressionConstraintLayout view = createKeywordView(key, index < 3, index != keywords.size() - 1);
            // Without a manager the items still show and accept clicks, but no impression events
            // are logged.
            if (impressionManager != null) {
                impressionManager.bindEventImpression(new SimpleImpressionItem(), view, (OnVisibilityChangedListener) visible -> handleImpression(key, visible));
            }
            container.addView(view);
        }
    }

    private void handleImpression(String keyword, boolean visible) {
        if (PatchProxy.proxy(new Object[]{keyword, new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 608).isSupported) {
            return;
        }
        // Only reports of becoming visible are logged; becoming hidden is ignored.
        if (visible) {
            reportKeywordImpression(keyword);
        }
    }

    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.keywordClickListener = listener;
    }

    private ImpressionConstraintLayout createKeywordView(String keyword, boolean showTag, boolean showDivider) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keyword, new Byte(showTag ? (byte) 1 : (byte) 0), new Byte(showDivider ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 605);
        if (proxy.isSupported) {
            return (ImpressionConstraintLayout) proxy.result;
        }

        // Inflating without a parent returns the layout's root view, so the hot_keyword_view root
        // must be an ImpressionConstraintLayout for this cast, and the item takes default layout
        // params when added to container.
        ImpressionConstraintLayout view = (ImpressionConstraintLayout) inflate(getContext(), R.layout.hot_keyword_view, null);
        view.findViewById(R.id.tag).setVisibility(showTag ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.line).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.keyword)).setText(keyword);
        // The listener field is read at click time, so setOnKeywordClickListener works whether it
        // is called before or after binding.
        view.setOnClickListener(v -> onKeywordClicked(keyword, v));
        return view;
    }

    private void onKeywordClicked(String keyword, View v) {
        if (PatchProxy.proxy(new Object[]{keyword, v}, this, quickRedirect, false, 607).isSupported) {
            return;
        }
        if (keywordClickListener != null) {
            keywordClickListener.onKeywordClick(keyword);
        }
    }

    /**
     * Despite the parameter name, this receives a single keyword; the page and scene parameters
     * are fixed strings.
     */
    private void reportKeywordImpression(String keywords) {
        if (PatchProxy.proxy(new Object[]{keywords}, this, quickRedirect, false, 609).isSupported) {
            return;
        }
        EventLogger.log(Event.create("keyword_impression")
                .addParams("key_words", keywords)
                .addParams("source_page", "other")
                .addParams("current_page", "discovery")
                .addParams("scene_name", "discovery"));
    }

    /**
     * Optional; while it is null, onKeywordClicked does nothing.
     */
    private OnKeywordClickListener keywordClickListener;

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }
}
