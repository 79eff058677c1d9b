/*
 * Holds a post's summary data: title, follow count as a string, tag list, invited users, a
 * PostCore record, share title, text and URL, a user name and a cover. Fields and accessors are
 * interleaved; Java resolves fields regardless of where they are declared, so moving them changes
 * nothing. Every reference field starts null, so each getter, the list getters included, can
 * return null.
 */
package com.garnomex.commonbiz.model;

import de.greenrobot.daoexample.model.PostCore;

import java.io.Serializable;
import java.util.List;

public class PostSucc implements Serializable{

    private String title;
    private String all_follow_count;
    private List<TagDetail> post_tags;
    private List<User> invited_users;
    private PostCore post_core;

    /**
     * post_core has a getter but no setter, so it changes only by direct field assignment.
     */
    public PostCore getPost_core() {
        return post_core;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_plain() {
        return share_plain;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Can return null, since post_tags has no initializer.
     */
    public List<TagDetail> getPost_tags(){
        return  post_tags;
    }

    public String getAll_follow_count(){
        return  all_follow_count;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_plain(String share_plain) {
        this.share_plain = share_plain;
    }

    /**
     * These share fields back the getters and setters above.
     */
    private String share_title;
    private String share_plain;
    private String share_url;

    private String uname;
    private String cover;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover){
        this.cover =cover;
    }



    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setAll_follow_count(String all_follow_count) {
        this.all_follow_count = all_follow_count;
    }

    public void setPost_tags(List<TagDetail> post_tags) {
        this.post_tags = post_tags;
    }

    public List<User> getInvited_users() {
        return invited_users;
    }

    public void setInvited_users(List<User> invited_users) {
        this.invited_users = invited_users;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }


}
