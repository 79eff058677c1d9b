package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Stand-in for the persistent cookie jar library (published outside Maven Central): a cookie jar that
 * can forget all its cookies or only the session ones.
 */
public interface ClearableCookieJar extends CookieJar {

    void clearSession();

    void clear();
}
