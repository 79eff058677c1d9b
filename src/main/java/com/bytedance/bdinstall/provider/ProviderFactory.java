/*
 * Picks one DeviceIdProvider for the current device by testing brand, ROM and SDK checks in a
 * fixed order and returning the first match. Because earlier checks win, moving a branch changes
 * which provider a device gets.
 */
package com.bytedance.bdinstall.provider;

import android.content.Context;
import android.os.Build;

import com.bytedance.bdinstall.util.DeviceChecks;

final class ProviderFactory {
    static DeviceIdProvider createProvider(Context context) {
        // Pico is matched by an exact, case-sensitive brand string before any ROM check.
        if (Build.BRAND.equals("Pico")) {
            return new PicoProvider();
        } else if (DeviceChecks.isHuaweiWithMiuiFallback()) {
            // This Huawei case wraps a MiuiProvider, so it must stay ahead of the plain MIUI and
            // Huawei branches.
            return new HuaweiProvider(new MiuiProvider());
        } else if (DeviceChecks.isMiui() && MiuiProvider.isSupported()) {
            return new MiuiProvider();
        } else if (OppoProvider.isSupported()) {
            return new OppoProvider(context);
        } else if (DeviceChecks.isFallbackRom() || DeviceChecks.isLegacyFallbackRom()) {
            return new FallbackProvider();
        } else if (DeviceChecks.isHuawei()) {
            return new HuaweiProvider();
        } else if (DeviceChecks.isSamsung()) {
            return new SamsungProvider();
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (DeviceChecks.isMeizu()) {
                return new MeizuProvider();
            }else if (DeviceChecks.isNubia()) {
                return new NubiaProvider();
            }else if (DeviceChecks.isLenovo()) {
                return new LenovoProvider();
            }else if (DeviceChecks.isContainerBridgeDevice()){
                return new ContainerBridgeModule();
            }
            ContextProvider contextProvider = new ContextProvider(context);
            if (contextProvider.isAvailable(context)) {
                return contextProvider;
            }
            return new DefaultProvider();
        } else if (!DeviceChecks.isFallbackExcluded() && FallbackProvider.isSupported(context)) {
            return new FallbackProvider();
        }

        return null;
    }
}
