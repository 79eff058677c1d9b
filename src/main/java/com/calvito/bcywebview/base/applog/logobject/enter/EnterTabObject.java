/*
 * Holds the top tab, bottom tab and tab name of an entered tab. The constructor fills only the two
 * tab fields.
 */
package com.calvito.bcywebview.base.applog.logobject.enter;

public class EnterTabObject {
    private String top_tab;
    private String bottom_tab;
    private String tab_name;

    public String getTop_tab() {
        return top_tab;
    }

    public void setTop_tab(String top_tab) {
        this.top_tab = top_tab;
    }

    public String getBottom_tab() {
        return bottom_tab;
    }

    public void setBottom_tab(String bottom_tab) {
        this.bottom_tab = bottom_tab;
    }

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    /**
     * Takes bottom_tab first, the reverse of field order. tab_name is left null until setTab_name.
     */
    public EnterTabObject(String bottom_tab, String top_tab) {
        this.top_tab = top_tab;
        this.bottom_tab = bottom_tab;
    }

    /**
     * Prints only tab_name, e.g. new EnterTabObject("a", "b") gives
     * EnterTabObject{tab_name='null'}.
     */
    @Override
    public String toString() {
        return "EnterTabObject{" +
                "tab_name='" + tab_name + '\'' +
                '}';
    }
}
