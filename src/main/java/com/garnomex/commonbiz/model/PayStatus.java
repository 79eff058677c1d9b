/*
 * Holds payment state for one item: whether it is paid, the coins already paid, an intro text, and
 * two more flags, is_show and status. All values are primitives or a String, so any missing key
 * reads as false, 0 or null.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class PayStatus implements Serializable {
    // 付费状态：是否已付费
    private boolean payment;
    private String intro;
    // 已经付款的卡币
    private int coin_sum;
    /**
     * is_show and status are independent of payment; nothing here ties the three flags to each
     * other.
     */
    private boolean is_show;
    private boolean status;

    public boolean isPayment() {
        return payment;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getCoin_sum() {
        return coin_sum;
    }

    public void setCoin_sum(int coin_sum) {
        this.coin_sum = coin_sum;
    }

    /**
     * The accessor keeps the field's own name, is_show(), rather than the isX() form the other
     * boolean getters use.
     */
    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
