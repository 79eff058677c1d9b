package com.bytedance.ies.geckoclient.b;

/**
 * Stand-in for the old Gecko client's update package (renamed {@code b.e}): the channel it is for.
 * No update server answers here, so none is ever handed out.
 */
public class e {
    public c channel;
}
