/*
 * Keeps a busy/idle boolean under a lock so threads can block in awaitIdle until another thread
 * calls setIdle. setBusy and setIdle may be called from any thread.
 */
package com.bytedance.news.preload.cache;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class BusyFlag {

    private final ReentrantLock lock = new ReentrantLock();
    private final Condition busy = lock.newCondition();
    private boolean status;

    void awaitIdle(Thread waiter) {
        lock.lock();
        try {
            // Loops because await can return spuriously, or after another thread has set busy
            // again.
            while (status) {
                busy.await();
            }
        } catch (InterruptedException e) {
            waiter.interrupt();
        } finally {
            lock.unlock();
        }
    }

    void setBusy() {
        lock.lock();
        try {
            status = true;
        } finally {
            lock.unlock();
        }
    }

    void setIdle() {
        lock.lock();
        try {
            status = false;
            busy.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
