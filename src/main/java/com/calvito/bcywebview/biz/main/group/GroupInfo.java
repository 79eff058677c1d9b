/*
 * Holds a group's name, read by Gson from the JSON field name and exposed only through a getter.
 */
package com.calvito.bcywebview.biz.main.group;

import com.google.gson.annotations.SerializedName;

public class GroupInfo {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
