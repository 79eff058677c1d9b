package com.bytedance.ies.geckoclient;

import com.bytedance.ies.geckoclient.b.c;

import java.util.List;

/**
 * Stand-in for the old Gecko client's update listener (renamed {@code l}; the client is not served
 * by any registry): local info, server check success and failure, package download and activation
 * success and failure.
 */
public interface l {
    void a(List list);

    void a();

    void a(Exception e);

    void a(int id, c channelInfo);

    void a(int id, c channelInfo, Exception e);

    void b(int id, c channelInfo);

    void b(int id, c channelInfo, Exception e);
}
