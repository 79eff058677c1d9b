package com.bytedance.push;

/**
 * One push message as the push SDK hands it to the app: its id, the link it opens and how its image is shown.
 */
public class PushBody {
    public long rid64;
    public String open_url;
    public int imageType;
}
