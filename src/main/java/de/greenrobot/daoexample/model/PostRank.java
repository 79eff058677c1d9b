/*
 * Holds three ActiveUser lists named drawer, writer and coser, each starting empty, so all three
 * getters return non-null lists until a setter stores null. The getters return the stored lists
 * themselves, so a caller's edits change this object.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostRank implements Serializable{
    private List<ActiveUser> drawer = new ArrayList<>();
    private List<ActiveUser> writer = new ArrayList<>();
    private List<ActiveUser> coser = new ArrayList<>();

    public List<ActiveUser> getDrawer() {
        return drawer;
    }

    public List<ActiveUser> getWriter() {
        return writer;
    }

    public List<ActiveUser> getCoser() {
        return coser;
    }

    public void setDrawer(List<ActiveUser> drawer) {
        this.drawer = drawer;
    }

    public void setWriter(List<ActiveUser> writer) {
        this.writer = writer;
    }

    public void setCoser(List<ActiveUser> coser) {
        this.coser = coser;
    }
}
