// Stand-in for the vendor account SDK (not served by any registry): an answer in the form the phone-switch screens
// use, carrying its data (an; bh names the same data) and the server's message (d; g names the same message).
package com.bytedance.sdk.account.a.a;

public class g<T> extends e<T> {
    public T an;
    public T bh;
    public String d;
    public String g;

    public g(T data, String message) {
        super(data);
        this.an = data;
        this.bh = data;
        this.d = message;
        this.g = message;
    }
}
