/*
 * Gson model of the /ecom.do strategy response, plus a locally set fetch time that is cached along
 * with it.
 */
package com.calvito.bcywebview.utils.baidussp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Strategy implements Serializable {

    /**
     * Sent back with click and view reports to identify this strategy.
     */
    private String sid;
    private int rotateAnimation;
    private int rotatePeriod;
    private int type;
    private long maxAge;
    /**
     * Milliseconds since the epoch when the strategy was fetched, set by SspHelper before caching;
     * 0 if the JSON lacks it.
     */
    private long time;

    /**
     * Gson uses the no-argument constructor, so a response without "result" keeps this empty list,
     * while an explicit null replaces it.
     */
    private List<SSPEntity> result = new ArrayList<SSPEntity>();

    public long getMaxAge() {
        return maxAge;
    }

    public List<SSPEntity> getResult() {
        return result;
    }

    public int getRotateAnimation() {
        return rotateAnimation;
    }

    public int getRotatePeriod() {
        return rotatePeriod;
    }

    public String getSid() {
        return sid;
    }

    public int getType() {
        return type;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public void setResult(List<SSPEntity> result) {
        this.result = result;
    }

    public void setRotateAnimation(int rotateAnimation) {
        this.rotateAnimation = rotateAnimation;
    }

    public void setRotatePeriod(int rotatePeriod) {
        this.rotatePeriod = rotatePeriod;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

}
