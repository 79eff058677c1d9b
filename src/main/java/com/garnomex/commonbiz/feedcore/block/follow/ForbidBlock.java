/*
 * Header variant whose right-top slot holds a dislike view and a meta icon. renderProps draws the
 * base header, hides the icon, and shows it again only when the meta tag experiment returns 3 and
 * the first meta entry has an icon. The dislike view is hidden for hidden headers, and clicking it
 * emits a DISLIKE action.
 */
package com.garnomex.commonbiz.feedcore.block.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.model.MetaInfo;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.list.action.Action;

public class ForbidBlock extends BaseHeaderBlock<BaseHeaderBlock.HeaderData> {

    private View dislikeView;
    private BcyImageView metaIcon;

    @Override
    public View createTopRightView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Inflated unattached for the base class to place. Only the dislike view gets a click
        // listener; the meta icon is display-only.
        View view = layoutInflater.inflate(R.layout.feedcore_forbid_view_layout, parent, false);
        dislikeView = view.findViewById(R.id.feed_dislike);
        metaIcon=view.findViewById(R.id.feed_meta);
        bindClickListeners(dislikeView);
        return view;
    }

    @Override
    public void renderProps(HeaderData props) {
        if(props==null)return;
        super.renderProps(props);
        // The icon is reset to GONE on every render, so a reused view drops an earlier icon when
        // the new data has none.
        metaIcon.setVisibility(View.GONE);

        if (ExperimentFlags.getFeedMetaTagStyle(true) == 3 ) {
            // A missing first meta entry or a null icon leaves the icon hidden.
            MetaInfo metaInfo = CollectionUtils.safeGet(props.metaInfos, 0);
            if (metaInfo != null) {
                Multi icon = metaInfo.getIcon();
                if ( icon != null) {
                    // The icon's width and height values go straight into the layout params
                    // without any dp conversion.
                    metaIcon.getLayoutParams().width=icon.getW();
                    metaIcon.getLayoutParams().height=icon.getH();

                    XImageLoader.getInstance().displayImage(icon.getPath(), metaIcon);
                    metaIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        dislikeView.setVisibility(props.hidden?View.GONE:View.VISIBLE);
    }

    @Override
    public void onSingleClick(View clicked) {
        if(clicked.getId()==R.id.feed_dislike){
            // Dislike emits a plain action with no runner; other clicks fall through to the base
            // avatar and title handling.
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.DISLIKE));
        }else{
            super.onSingleClick(clicked);
        }
    }
}
