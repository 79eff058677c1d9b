/*
 * Base for sessions, holding the page url that subclass constructors set.
 */
package com.bytedance.bytewebview.pool;

public abstract class SessionBase {
    public String url;
}
