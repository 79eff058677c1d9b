/*
 * Runs tasks on the main thread strictly in submission order while letting each submission jump
 * ahead of other queued main-thread messages. Tasks go into a locked FIFO list, and every submit
 * posts one front-of-queue message whose runnable takes and runs the oldest pending task. A single
 * shared instance exists per process.
 */
package com.ss.android.ugc.aweme.player.sdk.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;

import java.util.ArrayList;
import java.util.List;

public class OrderedHandler extends Handler {
    private final Object lock = new Object();
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Reused for every message; it ignores which message fired and always runs the oldest pending
     * task.
     */
    private final Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            runNextPending();
        }
    };

    private static class SingletonHolder {
        /**
         * Created lazily on first getInstance call and bound to the main looper.
         */
        private static final OrderedHandler INSTANCE = new OrderedHandler(Looper.getMainLooper());
    }

    private OrderedHandler(Looper looper) {
        super(looper);
    }

    public static OrderedHandler getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void submitOrdered(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        addPending(runnable);
        Message msg = Message.obtain(this, dispatchTask);
        // With the experiment on, the message is marked asynchronous so it is not held back by a
        // synchronization barrier in the queue.
        if(PlayerExperiments.isOrderlyMessageAsyncEnabled()) {
            Log.d("player_custom_handler","olderlyHander——sendMsgAtFrontByOrder——setAsynchronous");
            if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP_MR1){
                msg.setAsynchronous(true);
            }
        }
        // Front-of-queue posting reverses message order, but order is still kept: submit A then B,
        // B's message runs first yet takes A from the list, then A's message runs B.
        sendMessageAtFrontOfQueue(msg);
    }

    private void addPending(Runnable runnable) {
        synchronized (lock) {
            pendingTasks.add(runnable);
        }
    }

    private Runnable takePending() {
        synchronized (lock) {
            if (pendingTasks.isEmpty()) {
                return null;
            }
            // Removing index zero makes the list first-in first-out; the call returns null when
            // the list is empty.
            return pendingTasks.remove(0);
        }
    }

    private void runNextPending() {
        Runnable runnable = takePending();
        if (runnable != null) {
            runnable.run();
        }
    }

}
