/*
 * Binds one personal-page entry row to its MyInfoItemModel. The constructor finds the icon, title
 * and two badge views, draws the badge from model.badgeInfo, then wires a click that opens
 * model.routeUrl. refreshBadge turns the badge type values defined in MineDotManager into a dot, a
 * text label or text added to the title. A successful click asks MineDotManager.clearDotTip to
 * store the dismissal and, if it did, hides the badge locally and redraws it.
 */
package com.garnomex.biz.user.mypage;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2;
import com.garnomex.commonbiz.model.MyInfoItemModel;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.cmc.CMC;

public class MyInfoItemHolder {

    public Context context;

    private View itemView;
    public BcyImageView activeIcon;
    public TextView titleView;
    public TextView topDotView;
    public TextView topTextView;
    public MyInfoItemModel model;

    public MyInfoItemHolder(Context context, View itemView, MyInfoItemModel model) {
        this.context = context;
        this.model = model;
        this.itemView = itemView;

        // Views must be bound before refreshBadge, which writes to them; the click is wired last.
        bindViews(itemView);
        refreshBadge();
        bindClickListener(itemView);
    }

    /**
     * Replaces the deep-link listener set by bindClickListener, since a view holds only one click
     * listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    private void bindViews(View root) {
        activeIcon = root.findViewById(R.id.my_info_active_iv);
        titleView = root.findViewById(R.id.my_info_active_title);
        topDotView = root.findViewById(R.id.my_info_active_top_dot);
        topTextView = root.findViewById(R.id.my_info_active_top_tx);

        // A null model leaves the views found but unfilled; refreshBadge and bindClickListener
        // also return early on it.
        if (model == null) return;
        if (!TextUtils2.isNullOrEmpty(model.imageUrl)) {
            XImageLoader.getInstance().displayImage(model.imageUrl, activeIcon);
        }
        if (!TextUtils2.isNullOrEmpty(model.title)) {
            titleView.setText(model.title);
        }
    }

    public void refreshBadge() {
        if (model == null) return;

        // The title is reset first so a text_append badge is added to the plain title instead of
        // stacking on each refresh; with an empty title nothing resets it.
        if (!TextUtils2.isNullOrEmpty(model.title)) {
            titleView.setText(model.title);
        }

        if (model.badgeInfo != null && model.badgeInfo.shouldShow) {
            if (TextUtils2.isNonEmptyEqual(MineDotManager.simpleBadgeType, model.badgeInfo.type)) {
                topDotView.setVisibility(View.VISIBLE);
                topTextView.setVisibility(View.GONE);
            } else if(TextUtils2.isNonEmptyEqual(MineDotManager.textAppendBadgeType,model.badgeInfo.type)){
                titleView.setText(titleView.getText()+""+model.badgeInfo.text);
                topTextView.setVisibility(View.GONE);
                topDotView.setVisibility(View.GONE);
            }else {
                if (model.badgeInfo.backgroundRes != 0) {
                    topTextView.setBackgroundResource(model.badgeInfo.backgroundRes);
                }
                if (model.badgeInfo.textStyleRes != 0) {
                    topTextView.setTextAppearance(topTextView.getContext(), model.badgeInfo.textStyleRes);
                }
                topTextView.setText(model.badgeInfo.text);
                topTextView.setVisibility(View.VISIBLE);
                topDotView.setVisibility(View.GONE);
            }
        } else {
            topTextView.setVisibility(View.GONE);
            topDotView.setVisibility(View.GONE);
        }
    }

    private void bindClickListener(View root) {
        // Without a route the row gets no listener at all.
        if (root == null || model == null || TextUtils2.isNullOrEmpty(model.routeUrl)) return;
        root.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        // Logged-out users are sent to login and the route is not opened.
        if (model.needLogin && !SessionManager.getInstance().isLogin()) {
            CMC.getService(IAccountService.class).goLoginPage(context, null);
            return;
        }
        // The badge is cleared only if the deep link opened and clearDotTip recognized the id;
        // setting shouldShow locally makes the redraw hide the badge without a new updateDot call.
        if (DeepLinkDispatcher2.openDeepLink(context, Uri.parse(model.routeUrl), true)) {
            if (model.badgeInfo != null && MineDotManager.clearDotTip(model.badgeInfo.id)) {
                model.badgeInfo.shouldShow = false;
                refreshBadge();
            }
        }
    }
}
