/*
 * Holds a group, its related groups, its admin, a source string, three flags and the member list,
 * all with direct accessors. rela and members start as empty lists, group, admin and source start
 * null, and can_del, is_member and is_creator read false until set.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionInfo implements Serializable {
    private List<Team> rela = new ArrayList<>();
    private Team group;
    private Admin admin;
    private String source;
    private boolean can_del;//是否可以删除小组
    private boolean is_member;
    private boolean is_creator;
    /**
     * getMembers returns this same list, so adding to it changes this object; setMembers replaces
     * it by reference, null included.
     */
    private List<UserDetail> members = new ArrayList<>();

    public List<UserDetail> getMembers() {
        return members;
    }

    public void setMembers(List<UserDetail> members) {
        this.members = members;
    }

    public boolean isIs_creator() {
        return is_creator;
    }

    public void setIs_creator(boolean is_creator) {
        this.is_creator = is_creator;
    }

    public boolean isIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean isCan_del() {
        return can_del;
    }

    public void setCan_del(boolean can_del) {
        this.can_del = can_del;
    }

    public Team getGroup() {
        return group;
    }

    public void setGroup(Team group) {
        this.group = group;
    }

    public List<Team> getRela() {
        return rela;
    }

    public void setRela(List<Team> rela) {
        this.rela = rela;
    }

    public Admin getAdmin() {
        return admin;
    }

    public void setAdmin(Admin admin) {
        this.admin = admin;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * A non-static inner class holding only a name. It is created from a QuestionInfo, as info.new
     * Admin(), and serializing it also writes that enclosing object.
     */
    public class Admin implements Serializable {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
