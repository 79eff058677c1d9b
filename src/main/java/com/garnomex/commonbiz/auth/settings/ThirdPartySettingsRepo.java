/*
 * Reads the global settings string and turns it into category lists for ThirdPartyManager. The top
 * level is a JSON object keyed by category, and only keys in ThirdPartyManager.SUPPORTED_TYPES are
 * kept. Each category value is itself an object keyed by entry type; Gson turns its values into
 * entries, which are then sorted by order. Parsing never throws to the caller: a bad category is
 * skipped, and a broken top level returns what was built so far.
 */
package com.garnomex.commonbiz.auth.settings;

import android.text.TextUtils;

import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySettingsRepo implements ThirdPartyRepo {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Map<String, List<ThirdPartyEntry>> getEntries() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17345);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        return parseEntries(readRawJson());
    }

    private String readRawJson(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17346);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return BcySettings.get(AuthSettings.class).getGlobalSettings();
    }

    private Map<String, List<ThirdPartyEntry>> parseEntries(String json) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 17347);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, List<ThirdPartyEntry>> result = new HashMap<>();
        // Empty or null settings give an empty map rather than null, so getEntriesOf reloads on
        // its next call.
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        // An exception at this level stops the loop, but categories already put stay in the
        // result.
        try {
            JSONObject settings = new JSONObject(json);
            Iterator<String> keys = settings.keys();
            if (keys == null) return result;
            while (keys.hasNext()) {
                String key = keys.next();
                // For example, {"sign":{"qq":{"order":2},"weibo":{"order":1}},"feed":{}} keeps
                // only sign, which becomes the list [weibo, qq].
                if (!ThirdPartyManager.SUPPORTED_TYPES.contains(key)) continue;
                // getString returns a nested object as its JSON text, and parseItems parses that
                // text again. A value that is not an object fails there, and the category is
                // skipped.
                String subJson = settings.getString(key);
                List<ThirdPartyEntry> entries;
                try {
                    entries = parseItems(subJson);
                    // A null list from empty text leaves the category out of the map entirely. An
                    // empty object still gives the key an empty list.
                    if (entries == null) continue;
                } catch (Exception e) {
                    continue;
                }
                result.put(key, entries);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private List<ThirdPartyEntry> parseItems(String json) throws JSONException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 17348);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (TextUtils.isEmpty(json)){
            return null;
        }
        JSONObject items = new JSONObject(json);
        Iterator<String> keys = items.keys();
        if (keys == null) return null;
        List<ThirdPartyEntry> entries = new ArrayList<>();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = items.getString(key);
            // Each value is parsed on its own as one entry. Its key then becomes the type,
            // replacing any type field found in the JSON.
            ThirdPartyEntry entry = BCYGson.get().fromJson(value, ThirdPartyEntry.class);
            entry.setType(key);
            entries.add(entry);
        }
        // Sorts by ascending order through compareTo; entries with equal order keep their JSON key
        // order.
        Collections.sort(entries);
        return entries;
    }
}
