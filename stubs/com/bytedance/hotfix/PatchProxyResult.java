package com.bytedance.hotfix;

/**
 * Stand-in for the vendor hot-fix runtime (not served by any registry): what
 * {@link PatchProxy#proxy} answers. {@code isSupported} is true only when an installed redirect ran
 * the call, and then {@code result} holds what it returned.
 */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
