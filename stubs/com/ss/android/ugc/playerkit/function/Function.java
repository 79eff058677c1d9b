// Stand-in for the player kit's function type (vendor code no registry serves): one value in, one value out.
package com.ss.android.ugc.playerkit.function;

public interface Function<T, R> {
    R apply(T t);
}
