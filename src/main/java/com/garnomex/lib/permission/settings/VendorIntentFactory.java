/*
 * Picks a settings-intent factory by device manufacturer and forwards getSettingsIntent to it,
 * serving as one shared SettingsIntentFactory. The manufacturer string is upper-cased and looked
 * up in a fixed table of five vendor factories; when it is empty or not in the table, the
 * app-details factory is used. The choice is made on the first call and reused afterwards.
 */
package com.garnomex.lib.permission.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 打开手机厂商的权限设置页
 */
public class VendorIntentFactory implements SettingsIntentFactory {
    public static ChangeQuickRedirect changeRedirect;

    /**
     * 不同厂商的 Intent 工厂
     */
    private static final Map<String, SettingsIntentFactory> vendorFactories = new HashMap<>();

    static {
        // Keys are upper case because lookups upper-case Build.MANUFACTURER; a key in any other
        // case would never match.
        vendorFactories.put("VIVO", new VivoIntentFactory());
        vendorFactories.put("MEIZU", new MeizuIntentFactory());
        vendorFactories.put("HUAWEI", new HuaweiIntentFactory());
        vendorFactories.put("XIAOMI", new XiaomiIntentFactory());
        vendorFactories.put("OPPO", new OppoIntentFactory());
    }

    /**
     * 当前使用的 Intent 工厂，没有该厂商的 Intent 工厂时为应用详情页
     */
    SettingsIntentFactory fallbackFactory;

    /**
     * Holder idiom: the instance is created when getInstance first reads Holder.instance, and
     * class initialization makes that creation happen once.
     */
    private static final class Holder {
        private static final SettingsIntentFactory instance = new VendorIntentFactory();
    }

    public static SettingsIntentFactory getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeRedirect, true, 24224);
        if (result.isSupported) {
            return (SettingsIntentFactory) result.result;
        }
        return Holder.instance;
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeRedirect, false, 24222);
        if (result.isSupported) {
            return (Intent) result.result;
        }
        return resolveFactory().getSettingsIntent(context);
    }

    private SettingsIntentFactory resolveFactory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeRedirect, false, 24223);
        if (result.isSupported) {
            return (SettingsIntentFactory) result.result;
        }
        // Null means no factory has been chosen yet; after the first call the field holds either a
        // vendor factory or the app-details factory and is returned as is from then on.
        if (fallbackFactory == null) {
            fallbackFactory = new AppDetailsIntentFactory();
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                // Locale.ROOT keeps the upper-casing independent of the user's language, so a
                // mixed-case manufacturer string matches its key under any locale.
                String upperCase = manufacturer.toUpperCase(Locale.ROOT);
                Map<String, SettingsIntentFactory> map = vendorFactories;
                if (map.containsKey(upperCase)) {
                    fallbackFactory = map.get(upperCase);
                }
            }
        }
        return fallbackFactory;
    }
}
