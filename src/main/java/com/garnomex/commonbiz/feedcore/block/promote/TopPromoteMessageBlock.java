/*
 * Card that shows one promotional string parsed as HTML, with a dislike view that emits a DISLIKE
 * feed action when clicked.
 */
package com.garnomex.commonbiz.feedcore.block.promote;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.lib.list.action.Action;
import com.garnomex.lib.list.block.MultiClickBlock;

/**
 * Top promote message card; the text may contain HTML.
 */
public class TopPromoteMessageBlock extends MultiClickBlock<String> {
    private TextView promoteText;
    private View dislikeView;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.feedcore_top_promote_message_block_layout, parent, false);
        promoteText=rootView.findViewById(R.id.card_promote_content);
        dislikeView = rootView.findViewById(R.id.card_dislike_top);
        // The dislike view is the only clickable view, and repeated clicks on it are limited by
        // forbidMultiClick.
        bindClickListeners(dislikeView).forbidMultiClick();
        return rootView;
    }

    @Override
    public void renderProps(String text) {
        // Null or empty text clears promoteText and returns early.
        if(TextUtils.isEmpty(text)){
            promoteText.setText(null);
            return;
        }else{
            // Text that is not empty is parsed by Html.fromHtml, so markup such as bold tags
            // becomes styled spans instead of literal text.
            promoteText.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onSingleClick(View clicked) {
        // Clicks on anything other than the dislike view are ignored.
        int id=clicked.getId();
        if(id==R.id.card_dislike_top){
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.DISLIKE));
        }
    }
}
