/*
 * Holds payment display state as plain fields with direct accessors; every boolean reads false,
 * coin_sum reads 0 and intro reads null until set. The getter for is_show is named is_show()
 * rather than isIs_show, so code that pairs getters with setters by name treats it apart from
 * setIs_show.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class PayStatus implements Serializable {
    private boolean payment; //是否已经支付
    private String intro;    //备注
    private int coin_sum;    //打赏总数
    private boolean is_show; //是否显示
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
