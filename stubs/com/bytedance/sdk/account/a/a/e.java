// Stand-in for the vendor account SDK (not served by any registry): an answer in the older form its legacy
// account screens use, carrying its data (ae).
package com.bytedance.sdk.account.a.a;

public class e<T> extends c {
    public T ae;

    public e(T data) {
        this.ae = data;
    }
}
