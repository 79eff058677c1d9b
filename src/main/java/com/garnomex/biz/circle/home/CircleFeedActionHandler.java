/*
 * Handles the dislike action on a circle feed row. It checks login, picks a bottom menu based on
 * the follow manager's state, and routes the chosen entry to report, hide, remove or author
 * actions. onDislike saves the row's FeedDetail in a field that the later confirm callbacks read,
 * so a newer onDislike call replaces the detail they act on. The remove paths take the row out of
 * the ListController, hiding replaces it with a FeedWrapper, and reporting opens the item
 * service's report screen.
 */
package com.garnomex.biz.circle.home;

import android.content.Context;
import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.bottom.BottomBanDialog;
import com.garnomex.commonbiz.feedcore.wrapper.FeedWrapper;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.circle.CircleFollowManager;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListController;
import com.garnomex.lib.list.ListViewHolder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CircleFeedActionHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the last detail captured by onDislike; blockItem and blockUser read it when a confirm
     * button is tapped.
     */
    private Feed.FeedDetail feedDetail;
    private ListController listController;
    /**
     * May be null. In that case onDislike shows no menu, and the remove and author paths skip both
     * the service call and the list removal.
     */
    private CircleFollowManager circleService;
    private Context context;

    public CircleFeedActionHandler(CircleFollowManager circleService, Context context, ListController listController) {

        this.circleService = circleService;
        this.context = context;
        this.listController = listController;
    }


    public void onDislike(Context context, ListController listController, ListViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{context, listController, holder}, this, changeQuickRedirect, false, 2578).isSupported) {
            return;
        }
        // Logged-out users are sent to login and see no menu. The context argument is used only
        // here; the menus use the constructor's context.
        if (!SessionManager.getInstance().isLogin()) {
            CMC.getService(IAccountService.class).goLoginPage(context, null);
            return;
        }

        // Rows that do not hold a Feed, or hold a Feed without item detail, are ignored before any
        // event is logged.
        if (!(holder.getData() instanceof Feed)) {
            return;
        }

        feedDetail = ((Feed) holder.getData()).getItem_detail();
        if (feedDetail == null) {
            return;
        }
        EventLogger.log(holder, Event.create("dislike"));

        // The menu depends on the follow manager. Available and followed by the current uid gives
        // report, mute and blacklist; available but not followed gives report and mute;
        // unavailable gives report only.
        if (circleService != null) {
            if (circleService.isAvailable()) {
                if (circleService.isFollowed(SessionManager.getInstance().getUserSession().getUid())) {
                    showDislikeMenu(this.context, holder);
                } else {
                    showShieldMenu(feedDetail, holder);
                }
            } else {
                showReportMenu(holder);
            }
        }
    }


    private void showDislikeMenu(Context context, ListViewHolder<Feed> holder) {
        if (PatchProxy.proxy(new Object[]{context, holder}, this, changeQuickRedirect, false, 2588).isSupported) {
            return;
        }
        // In this menu, mute leads to the remove confirm and blacklist leads to the author
        // confirm. Both actions run only after the confirm dialog's action button is tapped.
        new BottomBanDialog.BottomBanBuilder(context)
                .addItem(BottomBanDialog.REPORT_ITEM)
                .addItem(BottomBanDialog.MUTE_ITEM)
                .addItem(BottomBanDialog.BLACKLIST_ITEM)
                .setMuteListener(v -> showRemoveConfirm(context, holder, v))
                .setReportListener(v -> onReportMenuClick(holder, v))
                .setBlackListListener(v -> showBlacklistConfirm(context, holder, v))
                .build()
                .show();
    }

    private void showRemoveConfirm(Context context, ListViewHolder holder, View v) {
        if (PatchProxy.proxy(new Object[]{context, holder, v}, this, changeQuickRedirect, false, 2583).isSupported) {
            return;
        }
        new ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.remove_content_from_circle_notice))
                .setActionString(context.getString(R.string.remove_content_from_circle_confirm))
                .setCancelString(context.getString(R.string.mydialog_cancel))
                .setActionClickListener(view -> onRemoveClick(holder, view))
                .create()
                .safeShow();
    }

    private void onRemoveClick(ListViewHolder holder, View view) {
        if (PatchProxy.proxy(new Object[]{holder, view}, this, changeQuickRedirect, false, 2584).isSupported) {
            return;
        }
        // Runs only from the confirm dialog's action button; cancel leaves the row in place.
        blockItem(holder, listController);
    }

    private void onReportMenuClick(ListViewHolder holder, View v) {
        if (PatchProxy.proxy(new Object[]{holder, v}, this, changeQuickRedirect, false, 2576).isSupported) {
            return;
        }
        reportItem(holder);
    }

    private void showBlacklistConfirm(Context context, ListViewHolder holder, View v) {
        if (PatchProxy.proxy(new Object[]{context, holder, v}, this, changeQuickRedirect, false, 2587).isSupported) {
            return;
        }
        new ConfirmDialog.Builder(context)
                .setDescString(context.getString(R.string.blacklist_author_from_circle_notice))
                .setActionString(context.getString(R.string.blacklist_author_from_circle_confirm))
                .setCancelString(context.getString(R.string.mydialog_cancel))
                .setActionClickListener(view -> onBlockAuthorClick(holder, view))
                .create()
                .safeShow();
    }

    private void onBlockAuthorClick(ListViewHolder holder, View view) {
        if (PatchProxy.proxy(new Object[]{holder, view}, this, changeQuickRedirect, false, 2579).isSupported) {
            return;
        }
        blockUser(holder, listController);
    }

    private void blockItem(ListViewHolder<Feed> holder, ListController listController) {
        if (PatchProxy.proxy(new Object[]{holder, listController}, this, changeQuickRedirect, false, 2580).isSupported) {
            return;
        }
        // The event is logged even when circleService is null and nothing else happens.
        EventLogger.log(holder, Event.create("block").addParams("block_type", "item"));
        if (circleService != null) {
            circleService.unfollow(feedDetail.getItemIdLong(), null);
            // Uses feedDetail from the field rather than from the holder, so it acts on the detail
            // captured by the latest onDislike.
            listController.removeItem(holder.getData());
        }
    }

    private void blockUser(ListViewHolder<Feed> holder, ListController listController) {
        if (PatchProxy.proxy(new Object[]{holder, listController}, this, changeQuickRedirect, false, 2585).isSupported) {
            return;
        }
        EventLogger.log(holder, Event.create("block").addParams("block_type", "user"));

        if (circleService != null) {
            // The id comes from the stored feedDetail. The call passes a null callback, and the
            // row is removed right away without waiting for a result.
            circleService.follow(feedDetail.getAuthorInfo().getUidLong(), null);
            listController.removeItem(holder.getData());
        }
    }

    private void reportItem(ListViewHolder<Feed> holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 2590).isSupported) {
            return;
        }
        // Unlike the block paths, this reads the detail fresh from the holder, so a null detail
        // ends the report here.
        Feed.FeedDetail feedDetail = holder.getData().getItem_detail();
        if (feedDetail == null) {
            return;
        }
        EntranceManager.getInstance().setEntrance(null, holder);

        // Passes the item id, type and author uid; the remaining arguments are 0 or null.
        CMC.getService(IItemService.class).goItemReport(this.context,
                feedDetail.getItem_id(), feedDetail.getType(), feedDetail.getAuthorInfo().getUid(), 0, null, null,
                null, null, null);
    }

    private void showShieldMenu(Feed.FeedDetail feed, ListViewHolder<Feed> holder) {
        if (PatchProxy.proxy(new Object[]{feed, holder}, this, changeQuickRedirect, false, 2575).isSupported) {
            return;
        }
        // Mute in this menu hides the row at once with no confirm dialog, unlike the menu shown to
        // followers.
        new BottomBanDialog.BottomBanBuilder(context)
                .addItem(BottomBanDialog.REPORT_ITEM)
                .addItem(BottomBanDialog.MUTE_ITEM)
                .setMuteListener(v -> onShieldConfirmed(holder, feed, v))
                .setReportListener(v -> onShieldReportClick(holder, v))
                .build()
                .show();
    }

    private void onShieldConfirmed(ListViewHolder holder, Feed.FeedDetail feed, View v) {
        if (PatchProxy.proxy(new Object[]{holder, feed, v}, this, changeQuickRedirect, false, 2586).isSupported) {
            return;
        }
        EventLogger.log(holder, Event.create("shield"));

        // The shield event is logged before the row is changed.
        hideItem(feed, holder);
    }

    private void onShieldReportClick(ListViewHolder holder, View view) {
        if (PatchProxy.proxy(new Object[]{holder, view}, this, changeQuickRedirect, false, 2581).isSupported) {
            return;
        }
        reportItem(holder);
    }

    private void hideItem(Feed.FeedDetail feed, ListViewHolder<Feed> holder) {
        if (PatchProxy.proxy(new Object[]{feed, holder}, this, changeQuickRedirect, false, 2589).isSupported) {
            return;
        }
        Feed feedModel = holder.getData();
        // The row is replaced in place by a FeedWrapper around the same Feed rather than removed,
        // so its index stays occupied.
        listController.updateItem(listController.getItemIndex(feedModel), new FeedWrapper(feedModel));

        if (circleService != null) {
            // The service call follows the list update and is skipped when circleService is null;
            // the list change happens either way.
            circleService.unfollow(feed.getItemIdLong(), null);
        }
    }


    private void showReportMenu(ListViewHolder<Feed> holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 2582).isSupported) {
            return;
        }
        // Single-entry menu, shown when the follow manager reports that it is unavailable.
        new BottomBanDialog.BottomBanBuilder(context)
                .addItem(BottomBanDialog.REPORT_ITEM)
                .setReportListener(v -> onDislikeReportClick(holder, v))
                .build()
                .show();
    }

    private void onDislikeReportClick(ListViewHolder holder, View view) {
        if (PatchProxy.proxy(new Object[]{holder, view}, this, changeQuickRedirect, false, 2577).isSupported) {
            return;
        }
        reportItem(holder);
    }
}
