/*
 * Serves a page of plain-text emoticons from a string array: getCount, getItem and getText read
 * the array with bounds checks, createItemView inflates one TextView per position, and createCover
 * inflates the page's tab cover. A null array behaves as an empty page. getCollection yields null
 * because the page has no backing collection.
 */
package com.garnomex.commonbiz.emoji.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.commonbiz.emoji.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TextEmojiPage extends EmojiPage {
    public static ChangeQuickRedirect patchRedirect;
    private String[] texts;
    private String title;

    @Override
    public Object getCollection() {
        return null;
    }

    @Override
    public Object getItem(int position) {
        // Items are the raw strings, so BcyEmojiSelectorPanel.dispatchSelect sends them to its
        // text listener.
        return getText(position);
    }

    public TextEmojiPage(String[] texts, String title) {
        this.texts = texts;
        this.title = title;
    }

    @Override
    int getCount() {
        return texts != null ? texts.length : 0;
    }

    @Override
    int getRowCount() {
        return 4;
    }

    @Override
    int getColumnCount() {
        return 4;
    }

    @Override
    public View createCover(ViewGroup parent) {
        // If the patch proxy reports the call as supported, its result is returned in place of the
        // inflated cover.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent}, this, patchRedirect, false, 18568);
        if (result.isSupported) {
            return (View) result.result;
        }
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.text_emoji_cover_layout, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(position)}, this, patchRedirect, false, 18569);
        if (result.isSupported) {
            return (View) result.result;
        }
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.text_emoji_layout, parent, false);
        // A position past the end of the array still gets an inflated view, but with no text set.
        if (texts != null && texts.length > position) {
            textView.setText(texts[position]);
        }
        return textView;
    }

    public String getText(int position) {
        // Returns null for a null array or for a position at or past its length; for example,
        // position 5 with 5 texts gives null.
        if (texts == null || texts.length <= position) {
            return null;
        }
        return texts[position];
    }
}
