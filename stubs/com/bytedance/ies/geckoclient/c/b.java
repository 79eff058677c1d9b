package com.bytedance.ies.geckoclient.c;

/**
 * Stand-in for the old Gecko client's network client type (renamed {@code c.b}) that the host may
 * hand to the client builder. This client never fetches, so it calls nothing on it.
 */
public interface b {
}
