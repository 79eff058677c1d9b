package com.bytedance.im.core.client;

/**
 * Stand-in for the IM SDK's init options (not in the tree): the values the request envelope
 * carries, and the server the requests go to (this machine unless the app says otherwise).
 */
public class IMOptions {
    public String host = "http://127.0.0.1:8080";
    public String channel = "";
    public int versionCode;
    public int authType = 1;
    public boolean expectedUserIdEnabled;
}
