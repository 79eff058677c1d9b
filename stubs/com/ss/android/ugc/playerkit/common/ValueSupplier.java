// Stand-in for the player kit's value supplier (vendor code no registry serves): a value worked out when it is asked for.
package com.ss.android.ugc.playerkit.common;

public interface ValueSupplier<T> {
    T get() throws Exception;
}
