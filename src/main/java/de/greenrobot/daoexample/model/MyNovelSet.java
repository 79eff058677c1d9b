/*
 * Pairs two counts for a series, the set count and the subscription count, both held as strings
 * that callers must parse before doing arithmetic.
 */
package de.greenrobot.daoexample.model;

public class MyNovelSet {
    private String set_num;
    private String subscribed_num;

    public String getSet_num() {
        return set_num;
    }

    public void setSet_num(String set_num) {
        this.set_num = set_num;
    }

    public String getSubscribed_num() {
        return subscribed_num;
    }

    public void setSubscribed_num(String subscribed_num) {
        this.subscribed_num = subscribed_num;
    }
}
