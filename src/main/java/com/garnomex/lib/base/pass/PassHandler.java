/*
 * Contract for a checkpoint handler that decides whether an event may pass.
 */
package com.garnomex.lib.base.pass;

public interface PassHandler {

    interface Callback2 {
        void onComplete();
    }

    boolean handle(String position, String action, String[] args, Callback2 callback2);
}
