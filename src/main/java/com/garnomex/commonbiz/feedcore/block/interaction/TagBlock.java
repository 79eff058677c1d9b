/*
 * Shows an item's tags as a TagView row, with meta tags styled by an experiment flag and by their
 * meta type. A tap on a tag emits TAG_CLICK, whose runner opens the tag's event when it has a
 * usable event id and the tag's circle otherwise. A tap elsewhere on the block emits ITEM_CLICK.
 * Each non-empty render sets a fresh style adapter that captures the current list, colors and
 * flag. The default top padding depends on the primary style.
 */
package com.garnomex.commonbiz.feedcore.block.interaction;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.garnomex.commonbiz.feedcore.R;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.lib.base.App;
import com.garnomex.lib.list.action.Action;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class TagBlock extends PaddingBlock<List<TagDetail>> implements TagView.OnTagClickListener {
    public static ChangeQuickRedirect patchRedirect;

    private TagView tagView;
    private View rootView;

    @Override
    public void onViewCreated(final View view) {
        // Every method first asks PatchProxy; when it reports isSupported, its result is used and
        // the body is skipped.
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 18899).isSupported) {
            return;
        }

        super.onViewCreated(view);

        rootView = view;
        tagView = view.findViewById(R.id.feed_tags);
        // Tag taps arrive in onClick below.
        tagView.setTagViewClick(this);

        // Taps on the root outside the tags go to onSingleClick as an item click.
        bindClickListeners(rootView);
    }

    @Override
    public void inflate(LayoutInflater inflater, AsyncLayoutInflater asyncInflater, ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{inflater, asyncInflater, container}, this, patchRedirect, false, 18901).isSupported) {
            return;
        }

        asyncInflater.inflate(R.layout.tag_block_layout, container, this);
    }

    @Override
    public void renderProps(List<TagDetail> props) {
        if (PatchProxy.proxy(new Object[]{props}, this, patchRedirect, false, 18898).isSupported) {
            return;
        }

        // A null or empty list hides the row. The adapter and list from an earlier render stay set
        // on the hidden view.
        if (CollectionUtils.isEmpty(props)) {
            tagView.setVisibility(View.GONE);
        } else {
            // Read on each render with true passed in. 1 selects D_DarkGray on D_CustomGray with
            // gray icons, 2 selects the ffa008 and c_14f57a colors, and any other value keeps the
            // normal tag colors.
            final int metaStyle = ExperimentFlags.getFeedMetaTagStyle(true);
            tagView.setVisibility(View.VISIBLE);
            // Background type 2 gives D_White tag backgrounds; any other type gives D_B10. The
            // same color fills both background arguments.
            final int bg = getColor2(getBackgroundType() == 2 ? R.color.D_White : R.color.D_B10);
            final int color = getColor2(R.color.D_B60);
            tagView.setStyleAdapter(new TagView.DefaultStyleAdapter(color, bg, bg) {
                public static ChangeQuickRedirect patchRedirect;

                // Meta tags get their own colors and icon depending on the meta type.
                @Override
                public TagView.TagStyle getStyle(int position, String text) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{position, text}, this, patchRedirect, false, 18897);
                    if (result.isSupported) {
                        return (TagView.TagStyle) result.result;
                    }

                    // Non-meta tags, and meta types other than rank, hot and like, fall through to
                    // the default style. Only the first meta info's type is checked.
                    if (props.size() > 0 && props.get(position).isMetaTag()) {
                        String metaType = props.get(position).getMetaInfos().get(0).getType();

                        int metaColor = color;
                        int metaBGCOLOR = bg;
                        if (metaStyle == 1) {
                            metaColor = App.context().getResources().getColor(R.color.D_DarkGray);
                            metaBGCOLOR = App.context().getResources().getColor(R.color.D_CustomGray);
                        } else if (metaStyle == 2) {
                            metaColor = App.context().getResources().getColor(R.color.ffa008);
                            metaBGCOLOR = App.context().getResources().getColor(R.color.c_14f57a);
                        }

                        if (TextUtils.equals(metaType, "rank")) {
                            // metaStyle 1 picks the gray icon. 2 and every other value pick the
                            // colored one, even though the colors differ between those cases.
                            if (metaStyle == 1) {
                                return new TagView.TagStyle(metaColor, metaBGCOLOR, metaBGCOLOR, R.drawable.feed_meta_rank_gray);
                            } else {
                                return new TagView.TagStyle(metaColor, metaBGCOLOR, metaBGCOLOR, R.drawable.feed_meta_rank);
                            }
                        } else if (TextUtils.equals(metaType, "hot")) {
                            if (metaStyle == 1) {
                                return new TagView.TagStyle(metaColor, metaBGCOLOR, metaBGCOLOR, R.drawable.feed_meta_hot_gray);
                            } else {
                                return new TagView.TagStyle(metaColor, metaBGCOLOR, metaBGCOLOR, R.drawable.feed_meta_hot);
                            }
                        } else if (TextUtils.equals(metaType, "like")) {
                            if (metaStyle == 1) {
                                return new TagView.TagStyle(metaColor, metaBGCOLOR, metaBGCOLOR, R.drawable.feed_meta_like_gray);
                            } else {
                                return new TagView.TagStyle(metaColor, metaBGCOLOR, metaBGCOLOR, R.drawable.feed_meta_like);
                            }
                        }
                    }

                    return super.getStyle(position, text);
                }

            });
            // The list is set after the adapter, so the tags are styled by the adapter made in
            // this render.
            tagView.setTlist(props);
        }
    }

    @Override
    public void onClick(TagDetail tagDetail) {
        if (PatchProxy.proxy(new Object[]{tagDetail}, this, patchRedirect, false, 18903).isSupported) {
            return;
        }

        Context context = getContext();
        if (context == null) return;
        // The context is captured at click time and handed to the runner together with the tag.
        emitUiAction(Action.obtain(FeedActionTypes.FeedListActionTypes.TAG_CLICK, tagDetail), () -> reportTagClick(tagDetail, context));
    }


    private void reportTagClick(TagDetail tagDetail, Context context) {
        if (PatchProxy.proxy(new Object[]{tagDetail, context}, this, patchRedirect, false, 18900).isSupported) {
            return;
        }

        // Example: an event id of "123" opens that event. A null, empty or "0" event id opens the
        // tag's circle by tag id and name, with type "tag".
        if (!TextUtils.isEmpty(tagDetail.getEvent_id()) && !TextUtils.equals(tagDetail.getEvent_id(), "0")) {
            FeedManager.getInstance().getSecondaryStyle().openEvent(context, "card_tag", this, tagDetail.getEvent_id());
        } else {
            FeedManager.getInstance().getSecondaryStyle().openCircle(context, "card_tag", this, tagDetail.getTag_id(), tagDetail.getTag_name(), "tag");
        }
    }


    @Override
    public void onSingleClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 18904).isSupported) {
            return;
        }

        // Any tap outside a tag counts as a click on the whole item.
        emitAction(Action.obtain(FeedActionTypes.FeedListActionTypes.ITEM_CLICK));
    }

    @Override
    public int getDefaultPaddingTop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 18902);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Returns 12 in the isSkippable style and 14 otherwise.
        return FeedManager.getInstance().getPrimaryStyle().isSkippable() ? 12 : 14;
    }
}
