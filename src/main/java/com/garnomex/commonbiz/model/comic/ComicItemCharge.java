/*
 * Holds a chapter's or work's charge settings as Gson reads them: the charge type code, free
 * chapter count, paid and free time windows, and ticket, charge and free-restriction flags. The
 * class only stores values; it does not check that chargeType agrees with the isCharge or
 * isRestriction flags, or that the start and end times are ordered.
 */
package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComicItemCharge implements Serializable {
    /**
     * Named codes 0 to 3 in the same int range as chargeType. This class stores chargeType as
     * received and never checks it against them.
     */
    public static int FREE = 0;

    public static int PAY = 1;

    public static int RESTRICTION = 2;

    public static int DISCOUNT = 3;

    @SerializedName("item_id")
    private String itemId;

    /**
     * A count kept as a String, so callers must parse it before comparing it with chapter
     * positions.
     */
    @SerializedName("free_chapter_count")
    private String freeChapterCount;//免费章节数量（付费后生效）

    @SerializedName("charge_type")
    private int chargeType;//收费属性（付费后生效）

    /**
     * All four time bounds are Strings, taken as sent. Each stays null when its key is absent.
     */
    @SerializedName("charge_stime")
    private String chargeStime;//付费开始时间

    @SerializedName("charge_etime")
    private String chargeEtime;//付费结束时间

    @SerializedName("uncharge_stime")
    private String unChargeStime;//不收费开始时间

    @SerializedName("uncharge_etime")
    private String unChargeEtime;//不收费结束时间

    @SerializedName("ticket_enable")
    private boolean ticketEnable;//是否能用于兑换章节

    /**
     * Independent of chargeType. A missing key leaves it false.
     */
    @SerializedName("is_charge")
    private boolean isCharge;//是否收费

    @SerializedName("is_restriction")
    private boolean isRestriction;//是否限免

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getFreeChapterCount() {
        return freeChapterCount;
    }

    public void setFreeChapterCount(String freeChapterCount) {
        this.freeChapterCount = freeChapterCount;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeStime() {
        return chargeStime;
    }

    public void setChargeStime(String chargeStime) {
        this.chargeStime = chargeStime;
    }

    public String getChargeEtime() {
        return chargeEtime;
    }

    public void setChargeEtime(String chargeEtime) {
        this.chargeEtime = chargeEtime;
    }

    public String getUnChargeStime() {
        return unChargeStime;
    }

    public void setUnChargeStime(String unChargeStime) {
        this.unChargeStime = unChargeStime;
    }

    public String getUnChargeEtime() {
        return unChargeEtime;
    }

    public void setUnChargeEtime(String unChargeEtime) {
        this.unChargeEtime = unChargeEtime;
    }

    public boolean isTicketEnable() {
        return ticketEnable;
    }

    public void setTicketEnable(boolean ticketEnable) {
        this.ticketEnable = ticketEnable;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public void setCharge(boolean charge) {
        isCharge = charge;
    }

    public boolean isRestriction() {
        return isRestriction;
    }

    public void setRestriction(boolean restriction) {
        isRestriction = restriction;
    }
}
