package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Stand-in for the persistent cookie jar library's in-memory cookie store (published outside Maven
 * Central).
 */
public interface CookieCache {

    void addAll(Collection<Cookie> cookies);

    List<Cookie> all();

    void clear();
}
