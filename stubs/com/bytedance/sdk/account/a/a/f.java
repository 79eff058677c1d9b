// Stand-in for the vendor account SDK (not served by any registry): an answer that carries its data (aX).
package com.bytedance.sdk.account.a.a;

public class f<T> extends b {
    public T aX;

    public f(T data) {
        this.aX = data;
    }
}
