/*
 * Keeps at most one ready-made WebContainer, so a page can take one without waiting for it to be
 * built. preload and preloadIfEmpty add a container only when the pool is empty, acquire hands out
 * the pooled one or builds a new one, and clear drops whatever is pooled. The instance comes from
 * a holder class, which the JVM initializes on the first call to getInstance.
 */
package com.garnomex.biz.web.container;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class WebContainerPool {
    public static ChangeQuickRedirect adapter;
    private List<WebContainer> pool = new ArrayList<>();

    private WebContainerPool() {
    }

    /**
     * The JVM initializes this class once, on first access, which makes the singleton both lazy
     * and created only once.
     */
    private static class Holder {
        static WebContainerPool instance = new WebContainerPool();
    }

    public static WebContainerPool getInstance() {
        return Holder.instance;
    }

    public void preload() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16850).isSupported) {
            return;
        }

        if (pool.size() > 0) {
            return;
        }
        pool.add(createContainer());
    }

    public WebContainer acquire() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16848);
        if(result.isSupported) {
            return (WebContainer) result.result;
        }

        WebContainer webContainer;
        if (pool.size() > 0) {
            // Hands out the pooled container, which has usually started loading already; the pool
            // is left empty until a preload call refills it.
            webContainer = pool.remove(0);
        } else {
            // A new container starts its load in the constructor, so isReady is false when it is
            // returned.
            webContainer = createContainer();
        }
        return webContainer;
    }

    public void preloadIfEmpty() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16851).isSupported) {
            return;
        }

        if (pool.size() > 0) {
            return;
        }
        pool.add(createContainer());
    }

    private WebContainer createContainer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, adapter, false, 16849);
        if(result.isSupported) {
            return (WebContainer) result.result;
        }

        return new WebContainer();
    }

    public void clear() {
        if(PatchProxy.proxy(new Object[0], this, adapter, false, 16847).isSupported) {
            return;
        }

        if (pool.size() > 0) {
            // Only drops the references held by the pool; the containers themselves are not
            // touched.
            pool.clear();
        }
    }
}
