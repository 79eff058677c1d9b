/*
 * Decides whether each badge on the personal page shows and what it says, and stores which one-off
 * tips the user has dismissed. updateDot matches a DotType's id against the static ids and fills
 * in its type, text and shouldShow. Those values come from ListCounter counts, the passed count,
 * SharedPreferences flags read through SPHelper, or the in-memory circle tip state. For several
 * tips it first calls markDotShown, which starts a 30-day clock on first display and, once that
 * has passed, writes the same flag that clearDotTip writes when the item is tapped, so the tip
 * retires by itself. isCircleTipOn stays false until setCircleTipState(true) is called, and the
 * circle and coin branches both read it.
 */
package com.garnomex.biz.user.mypage;

import com.calvito.bcywebview.biz.message.count.ListCounter;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.DotType;
import com.garnomex.commonbiz.model.UserIndex;
import com.garnomex.commonbiz.service.payment.service.IPaymentService;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.cmc.CMC;

/**
 * 我的页面的角标、tip等红点管理类
 *
 */
public class MineDotManager {

    public static String followTypeId = "";
    public static String notifyTypeId = "";
    public static String unreadTypeId = "";
    public static String likeDotId = "mine_like";
    public static String circleApplyId = "";
    public static String visitHistoryId = "mine_visit_history";
    public static String collectionTipId = "";
    public static String countId = "";
    public static String statisticsId = "mine_statistics";
    public static String genericId = "";
    public static String clearDotId = "";
    public static String birthdaySupportId = "mine_birthday_support";
    public static String coinTipId = "";
    public static String comicContributeId = "";
    public static String gameId = "mine_game";
    public static String settingsId = "settings";
    public static String activityCenterId = "activity_center";

    public static String placeholderId = "";
    /**
     * Badge type values written to DotType.type and compared in MyInfoItemHolder.refreshBadge:
     * simple shows a bare dot, text shows a label, and text_append adds the text to the item
     * title.
     */
    public static String simpleBadgeType = "simple";
    public static String textBadgeType = "text";
    public static String textAppendBadgeType = "text_append";

    /**
     * Is -1 until setCircleTipState is first called, then 1 for on or 0 for off; being static, it
     * is shared by every caller in the process and is lost when the process ends.
     */
    private static int circleTipState = -1;

    /**
     * @param dotType  角标的model
     * @param userIndex  注意这里的userIndex只会在id为circleApplyId时有用
     * @param visible  角标的可见性
     * @param inputCount  默认给0就行
     */
    public static void updateDot(DotType dotType, UserIndex userIndex, boolean visible, int inputCount) {

        // Only the fields set in the matching branch are written; an id that matches no branch
        // leaves dotType untouched, and the unread id ends the chain so its badge is left as it
        // is.
        if (dotType == null) {
            return;
        }

        if (TextUtils2.isNonEmptyEqual(followTypeId, dotType.id)) {
            // A positive count wins over the plain-dot flag, and the label is capped, so a count
            // of 42 shows as "42" and 150 shows as "99+".
            if(ListCounter.followCount>0){
                dotType.type=textBadgeType;
                dotType.shouldShow=true;
                if(ListCounter.followCount>99){
                    dotType.text="99+";
                }else{
                    dotType.text=ListCounter.followCount+"";
                }
            }else if(ListCounter.hasFollowDot){
                dotType.type=simpleBadgeType;
                dotType.shouldShow=true;
            }else{
                dotType.shouldShow=false;
            }

        } else if (TextUtils2.isNonEmptyEqual(notifyTypeId, dotType.id)) {
            if(ListCounter.notifyCount>0){
                dotType.type=textBadgeType;
                dotType.shouldShow=true;
                if(ListCounter.notifyCount>99){
                    dotType.text="99+";
                }else{
                    dotType.text=ListCounter.notifyCount+"";
                }
            }else{
                // With no count, only visibility follows hasNotifyDot; type and text keep whatever
                // values dotType already had.
                dotType.shouldShow=ListCounter.hasNotifyDot;
            }

        } else if (TextUtils2.isNonEmptyEqual(unreadTypeId, dotType.id)) {
            // 该id不更新角标
        } else if (TextUtils2.isNonEmptyEqual(circleApplyId, dotType.id)) {
            // Runs before the visibility checks so that the first render starts this tip's 30-day
            // clock.
            markDotShown(dotType.id);
            if (userIndex != null && userIndex.getCircle_apply_count() > 0) {
                dotType.shouldShow = true;
                dotType.text = App.context().getString(R.string.circle_applying);
            } else {
                // With no pending applications, a dismissed or expired tip or an on circle tip
                // state hides the badge; otherwise shouldShow keeps the value dotType already had.
                boolean show =
                        SPHelper.getBoolean(App.context(), "show_circle_tip", false) ||
                                isCircleTipOn();
                if (show) {
                    dotType.shouldShow = false;
                }
            }
        } else if (TextUtils2.isNonEmptyEqual(genericId, dotType.id)) {
            // Visibility comes straight from the caller's flag.
            dotType.shouldShow = visible;
        } else if (TextUtils2.isNonEmptyEqual(clearDotId, dotType.id)) {
            markDotShown(dotType.id);
            dotType.shouldShow = false;
        } else if (TextUtils2.isNonEmptyEqual(countId, dotType.id)) {
            if (inputCount > 0) {
                dotType.shouldShow = true;
                // Unlike the follow and notify badges, this count is not capped, so 150 shows as
                // "150".
                dotType.text = inputCount + "";
            } else {
                dotType.shouldShow = false;
            }
        } else if (TextUtils2.isNonEmptyEqual(coinTipId, dotType.id)) {
            markDotShown(dotType.id);
            // Needs both the coin tip conditions and an on circle tip state.
            if (isCoinTipVisible() && isCircleTipOn()) {
                dotType.shouldShow = true;
                dotType.text = App.context().getString(R.string.my_coin_new_tag);
            } else {
                dotType.shouldShow = false;
            }
        } else if (TextUtils2.isNonEmptyEqual(collectionTipId, dotType.id)) {
            markDotShown(dotType.id);
            dotType.shouldShow = false;
        } else if (TextUtils2.isNonEmptyEqual(comicContributeId, dotType.id)) {
            // Shown by default until clearDotTip or markDotShown stores false.
            dotType.shouldShow = SPHelper.getBoolean(App.context(), "comic_contribute", true);
        }
    }

    /**
     * Stores the dismissed state of a tapped tip and returns true when dotId matched one of the
     * tips; false means nothing was stored, so the caller keeps its badge. The keys written here
     * are read back by updateDot, markDotShown or isCoinTipVisible.
     */
    public static boolean clearDotTip(String dotId) {
        if (TextUtils2.isNonEmptyEqual(dotId, clearDotId)) {
            SPHelper.putBoolean(App.context(), "", false);
            return true;
        } else if (TextUtils2.isNonEmptyEqual(dotId, circleApplyId)) {
            SPHelper.putBoolean(App.context(), "show_circle_tip", true);
            return true;
        } else if (TextUtils2.isNonEmptyEqual(dotId, coinTipId)) {
            SPHelper.putBoolean(App.context(), "my_coin_tip_clicked", true);
            return true;
        } else if (TextUtils2.isNonEmptyEqual(dotId, collectionTipId)) {
            SPHelper.putBoolean(App.context(), "my_collection_tip", false);
            return true;
        } else if (TextUtils2.isNonEmptyEqual(dotId, comicContributeId)) {
            SPHelper.putBoolean(App.context(), "comic_contribute", false);
            return true;
        }

        return false;
    }

    /**
     * True only for a logged-in user who has not dismissed the coin tip and whose balance reports
     * first recharge; && short-circuits, so the payment service is asked only when the first two
     * conditions hold.
     */
    public static boolean isCoinTipVisible() {
        return SessionManager.getInstance().isLogin()
                && !SPHelper.getBoolean(App.context(), "my_coin_tip_clicked", false)
                &&CMC.getService(IPaymentService.class).getBalance().isFirstRecharge() ;
    }

    /**
     * Retires a tip on its own: while its stored flag still shows the tip, the call goes through
     * isDotExpired, and once 30 days have passed since the first check it writes the dismissed
     * value that clearDotTip also writes. Only the first matching branch runs.
     */
    private static void markDotShown(String dotTypeID) {
        if (TextUtils2.isNonEmptyEqual(dotTypeID, collectionTipId)
                && SPHelper.getBoolean(App.context(), "my_collection_tip", true)
                && isDotExpired(dotTypeID)) {
            SPHelper.putBoolean(App.context(), "my_collection_tip", false);
        } else if (TextUtils2.isNonEmptyEqual(dotTypeID, clearDotId)
                && SPHelper.getBoolean(App.context(), "", true)
                && isDotExpired(dotTypeID)) {
            SPHelper.putBoolean(App.context(), "", false);
        } else if (TextUtils2.isNonEmptyEqual(dotTypeID, circleApplyId)
                && !SPHelper.getBoolean(App.context(), "show_circle_tip", false)
                && isDotExpired(dotTypeID)) {
            SPHelper.putBoolean(App.context(), "show_circle_tip", true);
        } else if (TextUtils2.isNonEmptyEqual(dotTypeID, coinTipId)
                && isCoinTipVisible()
                && isDotExpired(dotTypeID)) {
            SPHelper.putBoolean(App.context(), "my_coin_tip_clicked", true);
        } else if (TextUtils2.isNonEmptyEqual(dotTypeID, comicContributeId)
                && isDotExpired(dotTypeID)) {
            SPHelper.putBoolean(App.context(), "comic_contribute", false);
        }
    }

    private static final String dotExpirePrefix = "dot_expire_";
    /**
     * 30 days in milliseconds, 2,592,000,000; the 1000L literal makes the whole product long
     * arithmetic.
     */
    private static final Long dotExpireMillis = 1000L * 60 * 60 * 24 * 30;//30天

    /**
     * 是否到了过期时间
     * 首次调用时记录开始时间
     */
    private static boolean isDotExpired(String dotId) {
        // The stored value is the time of the first check, not an end time; -1 or any non-positive
        // value means no clock has started for this id.
        long expireTime = SPHelper.getLong(App.context(), dotExpirePrefix + dotId, -1);
        long currentMillis = System.currentTimeMillis();

        if (expireTime <= 0) {
            // The first call records the current time and reports not expired, so the period is
            // counted from the first check.
            SPHelper.putLong(App.context(), dotExpirePrefix + dotId, currentMillis);
        } else {
            // The test is strictly greater: with a stored time t, a check at t plus 31 days gives
            // a difference above 2,592,000,000 and returns true, while a check at exactly 30 days
            // returns false.
            if (currentMillis - expireTime > dotExpireMillis) {
                return true;
            }
        }
        return false;
    }

    public static void setCircleTipState(boolean isOn) {
        circleTipState = isOn ? 1 : 0;
    }

    public static boolean isCircleTipOn() {
        return circleTipState == 1;
    }
}
