/*
 * Hook handler that returns the path of the running app's installed APK. It takes the context from
 * AppContextProvider, asks the PackageManager for this package's ApplicationInfo through a wrapper
 * that lets an interceptor supply the answer, and prefers sourceDir over publicSourceDir.
 */
package app.archive;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

final class AppSourceDirProvider extends CallDispatcher.HookHandler {
    @Override
    public Object handle(int extra1, long extra2, String extra3, Object extraArgs) throws Throwable {
        final PackageManager pm;
        final String pkg;
        final ApplicationInfo info;
        final AppContextProvider instance = AppContextProvider.getInstance();
        final Context context = instance.getContext();
        final PackageManager pm2 = context.getPackageManager();
        pm = pm2;
        pkg = context.getPackageName();
        info = getApplicationInfoHooked(pm, pkg, 0x0);
        String str = info.sourceDir;
        // The result is still null if both fields are null.
        if (str == null) {
            str = info.publicSourceDir;
        }
        return str;
    }

    private static android.content.pm.ApplicationInfo getApplicationInfoHooked(android.content.pm.PackageManager receiver, java.lang.String arg0, int arg1) throws java.lang.Throwable {
        com.bytedance.helios.statichook.a.d result = new com.bytedance.helios.statichook.a.c().a(101313, "android/content/pm/PackageManager", "getApplicationInfo", receiver, new Object[]{arg0, arg1}, "android.content.pm.ApplicationInfo", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;"));
        // When the interceptor reports that it handled the call, its result replaces the real
        // lookup. Otherwise the PackageManager is queried directly, and any exception it throws
        // propagates out of handle.
        if (result.a()) {
            return (ApplicationInfo) result.b();
        }
        return receiver.getApplicationInfo(arg0, arg1);
    }
}
