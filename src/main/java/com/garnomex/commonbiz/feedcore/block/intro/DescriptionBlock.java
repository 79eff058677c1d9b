/*
 * Renders a feed card's description area: a title, an intro with inline mentions, an optional
 * thumbnail and an optional caption, all inside one ConstraintLayout. inflate starts asynchronous
 * inflation, onViewCreated caches the child views and takes a snapshot of the layout's starting
 * constraints, and renderProps fills the views from a DescriptionData. After filling the views,
 * renderProps recolours the text and rebuilds the constraints from that snapshot. A grayed payload
 * only recolours the text, while any other payload re-renders in full. Clicks become feed actions,
 * and mention clicks open a topic page.
 */
package com.garnomex.commonbiz.feedcore.block.intro;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.FeedMarker;
import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock;
import com.garnomex.commonbiz.model.AtUser;
import com.garnomex.commonbiz.widget.text.ClickableNameTextView;
import com.garnomex.design.util.WidgetUtil;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.action.Action;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

public class DescriptionBlock extends PaddingBlock<DescriptionBlock.DescriptionData> implements FeedMarker {
    /**
     * Most methods pass their arguments and this field to PatchProxy.proxy first; when the result
     * reports the call as handled, the method returns without running its own body.
     */
    public static ChangeQuickRedirect patchRedirect30 = null;
    private ConstraintLayout container;
    /**
     * Holds the layout's constraints exactly as they were inflated, captured once in
     * onViewCreated. updateConstraints clones it on every render, so connections made for one item
     * never carry over to the next item bound to this recycled view.
     */
    private ConstraintSet constraintSet;
    private TextView titleView;
    private ImageView introImage;
    private ClickableNameTextView introView;
    private TextView captionView;
    private CommonImageOptions imageOptions;

    /**
     * The thumbnail edge is 64dp converted to pixels once, at class load, using the application
     * context.
     */
    private static final int thumbSize = UIUtils.dip2px(64, App.context());

    @Override
    public void inflate(LayoutInflater inflater, AsyncLayoutInflater asyncInflater, ViewGroup parent) {
        if (PatchProxy.proxy(new Object[]{inflater, asyncInflater, parent}, this, patchRedirect30, false, 18763).isSupported) {
            return;
        }
        // Inflation runs through the async inflater with this block passed as the completion
        // listener, so the child views are not ready when this call returns.
        asyncInflater.inflate(R.layout.content_description_image_block_layout, parent, this);
    }

    @Override
    public void onViewCreated(View root) {
        if (PatchProxy.proxy(new Object[]{root}, this, patchRedirect30, false, 18761).isSupported) {
            return;
        }
        super.onViewCreated(root);
        // The root must be a ConstraintLayout, or this cast throws.
        container = (ConstraintLayout) root;
        constraintSet = new ConstraintSet();
        // This snapshot has to be taken before any render changes the constraints, because every
        // later layout is built from it.
        constraintSet.clone(container);
        titleView  = container.findViewById(R.id.feed_content_title);
        introImage = container.findViewById(R.id.feed_intro_image);
        introView = container.findViewById(R.id.feed_intro);
        captionView = container.findViewById(R.id.feed_caption_action);

        bindClickListeners(container, titleView, captionView);
        // The thumbnail is decoded at no more than thumbSize by thumbSize; the third ResizeOptions
        // argument also caps the bitmap size at the same value.
        imageOptions = new CommonImageOptions().setResizeOptions(new ResizeOptions(thumbSize, thumbSize, thumbSize));
    }

    @Override
    public void renderProps(DescriptionData data) {
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect30, false, 18769).isSupported) {
            return;
        }
        boolean hasImage = false;
        // The whole block is hidden when there is no data or when both title and intro are empty.
        // For example, data with only an imageUrl and a caption shows nothing at all.
        if (data == null || (TextUtils.isEmpty(data.title)  && TextUtils.isEmpty(data.intro))) {
            container.setVisibility(View.GONE);
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }
        // A textSize of 0 or less leaves the title at whatever size the view already has.
        if (data.textSize > 0) {
            titleView.setTextSize(data.textSize);
        }
        if (!TextUtils.isEmpty(data.title)) {
            titleView.setText(data.title);
        } else {
            // The text is cleared explicitly because views are reused, and updateConstraints reads
            // this text back to decide whether the title is shown.
            titleView.setText("");
        }
        if (!TextUtils.isEmpty(data.intro)) {
            introView.setTextColor(data.textColor);
            AtUser user = new AtUser();
            user.setUid(data.uid);
            user.setUname(data.uname);
            // Html.fromHtml(...).toString() drops the markup and keeps only the plain text. The
            // author, built from uid and uname, and the atUsers list go to the view along with
            // mentionClickListener.
            introView.setTextWithAtUsers(Html.fromHtml(data.intro).toString(), user,
                    data.atUsers, mentionClickListener);
            // Any maxLines of 0 or less falls back to three lines.
            if (data.maxLines > 0) {
                introView.setMaxLines(data.maxLines);
            } else {
                introView.setMaxLines(3);
            }

        } else {
            introView.setText("");
        }
        // An empty imageUrl does not clear the old bitmap; instead, updateConstraints sets the
        // image view to GONE because hasImage stays false.
        if (!TextUtils.isEmpty(data.imageUrl)) {
            XImageLoader.getInstance().displayImage(data.imageUrl, introImage, imageOptions);
            hasImage = true;
        } else {
            hasImage = false;
        }
        captionView.setText(data.caption);
        if (TextUtils.isEmpty(data.caption)) {
            captionView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            // When a caption is present, it gets an edit icon tinted with D_B60 at its start edge;
            // when the caption is empty, the icon is removed.
            captionView.setCompoundDrawablesRelativeWithIntrinsicBounds(WidgetUtil.getDrawable(R.drawable.d_ic_sys_edit, R.color.D_B60), null, null, null);
        }
        updateTextColors();
        // The values passed here are the texts read back from the views, so the intro is the
        // markup-free text, not the raw data.intro.
        updateConstraints(titleView.getText().toString(), introView.getText().toString(), hasImage);
    }

    @Override
    public void updateProps(DescriptionData data, Object payload) {
        if (PatchProxy.proxy(new Object[]{data, payload}, this, patchRedirect30, false, 18766).isSupported) {
            return;
        }
        // The grayed payload only turns both texts gray without rebinding anything; any other
        // payload runs a full renderProps with the new data.
        if (acceptPayload(payload)) {
            introView.setTextColor(getColor2(R.color.D_Gray));
            titleView.setTextColor(getColor2(R.color.D_Gray));
        } else {
            renderProps(data);
        }
    }

    @Override
    public boolean acceptPayload(Object payload) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{payload}, this, patchRedirect30, false, 18760);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Only an Integer equal to GRAYED is accepted; null or any other type gives false.
        return payload instanceof Integer && (int) payload == FeedActionTypes.ItemActionTypes.GRAYED;
    }

    @Override
    public void applyStyle(View root) {
        if (PatchProxy.proxy(new Object[]{root}, this, patchRedirect30, false, 18767).isSupported) {
            return;
        }
        super.applyStyle(root);
        updateTextColors();
        // The intro size is set only under a skippable primary style: 15 for background type 2 and
        // 16 otherwise. renderProps never changes the intro size.
        if (FeedManager.getInstance().getPrimaryStyle().isSkippable()) {
            if (getBackgroundType() == 2) {
                introView.setTextSize(15);
            } else {
                introView.setTextSize(16);
            }
        }

    }

    private void updateTextColors() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect30, false, 18762).isSupported) {
            return;
        }
        boolean grayed = getProps() != null && getProps().grayed;
        // The intro turns gray on background type 1 or on grayed props. Otherwise it is dark gray
        // under a skippable primary style and hard gray when the style is not skippable. The title
        // follows only the grayed flag.
        if (getBackgroundType() == 1 || grayed) {
            introView.setTextColor(getColor2(R.color.D_Gray));
        } else {
            if (FeedManager.getInstance().getPrimaryStyle().isSkippable()) {
                introView.setTextColor(getColor2(R.color.D_DarkGray));
            } else {
                introView.setTextColor(getColor2(R.color.D_HardGray));
            }
        }
        if (grayed) {
            titleView.setTextColor(getColor2(R.color.D_Gray));
        } else {
            titleView.setTextColor(getColor2(R.color.D_HardGray));
        }
    }

    /**
     * 根据是否有正文图片和标题，更新布局
     */
    private void updateConstraints(String title, String intro, boolean hasImage) {
        // The boolean is passed to the proxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{title, intro, new Byte(hasImage ? (byte) 1 : (byte) 0)}, this, patchRedirect30, false, 18764).isSupported) {
            return;
        }
        // 根据是否有正文图片更新布局
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintSet);
        if (hasImage) {
            // The text width is the screen width minus 108dp. For example, on a 1080px screen at
            // density 3, that is 1080 - 324 = 756px. The intro is measured at 15sp at that width,
            // whatever size the intro view actually uses.
            int screenWidth = UIUtils.getScreenWidth(container.getContext());
            final int exclusiveWidth = UIUtils.dip2px(108, container.getContext());
            float textWidth = screenWidth - exclusiveWidth;
            int lineCount = UIUtils.getTextLineCount(container.getContext(), intro, 15.0F, (int) textWidth);
            // With three or more lines, the image sits 4dp below the title at the right edge. The
            // intro fills the space 12dp to the image's left, with its top and bottom pinned to
            // the image's top and bottom.
            if (lineCount >= 3) {
                // 正文较长时，图片放在标题下方
                set.connect(R.id.feed_content_title, ConstraintSet.TOP, R.id.description_container, ConstraintSet.TOP);
                set.connect(R.id.feed_intro_image, ConstraintSet.TOP, R.id.feed_content_title, ConstraintSet.BOTTOM,
                        UIUtils.dip2px(4, container.getContext()));
                set.connect(R.id.feed_intro_image, ConstraintSet.RIGHT, R.id.description_container, ConstraintSet.RIGHT);
                set.connect(R.id.feed_intro, ConstraintSet.RIGHT, R.id.feed_intro_image, ConstraintSet.LEFT,
                        UIUtils.dip2px(12, container.getContext()));
                set.connect(R.id.feed_intro, ConstraintSet.LEFT, R.id.description_container, ConstraintSet.LEFT);
                set.connect(R.id.feed_intro, ConstraintSet.TOP, R.id.feed_intro_image, ConstraintSet.TOP);
                set.connect(R.id.feed_intro, ConstraintSet.BOTTOM, R.id.feed_intro_image, ConstraintSet.BOTTOM);
            } else {
                // 正文较短时，图片与标题顶部对齐
                set.connect(R.id.feed_intro_image, ConstraintSet.TOP, R.id.feed_content_title, ConstraintSet.TOP,
                        UIUtils.dip2px(4, container.getContext()));
                set.connect(R.id.feed_intro_image, ConstraintSet.BOTTOM, R.id.feed_intro, ConstraintSet.BOTTOM);
                set.connect(R.id.feed_intro_image, ConstraintSet.RIGHT, R.id.description_container, ConstraintSet.RIGHT);

                set.connect(R.id.feed_content_title, ConstraintSet.TOP, R.id.description_container, ConstraintSet.TOP);
                set.connect(R.id.feed_intro, ConstraintSet.TOP, R.id.feed_content_title, ConstraintSet.BOTTOM,
                        UIUtils.dip2px(4, container.getContext()));
                set.connect(R.id.feed_content_title, ConstraintSet.RIGHT, R.id.feed_intro_image, ConstraintSet.LEFT,
                        UIUtils.dip2px(12, container.getContext()));
                set.connect(R.id.feed_intro, ConstraintSet.RIGHT, R.id.feed_intro_image, ConstraintSet.LEFT,
                        UIUtils.dip2px(12, container.getContext()));
            }
        } else {
            // Without an image, the title and intro span the full width, with the intro 4dp below
            // the title.
            set.connect(R.id.feed_content_title, ConstraintSet.TOP, R.id.description_container, ConstraintSet.TOP);
            set.connect(R.id.feed_content_title, ConstraintSet.RIGHT, R.id.description_container, ConstraintSet.RIGHT);
            set.connect(R.id.feed_intro, ConstraintSet.TOP, R.id.feed_content_title, ConstraintSet.BOTTOM,
                    UIUtils.dip2px(4, container.getContext()));
            set.connect(R.id.feed_intro, ConstraintSet.RIGHT, R.id.description_container, ConstraintSet.RIGHT);
        }
        if (!TextUtils.isEmpty(captionView.getText())) {
            // A non-empty caption is pinned 1dp below the top at the right edge. The title, or the
            // intro when there is no title, then ends 12dp left of it, replacing the right
            // connection made above.
            set.connect(R.id.feed_caption_action, ConstraintSet.TOP, R.id.description_container, ConstraintSet.TOP,
                    UIUtils.dip2px(1, container.getContext()));
            set.connect(R.id.feed_caption_action, ConstraintSet.RIGHT, R.id.description_container, ConstraintSet.RIGHT);
            set.connect(TextUtils.isEmpty(title) ? R.id.feed_intro : R.id.feed_content_title,
                    ConstraintSet.RIGHT, R.id.feed_caption_action, ConstraintSet.LEFT,
                    UIUtils.dip2px(12, container.getContext()));

        }
        // The image uses contentVisibility only when there is an image. An empty title is always
        // GONE, and the intro is shown only when it has text. The caption takes captionVisibility
        // even when it is empty.
        set.setVisibility(R.id.feed_intro_image, hasImage ? contentVisibility : View.GONE);
        set.setVisibility(R.id.feed_content_title, TextUtils.isEmpty(title) ? View.GONE : titleVisibility);
        set.setVisibility(R.id.feed_caption_action, captionVisibility);
        set.setVisibility(R.id.feed_intro, TextUtils.isEmpty(intro) ? View.GONE : View.VISIBLE);
        set.applyTo(container);
    }

    // The stack that builds the block may hide its title, caption or thumbnail whatever the data holds.
    private int titleVisibility = View.VISIBLE;
    private int captionVisibility = View.VISIBLE;
    private int contentVisibility = View.VISIBLE;

    /**
     * These setters only store a value, which takes effect at the next updateConstraints, that is,
     * on the next renderProps.
     */
    public void setTitleVisibility(int visibility) {
        titleVisibility = visibility;
    }

    public void setCaptionVisibility(int visibility) {
        captionVisibility = visibility;
    }

    public void setContentVisibility(int visibility) {
        contentVisibility = visibility;
    }

    @Override
    public int getDefaultPaddingTop() {
        // This block adds no top padding by default.
        return 0;
    }

    @Override
    public void onSingleClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect30, false, 18768).isSupported) {
            return;
        }
        // Clicks that arrive before any props are bound are ignored.
        if (getProps() == null) {
            return;
        }
        // A click on the title or the caption emits its own action; a click on any other view id
        // emits CLICK_CONTENT.
        int id = v.getId();
        if (id == R.id.feed_content_title) {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_TITLE));
        } else if (id == R.id.feed_caption_action) {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_CAPTION));
        } else {
            emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.CLICK_CONTENT));
        }
    }

    public int getHolder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect30, false, 18765);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // Returns 9 under a skippable primary style and 8 otherwise.
        return FeedManager.getInstance().getPrimaryStyle().isSkippable() ? 9 : 8;
    }

    private ClickableNameTextView.OnUserClickListener mentionClickListener = this::onMentionClick;

    private void onMentionClick(AtUser user) {
        if (PatchProxy.proxy(new Object[]{user}, this, patchRedirect30, false, 18770).isSupported) {
            return;
        }
        Context context = getContext();
        // A mention click is dropped when there are no props or when the block has no context.
        if (getProps() == null || context == null) {
            return;
        }
        // The mentioned user's uid opens a topic page from "card_content", with this block as the
        // parent tracker.
        FeedManager.getInstance().getSecondaryStyle().openTopicPage(context, "card_content", this, user.getUid());
    }

    /**
     * Props for one render. Only title and intro decide whether the block is visible at all.
     */
    public static class DescriptionData {
        public String title;
        public String intro;
        public String imageUrl;
        public CharSequence caption;
        public int textColor;
        /**
         * A textSize or maxLines of 0 means "use the default": the title keeps its current size
         * and the intro gets three lines.
         */
        public float textSize;
        public String uid;
        public String uname;
        public int maxLines;
        public List<AtUser> atUsers;
        /**
         * The Boolean grayed defaults to false and makes both texts gray in updateTextColors.
         */
        public Boolean grayed = false;
    }
}
