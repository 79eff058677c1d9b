// Stand-in for the vendor account SDK (not served by any registry): the base of its request callbacks. An answer
// comes to a(response) when the request succeeded, to a(response, error) when it failed, to a(response, captcha)
// when the server asks for a captcha first; a_ takes an answer of the base type.
package com.bytedance.sdk.account.a.a;

public abstract class ResponseCallback<T extends b> {
    @SuppressWarnings("unchecked")
    public void a_(b response) {
        if (response.f == 0) {
            a((T) response);
        } else {
            a((T) response, response.f);
        }
    }

    /** The success answer; callers that take it in a_ leave this as it is. */
    public void a(T response) {
    }

    public abstract void a(T response, int error);

    public void a(T response, String captcha) {
    }
}
