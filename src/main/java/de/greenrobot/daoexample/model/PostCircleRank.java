/*
 * Groups three ActiveUser slots, coser, drawer and writer, each null until its setter runs, so a
 * reader must check each one separately; RankCircle holds two of these.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class PostCircleRank implements Serializable {
    private ActiveUser coser;
    private ActiveUser drawer;
    private ActiveUser writer;

    public ActiveUser getCoser() {
        return coser;
    }

    public ActiveUser getDrawer() {
        return drawer;
    }

    public ActiveUser getWriter() {
        return writer;
    }

    public void setCoser(ActiveUser coser) {
        this.coser = coser;
    }

    public void setDrawer(ActiveUser drawer) {
        this.drawer = drawer;
    }

    public void setWriter(ActiveUser writer) {
        this.writer = writer;
    }
}
