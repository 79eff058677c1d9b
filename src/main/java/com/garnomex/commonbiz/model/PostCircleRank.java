/*
 * Groups three ActiveUser entries, one each for the coser, drawer and writer slots. Each slot is
 * null until something assigns it, so callers must check before use.
 */
package com.garnomex.commonbiz.model;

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
