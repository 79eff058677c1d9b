/*
 * Shows a review's conditions in a RecyclerView as one row per condition, followed by a single
 * footer row. getItemCount adds extraCount to the list size, and getItemViewType marks the last
 * position as the footer. onCreateViewHolder and onBindViewHolder then inflate and fill each row
 * by that type. A condition row shows a title, a subtitle and either a done icon or an action
 * button. Tapping the button opens the condition's action URL as a deep link and stores the
 * outcome in the shared opened flag, which getOpened returns. Each public method first offers its
 * call to the patch proxy and returns the proxy's result when it reports support.
 */
package com.garnomex.biz.circle.review.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.review.model.CircleReview;
import com.garnomex.biz.circle.review.model.ReviewCondition;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.cmc.router.RouteRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class ConditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * The list reference is taken once, at construction, so replacing the review's list later does
     * not change what this adapter shows; a null list makes the adapter report zero items.
     */
    private List<ReviewCondition> conditions;

    private Context context;

    private CircleReview review;

    /**
     * Set by ConditionViewHolder.onActionClick to the result of the latest deep-link open, or by
     * setOpened.
     */
    private boolean opened;
    /**
     * Rows added after the conditions: with 1, three conditions give four items, with positions 0
     * to 2 as conditions and 3 as the footer.
     */
    private int extraCount = 1;

    private static final int TYPE_CONDITION = 101;
    private static final int TYPE_FOOTER = 102;

    public ConditionAdapter(Context context, CircleReview review) {
        this.context = context;
        this.review = review;
        this.conditions = review.getConditions();
    }

    public ConditionAdapter(Context context, List<ReviewCondition> conditions) {
        this.context = context;
        this.conditions = conditions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, patchRedirect, false, 3196);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        if (viewType == TYPE_FOOTER) {
            View bottomView = LayoutInflater.from(context).inflate(R.layout.review_condition_bottom, parent, false);
            return new BottomViewHolder(bottomView);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.review_condition_item, parent, false);
        return new ConditionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect, false, 3194).isSupported) {
            return;
        }
        int type = getItemViewType(position);
        // Only condition rows are bound; the footer row carries no data.
        if (type == TYPE_CONDITION) {
            ConditionViewHolder vh = (ConditionViewHolder) holder;
            vh.bind(conditions.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 3195);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Tested before the condition range so the last position becomes the footer; with an empty
        // list the count is 1 and position 0 is the footer.
        if (position >= 0 && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if (position >= 0 && position < conditions.size()) {
            return TYPE_CONDITION;
        }
        // Out-of-range positions get 0, which onCreateViewHolder inflates as a condition row
        // because it tests only for TYPE_FOOTER.
        return 0;
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3197);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return conditions != null ? conditions.size() + extraCount : 0;
    }


    public boolean getOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    class ConditionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subTitleView;
        TextView actionView;
        ImageView doneIcon; //完成图标

        public ConditionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.condition_title);
            subTitleView = itemView.findViewById(R.id.condition_sub_title);
            actionView = itemView.findViewById(R.id.condition_action_tv);
            doneIcon = itemView.findViewById(R.id.condition_done_iv);
        }

        public static ChangeQuickRedirect patchRedirect;

        public void bind(ReviewCondition condition) {
            if (PatchProxy.proxy(new Object[]{condition}, this, patchRedirect, false, 3192).isSupported) {
                return;
            }
            if (condition == null) {
                return;
            }
            titleView.setText(TextUtils2.nullToEmpty(condition.getTitle()));
            subTitleView.setText(TextUtils2.nullToEmpty(condition.getSubTitle()));
            // Every branch sets the visibility of both the done icon and the action view, so a
            // recycled row does not keep the state of the item it showed before.
            if (condition.isFinished()) {
                doneIcon.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.GONE);
            } else {
                if (TextUtils2.isNullOrEmpty(condition.getActionName())) {
                    actionView.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.GONE);
                } else {
                    doneIcon.setVisibility(View.GONE);
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(TextUtils2.nullToEmpty(condition.getActionName()));
                    // Only this branch attaches a listener; in the other branches the action view
                    // is hidden.
                    actionView.setOnClickListener(view -> onActionClick(condition, view));
                }
            }
        }

        private void onActionClick(ReviewCondition condition, View view) {
            if (PatchProxy.proxy(new Object[]{condition, view}, this, patchRedirect, false, 3193).isSupported) {
                return;
            }
            // Without an action URL a tap does nothing; the URL must also parse as a RouteRequest,
            // otherwise opened stays unchanged and no deep link is tried.
            if (condition.getActionUrl() != null) {
                RouteRequest r = RouteRequest.parseUri(condition.getActionUrl());
                if (r == null) return;

                // Writes the outer adapter's opened field, so getOpened reflects the latest tap
                // from any row.
                opened = DeepLinkDispatcher2.openDeepLink(context, Uri.parse(condition.getActionUrl()), false);
            }
        }
    }

    /**
     * Footer holder that only wraps the inflated review_condition_bottom view and is never bound.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {
        BottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
