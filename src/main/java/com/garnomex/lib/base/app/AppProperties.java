/*
 * Loads key-value settings from the ss.properties asset into a lazily created singleton and
 * exposes typed getters with defaults. The first call to getInstance needs a Context; later calls
 * ignore the argument and return the same instance. Each typed getter goes through getProperty and
 * falls back to its default when the key is missing or the value can't be read as that type.
 * getChannel first tries d.a and, when that yields nothing, uses the umengChannelKey property,
 * which is empty when absent.
 */
package com.garnomex.lib.base.app;

import android.content.Context;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.reader_apk.d;

import java.io.InputStream;
import java.util.Properties;

public class AppProperties {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String umengChannelKey = "meta_umeng_channel";
    public static final String releaseBuildKey = "release_build";

    private static final String PROPERTIES_FILE = "ss.properties";
    private static AppProperties instance;
    private Properties properties;

    /**
     * A missing or unreadable asset is only printed, which leaves an empty Properties, so every
     * getter then returns its default.
     */
    private AppProperties(Context context) {
        properties = new Properties();
        try {
            try (InputStream in = context.getApplicationContext().getAssets().open(PROPERTIES_FILE)) {
                properties.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first created instance is kept, so the context passed on later calls is ignored.
     */
    public static AppProperties getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22752);
        if (result.isSupported) {
            return (AppProperties) result.result;
        }
        if (instance == null) {
            synchronized (AppProperties.class) {
                if (instance == null) {
                    instance = new AppProperties(context);
                }
            }
        }
        return instance;
    }

    private Object getProperty(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22751);
        if (result.isSupported) {
            return result.result;
        }
        try {
            // Values loaded from a properties file are strings, which is why the typed getters
            // below parse strings.
            Object value = properties.containsKey(key) ? properties.get(key) : null;
            if (Logger.debug()) {
                Logger.d("TtProperties", key + " = " + value);
            }
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key, String defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 22754);
        if (result.isSupported) {
            return (String) result.result;
        }
        Object value = getProperty(key);
        // Any non-string value, including the null for a missing key, gives the default.
        return !(value instanceof String) ? defaultValue : (String) value;
    }

    public int getInt(String key, int defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(defaultValue)}, this, changeQuickRedirect, false, 22756);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        Object value = getProperty(key);
        // String values are trimmed and parsed: " 42 " gives 42, and "abc" gives the default.
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        // Reached only for non-string values: an Integer stored some other way is unboxed, and
        // anything else gives the default.
        return !(value instanceof Integer) ? defaultValue : (Integer) value;
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 22755);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Object value = getProperty(key);
        // Only "true" and "false" are recognized, trimmed and in any case; "1" or "yes" fall
        // through to the default.
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(s)) {
                return Boolean.FALSE;
            }
        }
        return !(value instanceof Boolean) ? defaultValue : (Boolean) value;
    }

    public Object getObject(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22753);
        if (result.isSupported) {
            return result.result;
        }
        return getProperty(key);
    }

    public static String getChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22757);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // A non-empty result from d.a is returned as is; an exception there is logged and the
            // properties lookup is used instead.
            String pangolinChannel = d.a(App.context());
            if (!TextUtils.isEmpty(pangolinChannel)) {
                Logger.i("pangolinChannel", pangolinChannel);
                return pangolinChannel;
            }
        } catch (Exception e) {
            Logger.e("pangolinChannel", e.getMessage(), e);
        }

        // Uses App.context(), so App.onCreate must have run first; returns an empty string when
        // the key is absent.
        return getInstance(App.context()).getString(umengChannelKey, "");
    }
}
