/* Stand-in for the player SDK's session pool contract (vendor code no registry serves): the pooled sessions in
   order, removing one, taking the first out, and the callback that trims the pool when a session is put in. */
package com.ss.android.ugc.aweme.player.sdk.psmv3.pool;

public interface SessionPool<T> extends Iterable<T> {
    boolean remove(T session);

    int size();

    /** Takes the first pooled session out; null when the pool is empty. */
    T take();

    interface PoolCallback<T> {
        void trim(SessionPool<T> pool, T put);
    }
}
