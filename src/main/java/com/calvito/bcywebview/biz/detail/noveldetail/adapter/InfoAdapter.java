/*
 * Renders the chapter's title, intro and body from HTML, with each falling back to empty text when
 * null. Links in the intro and body are switched to the app's own handling, and the body's
 * long-press context menu is registered or removed.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;
import com.garnomex.commonbiz.text.UrlSpanReplacer;

import de.greenrobot.daoexample.model.Novel;

/**
 * The chapter itself: title, intro and text, their links the app's own; the text can be copied (long press)
 * unless the author forbids it.
 */
public class InfoAdapter {
    private final NoveldetailActivity activity;
    private final TextView titleTv;
    private final TextView introTv;
    private final TextView contentTv;

    public InfoAdapter(NoveldetailActivity activity, View container) {
        this.activity = activity;
        titleTv = container.findViewById(R.id.tv_work_title);
        introTv = container.findViewById(R.id.tv_work_intro);
        contentTv = container.findViewById(R.id.tv_content);
    }

    public void setData(Novel novel) {
        // Encoded ampersands are undone once before parsing, so "&amp;amp;" in a title becomes
        // "&amp;" and then shows as "&".
        titleTv.setText(Html.fromHtml(novel.getTitle() == null ? "" : novel.getTitle().replace("&amp;", "&")));
        introTv.setVisibility(TextUtils.isEmpty(novel.getIntro()) ? View.GONE : View.VISIBLE);
        // Two ideographic spaces (U+3000) are prepended as a first-line indent; a null or empty
        // intro is still hidden by the line above.
        introTv.setText(Html.fromHtml("\u3000\u3000" + (novel.getIntro() == null ? "" : novel.getIntro())));
        contentTv.setText(Html.fromHtml(novel.getContent() == null ? "" : novel.getContent()));
        for (TextView textView : new TextView[]{introTv, contentTv}) {
            UrlSpanReplacer.replaceUrlSpansInView(activity, textView);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The body keeps its menu when there are no properties, and only the forbid flag removes
        // it; unregistering also undoes a registration left by an earlier setData.
        if (novel.getProperties() == null || !novel.getProperties().isForbidden_right_click()) {
            activity.registerForContextMenu(contentTv);
        } else {
            activity.unregisterForContextMenu(contentTv);
        }
    }
}
