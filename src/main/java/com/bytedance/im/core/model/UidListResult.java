/*
 * Pairs a success flag with a list of uids; the no-argument constructor leaves success false and
 * uidList null.
 */
package com.bytedance.im.core.model;

import java.util.List;

public class UidListResult {

    public boolean success;
    public List<Long> uidList;

    public UidListResult(boolean success, List<Long> uidList) {
        this.success = success;
        this.uidList = uidList;
    }

    public UidListResult() {
    }
}
