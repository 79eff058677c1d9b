/*
 * Base for the tab log objects; it is Serializable and holds one tab name that Gson writes under
 * tab_name.
 */
package com.calvito.bcywebview.base.applog.logobject.tab;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TabObject implements Serializable {
    @SerializedName("tab_name")
    public String tab;

    public TabObject(String const_tab) {
        tab = const_tab;
    }

    /**
     * Copies only the tab string from the argument, and a null argument throws
     * NullPointerException when its field is read.
     */
    public TabObject(@NonNull TabObject tabObject) {
        this.tab = tabObject.tab;
    }
}
