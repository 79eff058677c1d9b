/*
 * Collects ids and hands them to the MessageIdQueue singleton in one enqueue call on flush, after
 * which the list is cleared for reuse. Ids arrive either directly or as an AsyncTask2 result.
 */
package com.bytedance.im.core.model;

import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.queue.MessageIdQueue;

import java.util.ArrayList;
import java.util.List;

public class PendingIdList {

    private List<Long> ids = new ArrayList();

    public void flush() {
        MessageIdQueue.getInstance().enqueue(ids);
        ids.clear();
    }

    public void addId(long id) {
        ids.add(id);
    }

    public void addValue(AsyncTask2<Long> task) {
        ids.add(task.getResult());
    }
}
