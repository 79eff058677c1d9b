/*
 * Draws a channel tab as a title with an optional badge that follows the tab's selection state.
 * initResources fills static colors, the layout and text-size constants shared by every instance,
 * and it must run before createView or setTextScale depend on them. createView inflates the layout
 * once and caches it. Each later call and each selection change goes through refreshState, which
 * styles the title and picks a notice count, a red dot or no badge. Subclasses override
 * getNoticeCount and hasRedDot to feed the badge.
 */
package com.garnomex.biz.stage.main.home.segment.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ChannelTabItem extends BaseSegment {
    public static ChangeQuickRedirect quickRedirect;
    public static final String RED_DOT_PREFIX = "channel_red_dot_";
    private static int colorSelected;
    private static int colorNormal;
    private static int itemLayoutRes;
    private static int textScaleFactor;
    private static int textSizeBase;
    private View itemView;
    protected Context context;
    private TextView titleView;
    private TextView noticeCountView;
    private View redDotView;
    private float lastScale;

    /**
     * These static values are shared by all channel tabs. textScaleFactor 7 and textSizeBase 14
     * drive setTextScale, and a factor left at 0 turns scaling off.
     */
    public static void initResources() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 12666).isSupported) {
            return;
        }
        colorSelected = ContextCompat.getColor(App.context(), R.color.D_HardGray);
        colorNormal = ContextCompat.getColor(App.context(), R.color.D_DarkGray);
        itemLayoutRes = R.layout.home_tab_channel_item_layout_v3;
        textScaleFactor = 7;
        textSizeBase = 14;
    }

    public ChannelTabItem(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent}, this, quickRedirect, false, 12670);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }

        // The view is inflated only on the first call, so repeated calls return the same itemView
        // after refreshing its state.
        if (itemView == null) {
            bindViews(parent);
        }
        refreshState();
        return itemView;
    }

    private void bindViews(ViewGroup parent) {
        if (PatchProxy.proxy(new Object[]{parent}, this, quickRedirect, false, 12669).isSupported) {
            return;
        }
        // attachToRoot is false, so the caller decides where the returned view is added.
        itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        titleView = itemView.findViewById(R.id.tv_title);
        noticeCountView = itemView.findViewById(R.id.tv_notice_count);
        redDotView = itemView.findViewById(R.id.v_red_dot);
        titleView.setText(getTitle());
    }

    @Override
    public void onSelectChanged(boolean selected, String actionType) {
        if (PatchProxy.proxy(new Object[]{new Byte(selected ? (byte) 1 : (byte) 0), actionType}, this, quickRedirect, false, 12667).isSupported) {
            return;
        }
        // The base class stores the flag first, because refreshState reads it through isSelected.
        super.onSelectChanged(selected, actionType);
        refreshState();
    }

    public void refreshState() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 12668).isSupported) {
            return;
        }
        // The views stay null until createView runs, so a call before that skips all styling.
        if (titleView != null) {
            try {
                if (isSelected()) {
                    titleView.setTextColor(colorSelected);
                    titleView.setTypeface(null, Typeface.BOLD);
                } else {
                    titleView.setTextColor(colorNormal);
                    titleView.setTypeface(null, Typeface.NORMAL);
                }
            } catch (Exception ignore) {
            }

        }
        // refreshState hides both badges on a selected tab. An unselected tab shows the count over
        // the red dot, and it shows neither when the count is 0 or less and hasRedDot is false.
        if (isSelected()) {
            if (noticeCountView != null) {
                noticeCountView.setVisibility(View.GONE);
            }
            if (redDotView != null) {
                redDotView.setVisibility(View.GONE);
            }
        } else {
            int count = getNoticeCount();
            if (count > 0) {
                if (noticeCountView != null) {
                    // Counts above 99 are capped, so 150 is shown as 99.
                    noticeCountView.setText(String.format("%s", count > 99 ? 99 : count));
                    noticeCountView.setVisibility(View.VISIBLE);
                }
                if (redDotView != null) {
                    redDotView.setVisibility(View.GONE);
                }
            } else if (hasRedDot()) {
                if (noticeCountView != null) {
                    noticeCountView.setVisibility(View.GONE);
                }
                if (redDotView != null) {
                    redDotView.setVisibility(View.VISIBLE);
                }
            } else {
                if (noticeCountView != null) {
                    noticeCountView.setVisibility(View.GONE);
                }
                if (redDotView != null) {
                    redDotView.setVisibility(View.GONE);
                }
            }
        }

    }

    public boolean hasRedDot() {
        return false;
    }

    public int getNoticeCount() {
        return 0;
    }

    @Override
    public void setTextScale(float scale) {

        if (PatchProxy.proxy(new Object[]{new Float(scale)}, this, quickRedirect, false, 12665).isSupported) {
            return;
        }

        // Worked case: scale 0.5 gives 14 + 7 × 0.5 = 17.5, which goes to setTextSize in
        // scaled-pixel units. Repeating the same scale returns early. lastScale starts at 0, so a
        // first call with scale 0 also returns without changing the size.
        if (textScaleFactor > 0 && titleView != null) {
            if (scale == lastScale) {
                return;
            } else {
                lastScale = scale;
            }
            float textSize = textSizeBase + textScaleFactor * scale;
            titleView.setTextSize(textSize);
            titleView.requestLayout();
        }

    }

    @Override
    public int getSortOrder() {
        return 0;
    }

}
