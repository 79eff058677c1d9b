/*
 * Holds fields for a LogObject event: two lists of AccountItem with their counts, and an is_null
 * value. The only constructor takes is_null, and every other field is filled through setters
 * afterwards.
 */
package com.calvito.bcywebview.base.applog.logobject.account;

import com.garnomex.lib.base.track.LogObject;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class FollowPeopleNextObject implements LogObject {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<AccountItem> account_list;
    private List<AccountItem> author_list;
    /**
     * The counts are stored apart from the lists and are not derived from them. A caller that sets
     * a list must also set its count, or the two disagree in the event.
     */
    private int account_cnt;
    private int author_cnt;
    private int is_null;

    public List<AccountItem> getAccount_list() {
        return account_list;
    }

    public void setAccount_list(List<AccountItem> account_list) {
        this.account_list = account_list;
    }

    public List<AccountItem> getAuthor_list() {
        return author_list;
    }

    public void setAuthor_list(List<AccountItem> author_list) {
        this.author_list = author_list;
    }

    public int getAccount_cnt() {
        return account_cnt;
    }

    public void setAccount_cnt(int account_cnt) {
        this.account_cnt = account_cnt;
    }

    public int getAuthor_cnt() {
        return author_cnt;
    }

    public void setAuthor_cnt(int author_cnt) {
        this.author_cnt = author_cnt;
    }

    public int getIs_null() {
        return is_null;
    }

    public void setIs_null(int is_null) {
        this.is_null = is_null;
    }

    /**
     * This is the only constructor, so is_null must be chosen at creation. Both lists stay null
     * and both counts stay 0 until their setters run.
     */
    public FollowPeopleNextObject(int is_null) {

        this.is_null = is_null;
    }

    public static class AccountItem{
        public static ChangeQuickRedirect changeQuickRedirect;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * These fields are public, so they can be read and written directly as well as through the
         * getters and setters above.
         */
        public String user_id;
        public String user_name;

    }
}
