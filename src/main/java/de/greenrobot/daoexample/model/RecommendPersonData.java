/*
 * Pairs a name with a list of MineInfo entries; the constructor and setUsers store the list
 * reference without copying it, so later changes to that list show through getUsers.
 */
package de.greenrobot.daoexample.model;

import java.util.List;

public class RecommendPersonData {

    private String name;

    private List<MineInfo> users;

    public RecommendPersonData(String name, List<MineInfo> users) {
        this.name = name;
        this.users = users;
    }

    public RecommendPersonData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MineInfo> getUsers() {
        return users;
    }

    public void setUsers(List<MineInfo> users) {
        this.users = users;
    }
}
