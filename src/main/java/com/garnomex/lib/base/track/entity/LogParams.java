/*
 * Wraps one HashMap of tracking parameters that the entities write into and that callers read,
 * merge and serialize. The typed put overloads box the value and return this for chaining, and the
 * typed getters cast it back and fall to a default when the entry is missing or has another type.
 * Two merge methods copy another instance's entries, one overwriting and one not, and toJson turns
 * the map into a JSONObject. As in the entity classes, each method except getAll returns a
 * PatchProxy result instead of running its body when that result reports isSupported.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogParams implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * HashMap permits null values, so put(key, null) makes has(key) true while getString(key)
     * still returns null.
     */
    private Map<String, Object> map = new HashMap<>();

    public static LogParams get() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23377);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        return new LogParams();
    }

    public LogParams put(String key, String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 23373);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        this.map.put(key, value);
        return this;
    }

    /**
     * A value keeps the boxed type it was put with, so an int stored here is an Integer that only
     * getInt reads back, and getLong or getDouble on it return 0.
     */
    public LogParams put(String key, int value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(value)}, this, changeQuickRedirect, false, 23364);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        this.map.put(key, Integer.valueOf(value));
        return this;
    }

    public LogParams put(String key, double value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Double(value)}, this, changeQuickRedirect, false, 23367);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        this.map.put(key, Double.valueOf(value));
        return this;
    }

    public LogParams put(String key, long value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(value)}, this, changeQuickRedirect, false, 23362);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        this.map.put(key, Long.valueOf(value));
        return this;
    }

    public LogParams put(String key, boolean value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 23371);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        this.map.put(key, Boolean.valueOf(value));
        return this;
    }

    /**
     * Chosen whenever the static type of the value is not one of the primitives or String above,
     * as in LogPb.create, which passes values taken from a JSONObject.
     */
    public LogParams put(String key, Object value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 23363);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        this.map.put(key, value);
        return this;
    }

    /**
     * Copies every entry of logParams into this map and replaces existing keys: with this {a:1}
     * and logParams {a:2, b:3} the result is {a:2, b:3}. A null argument leaves this unchanged.
     */
    public LogParams putAllWithReplace(LogParams logParams) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{logParams}, this, changeQuickRedirect, false, 23379);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        if (logParams == null) {
            return this;
        }
        this.map.putAll(logParams.map);
        return this;
    }

    /**
     * Adds only the keys this map lacks: with this {a:1} and logParams {a:2, b:3} the result is
     * {a:1, b:3}. A key present here with a null value also counts as present.
     */
    public LogParams putAllIfNotExit(LogParams logParams) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{logParams}, this, changeQuickRedirect, false, 23368);
        if (result.isSupported) {
            return (LogParams) result.result;
        }
        if (logParams == null) {
            return this;
        }
        Set<String> keySet = logParams.map.keySet();
        if (keySet.isEmpty()) {
            return this;
        }
        for (String next : keySet) {
            if (!this.map.containsKey(next)) {
                this.map.put(next, logParams.map.get(next));
            }
        }
        return this;
    }

    public String getString(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23372);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A missing key yields null without an exception, and a non-String value makes the cast
        // throw, which is caught so the caller also gets null.
        try {
            return (String) this.map.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public double getDouble(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23365);
        if (result.isSupported) {
            return ((Double) result.result).doubleValue();
        }
        // A missing key (unboxing null) and a value of another type, such as an Integer, both
        // throw here, and either case returns 0.0.
        try {
            return ((Double) this.map.get(key)).doubleValue();
        } catch (Exception e) {
            return 0.0d;
        }
    }

    public int getInt(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23376);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            return ((Integer) this.map.get(key)).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public long getLong(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23369);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        try {
            return ((Long) this.map.get(key)).longValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23366);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Returns false for a missing key and also for the "1"/"0" strings the entities store as
        // flags, since only a Boolean value passes the cast.
        try {
            return ((Boolean) this.map.get(key)).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    public Object get(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23375);
        if (result.isSupported) {
            return result.result;
        }
        return this.map.get(key);
    }

    /**
     * Returns the HashMap's live key view, so removing a key through it removes that entry from
     * this object.
     */
    public Set<String> keySet() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23370);
        if (result.isSupported) {
            return (Set) result.result;
        }
        return this.map.keySet();
    }

    /**
     * Hands out the internal map itself, with no proxy check, so changes made through it affect
     * this object directly.
     */
    public Map<String, Object> getAll() {
        return this.map;
    }

    public boolean has(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23380);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return this.map.containsKey(key);
    }

    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23374).isSupported) {
            return;
        }
        this.map.clear();
    }

    public void remove(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 23381).isSupported) {
            return;
        }
        this.map.remove(key);
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23378);
        if (result.isSupported) {
            return (String) result.result;
        }
        return this.map.toString();
    }

    public JSONObject toJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23382);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        // Each key is put with its stored value. A put that throws JSONException, such as for a
        // NaN or infinite Double, is skipped so the rest of the map is still written.
        JSONObject jsonObject = new JSONObject();
        Set<String> keySet = this.map.keySet();
        if (!keySet.isEmpty()) {
            for (String next : keySet) {
                try {
                    jsonObject.put(next, this.map.get(next));
                } catch (JSONException e) {
                }
            }
        }
        return jsonObject;
    }
}
