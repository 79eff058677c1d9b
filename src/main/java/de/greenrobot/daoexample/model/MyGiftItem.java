/*
 * Records one gift event: when it happened, who sent it, the gift's name and coin value, the
 * receiver's name and an attached GiftPostData. Every field starts null and changes only through
 * its setter.
 */
package de.greenrobot.daoexample.model;

public class MyGiftItem {
    private String ctime;//时间
    private String from_uid;//送礼物用户ID
    private String from_uname;//送礼物用户名
    private String pay_item_name;//礼物名称
    /**
     * Kept as a String, so callers must parse it before doing arithmetic; a null or non-numeric
     * value is passed through unchanged.
     */
    private String value_coin;//金额
    private GiftPostData post_data;
    /**
     * Only the receiver's name is stored; unlike the sender, no receiver id is kept here.
     */
    private String to_uname;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_uname() {
        return from_uname;
    }

    public void setFrom_uname(String from_uname) {
        this.from_uname = from_uname;
    }

    public String getPay_item_name() {
        return pay_item_name;
    }

    public void setPay_item_name(String pay_item_name) {
        this.pay_item_name = pay_item_name;
    }

    public String getValue_coin() {
        return value_coin;
    }

    public void setValue_coin(String value_coin) {
        this.value_coin = value_coin;
    }

    public GiftPostData getPost_data() {
        return post_data;
    }

    public void setPost_data(GiftPostData post_data) {
        this.post_data = post_data;
    }

    public String getTo_uname() {
        return to_uname;
    }

    public void setTo_uname(String to_uname) {
        this.to_uname = to_uname;
    }
}
