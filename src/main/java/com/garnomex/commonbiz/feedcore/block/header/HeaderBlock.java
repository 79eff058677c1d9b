/*
 * Renders the top of a feed card: a circle image, a title, an optional type tag and a right top
 * slot that subclasses fill through createView. inflate stores the synchronous inflater and starts
 * async inflation of the layout with this block as the finish listener. onViewCreated then finds
 * the views and fills the slot using that stored inflater. When the primary style reports
 * isSkippable, it also enlarges and rounds the image, and it sets the image resize options. Clicks
 * on the image, title or type tag emit an action carrying the item id, and a shared runner opens
 * either an event or a circle.
 */
package com.garnomex.commonbiz.feedcore.block.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.Runner;
import com.garnomex.lib.list.action.Action;
import com.garnomex.lib.list.block.MultiClickBlock;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;

public class HeaderBlock extends MultiClickBlock<HeaderBlock.HeaderData> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Image side in pixels, 32dp, computed once when the class loads. onViewCreated may use 36dp
     * instead for each instance.
     */
    private static final int defaultSize = UIUtils.dip2px(32, App.context());
    private BcyImageView tagImage;
    private TextView titleView;
    private TextView titleTypeView;
    private ViewGroup container;
    private CommonImageOptions imageOptions;
    private FrameLayout rightTopContainer;
    /**
     * Set in inflate and read in onViewCreated, so inflate must run first or createView gets a
     * null inflater.
     */
    private LayoutInflater inflater;
    @Override
    public void onViewCreated(final View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 19072).isSupported) {
            return;
        }

        super.onViewCreated(view);
        container = (ViewGroup) view;
        tagImage = container.findViewById(R.id.feed_tag_img);
        titleView = container.findViewById(R.id.feed_title);
        titleTypeView = container.findViewById(R.id.feed_title_type);
        rightTopContainer = container.findViewById(R.id.right_top_container);
        // The returned view is detached from any parent and replaces whatever the slot held. A
        // subclass may therefore return a view inflated with or without a parent.
        View v = createView(inflater, rightTopContainer);
        if(null != v) {
            UIUtils.detachFromParent(v);
            rightTopContainer.removeAllViews();
            rightTopContainer.addView(v);
        }
        int size = defaultSize;
        // In the isSkippable style the image grows to 36dp with a 16dp top margin, 8dp rounded
        // corners and a 0.5dp D_CustomGray border. The chosen size also feeds the resize options
        // below.
        if (FeedManager.getInstance().getPrimaryStyle().isSkippable()) {
            size = UIUtils.dip2px(36, App.context());
            tagImage.getLayoutParams().height = size;
            tagImage.getLayoutParams().width = size;
            ((ViewGroup.MarginLayoutParams) tagImage.getLayoutParams()).topMargin = UIUtils.dip2px(16, App.context());
            RoundingParams params = RoundingParams.fromCornersRadius(UIUtils.dip2px(8, App.context()))
                    .setBorder(getColor2(R.color.D_CustomGray), dp2px(0.5f));
            tagImage.getHierarchy().setRoundingParams(params);
        }
        // These three views send taps to onSingleClick below.
        bindClickListeners(tagImage, titleView, titleTypeView).forbidMultiClick();
        // Built after size is settled, so images are resized to squares of 32dp or 36dp in pixels,
        // matching the view.
        imageOptions = new CommonImageOptions().setResizeOptions(ResizeOptions.forSquareSize(size));
    }

    // Subclasses may supply a view for the top right corner of the header.
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // A null return leaves the right top container as inflated in onViewCreated.
        return null;
    }

    @Override
    public void inflate(LayoutInflater inflater, AsyncLayoutInflater asyncInflater, ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{inflater, asyncInflater, container}, this, patchRedirect, false, 19074).isSupported) {
            return;
        }
        this.inflater = inflater;
        // The block itself is the finish listener, so view setup waits for this layout to be
        // ready.
        asyncInflater.inflate(R.layout.circle_header_block_layout, container, this);
    }

    @Override
    public void renderProps(HeaderData props) {
        if (PatchProxy.proxy(new Object[]{props}, this, patchRedirect, false, 19073).isSupported) {
            return;
        }

        if (props == null) {
            return;
        }

        // A null props skips the whole render, leaving the previous image and text in place.
        XImageLoader.getInstance().displayImage(props.imageUrl, tagImage, imageOptions);
        titleTypeView.setVisibility(props.showTypeTag ? View.VISIBLE : View.GONE);
        // The max width is set before the text so the title fits beside the reserved space.
        titleView.setMaxWidth(computeTitleMaxWidth(props));
        titleView.setText(props.title);
    }

    private int computeTitleMaxWidth(HeaderData data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 19076);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // 122dp is reserved when the type tag shows and 70dp otherwise, plus the right top slot's
        // measured width. Example: on a 1080px-wide screen at density 3, with the tag shown and a
        // 60px slot, the result is 1080 - (366 + 60) = 654px.
        int reservedWidthDp = data.showTypeTag ? 122 : 70;
        int reservedWidth = (int) UIUtils.dip2Px(container.getContext(), reservedWidthDp);

        // Measured unconstrained, so the slot reports the width its contents want even before
        // layout.
        rightTopContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        reservedWidth += rightTopContainer.getMeasuredWidth();

        return UIUtils.getScreenWidth(container.getContext()) - reservedWidth;
    }

    @Override
    public void onSingleClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 19075).isSupported) {
            return;
        }

        Context context = getContext();
        // Clicks with no props or no context are dropped. Ids other than the three below emit
        // nothing.
        if (getProps() == null || context == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.feed_title) {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.TITLE_CLICK, getProps().itemId), actionRunner);
        } else if (id == R.id.feed_tag_img) {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.IMAGE_CLICK, getProps().itemId), actionRunner);
        } else if (id == R.id.feed_title_type) {
            emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.TITLE_TYPE_CLICK, getProps().itemId),
                    actionRunner);
        }
    }

    /**
     * Shared runner for all three header click actions. Props and context are read again when it
     * runs, so it does nothing if either is gone by then.
     */
    private Runner actionRunner = () -> {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 19071).isSupported) {
            return;
        }

        Context context = getContext();
        HeaderData mProp = getProps();
        if (mProp == null || context == null) {
            return;
        }

        // Only cardType "event" opens an event by eventId. Every other type, including null, opens
        // the circle with itemId, title and cardType.
        if (TextUtils.equals(mProp.cardType, "event")) {
            FeedManager.getInstance().getSecondaryStyle().openEvent(context, "card_header", this, mProp.eventId);
        } else {
            FeedManager.getInstance().getSecondaryStyle().openCircle(context, "card_header", this, mProp.itemId, mProp.title, mProp.cardType);
        }
    };

    /**
     * Props for the header. In this code, followed is read only by FollowButtonBlock, and eventId
     * only when cardType is "event".
     */
    public static class HeaderData {
        public boolean showTypeTag;
        public String cardType;
        public boolean followed;
        public String eventId;
        public String itemId;
        public String imageUrl;
        public String title;
    }
}
