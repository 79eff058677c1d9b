/*
 * Holds the current user's access and purchase state for one chapter. autoPurchase is stored as an
 * int code, 1 for yes and 2 for no, but callers can also read and write it as a boolean through
 * the overloads below.
 */
package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * read_access	item_list	是否能阅读/是否需要解锁0,章节需要解锁  1, 交易成功 2,权限不足
 * auto_purchase	item_list	自动解锁开通 1 是 2 不是
 * ticket_deduction_count	item_list	支持彩券抵扣数量
 * already_purchase	item_list	是否已购买章节
 */
public class UserRelatedInfo implements Serializable {
    /**
     * Codes stored in autoPurchase. Any other value, including the default 0, counts as not
     * enabled.
     */
    public static int AUTO_PURCHASE_YES = 1;//自动解锁  是
    public static int AUTO_PURCHASE_NO = 2;//自动解锁 不是

    /**
     * Named access codes 1 and 2. getReadAccess returns the raw int, so callers compare it with
     * these themselves.
     */
    public static int ACCESSABLE = 1;//能够阅读
    public static int UNACCESSABLE = 2;//不能够阅读
    @SerializedName("ticket_deduction_count")
    private int ticketDeductionCount;

    @SerializedName("read_access")
    private int readAccess;//是否能阅读/是否需要解锁0,章节需要解锁  1, 交易成功 2,权限不足

    @SerializedName("auto_purchase")
    private int autoPurchase;//自动解锁开通 1 是 2 不是

    @SerializedName("already_purchase")
    private boolean alreadyPurchase;

    public int getReadAccess() {
        return readAccess;
    }

    public void setReadAccess(int readAccess) {
        this.readAccess = readAccess;
    }

    public int getTicketDeductionCount() {
        return ticketDeductionCount;
    }

    public void setTicketDeductionCount(int ticketDeductionCount) {
        this.ticketDeductionCount = ticketDeductionCount;
    }

    public int getAutoPurchase() {
        return autoPurchase;
    }

    public void setAutoPurchase(int autoPurchase) {
        this.autoPurchase = autoPurchase;
    }

    /**
     * Converts a boolean into the stored code. For example, true stores 1 and false stores 2.
     */
    public void setAutoPurchase(boolean isAutoPurchase) {
        this.autoPurchase = isAutoPurchase ? AUTO_PURCHASE_YES : AUTO_PURCHASE_NO;
    }

    public boolean isAlreadyPurchase() {
        return alreadyPurchase;
    }

    public void setAlreadyPurchase(boolean alreadyPurchase) {
        this.alreadyPurchase = alreadyPurchase;
    }

    /**
     * Returns true only for code 1. For example, 1 gives true, while 2 or a missing key (0) gives
     * false.
     */
    public boolean isAutoPurchase() {
        return autoPurchase == AUTO_PURCHASE_YES;
    }

}
