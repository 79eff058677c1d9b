/*
 * Callback contract that receives one item of type T to intercept.
 */
package com.garnomex.lib.list.async;

public interface ItemInterceptor<T> {

    void intercept(T t);

}
