/*
 * Caches third-party options by category and serves them to callers. init stores the repo and
 * schedules a first load. load replaces the whole map with whatever the repo returns, and
 * getEntriesOf reloads in place whenever the cache is null or empty. getEnabledItems narrows one
 * category's list to its enabled entries. Calling load, getEntriesOf or getEnabledItems before
 * init throws IllegalStateException.
 */
package com.garnomex.commonbiz.auth.settings;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ThirdPartyManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The settings repo keeps only these three category keys when it parses its JSON and drops all
     * others.
     */
    public static final HashSet<String> SUPPORTED_TYPES = new HashSet<>();
    public static final String TYPE_SIGN = "sign";
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_BIND = "bind";

    /**
     * Maps each category key to its entries. It is replaced wholesale on each load and stays null
     * until the first load runs.
     */
    private Map<String, List<ThirdPartyEntry>> entries;
    private ThirdPartyRepo repo;

    static {
        SUPPORTED_TYPES.add(TYPE_SIGN);
        SUPPORTED_TYPES.add(TYPE_SHARE);
        SUPPORTED_TYPES.add(TYPE_BIND);
    }

    private static ThirdPartyManager instance;

    public static ThirdPartyManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17350);
        if (proxyResult.isSupported) {
            return (ThirdPartyManager) proxyResult.result;
        }
        if (instance == null) instance = new ThirdPartyManager();
        return instance;
    }

   private ThirdPartyManager() {}

    public void init(ThirdPartyRepo settingsRepo) {
        if (PatchProxy.proxy(new Object[]{settingsRepo}, this, changeQuickRedirect, false, 17352).isSupported) {
            return;
        }
        this.repo = settingsRepo;
        // The first load is posted to a handler rather than run inline, so init itself does not
        // read the settings. A getEntriesOf call made before it runs loads in place.
        new WeakHandler(null).postDelayed(this::load, 0L);
    }

    public void load() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17354).isSupported) {
            return;
        }
        checkInitialized();
        // Nothing is merged: the previous map is dropped even when the new one is empty.
        this.entries = repo.getEntries();
    }

    /**
     * Runs a load in place while nothing is loaded and returns the freshly loaded data, or null if
     * there is none. An empty loaded map is treated the same way, so every call reloads.
     */
    public List<ThirdPartyEntry> getEntriesOf(String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 17349);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        checkInitialized();
        if (entries == null || entries.isEmpty()) {
            load();
            if (entries == null) {
                return null;
            }
        }
        return entries.get(type);
    }

    public List<ThirdPartyEntry> getEnabledItems(String type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 17351);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // A null or empty list from getEntriesOf comes back as it is; only a non-empty list is
        // copied.
        List<ThirdPartyEntry> entries = getEntriesOf(type);
        if (entries == null || entries.isEmpty()) {
            return entries;
        }

        // Builds a new list, so the cached list is not changed. It keeps the cached order, which
        // the settings repo sorts by order.
        List<ThirdPartyEntry> enabled = new ArrayList<>();
        for (ThirdPartyEntry entry : entries) {
            if (entry.isEnabled()) {
                enabled.add(entry);
            }
        }
        return enabled;
    }

    private void checkInitialized() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17353).isSupported) {
            return;
        }
        // Callers reach this check before touching repo, so calling them before init fails here
        // with a clear message.
        if (repo == null) {
            throw new IllegalStateException("The third party settings repo has not been initialized!");
        }
    }
}
