/*
 * Gathers debug details for a test build and surfaces them: an ongoing notification that opens
 * DebugToolActivity, the commit id and branch name read from a properties asset, the first
 * non-loopback IP address, and a multi-line info string that can be copied to the clipboard. Every
 * public method first offers its arguments to PatchProxy.proxy with quickRedirect and, when the
 * result reports isSupported, returns that result instead of running its own body. The clipboard
 * write and the network-interface lookup each pass through a hook object before the real platform
 * call. getLocalIpAddress reaches the lookup through NetworkInterfaceHelper, which may refuse it.
 */
package com.calvito.bcywebview.biz.debug;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.notification.NotificationChannelHelper;
import com.garnomex.commonbiz.notification.NotificationHelper;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.utils.DeviceIdUtils;
import com.garnomex.lib.net.webview.WebViewInitializer;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.mira.Mira;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class DebugInfoHelper {

    public static ChangeQuickRedirect quickRedirect;

    /**
     * Asset file opened afresh by both getCommitId and getBranchName; nothing read from it is
     * cached between calls.
     */
    private static final String configFileName = "bcy_config.properties";
    private static final String commitIdKey = "commit_id";
    private static final String branchNameKey = "branch_name";

    /**
     * Does nothing unless App.isLocalTestChannel() is true. The notification is ongoing and not
     * auto-cancelled, so tapping it opens DebugToolActivity without dismissing it.
     * FLAG_UPDATE_CURRENT makes a later call with the same request code 0 reuse any matching
     * PendingIntent.
     */
    public static void showDebugNotification(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 500).isSupported) {
            return;
        }
        if (!App.isLocalTestChannel()) {
            return;
        }
        Intent intent = new Intent(context, DebugToolActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = DebugInfoHelper.createNotificationBuilder(context)
            .setSmallIcon(com.garnomex.biz.base.R.drawable.ic_bcy_notification)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.garnomex.biz.base.R.drawable.bcy_ic_launcher))
            .setContentTitle("测试中心")
            .setContentText("点我进测试配置！")
            .setAutoCancel(false)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(contentIntent)
            .build();
        NotificationHelper.notify(context, 10101, notification);
    }

    /**
     * From Android O (API 26) a builder needs a channel id, so the default channel from
     * NotificationChannelHelper is used; older versions use the one-argument constructor, which
     * takes no channel.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 505);
        if (proxyResult.isSupported) {
            return (NotificationCompat.Builder) proxyResult.result;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId(context));
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * Returns the commit_id property, or null when the asset cannot be opened or parsed or lacks
     * the key, since every exception is caught. Try-with-resources closes the stream on every
     * path.
     */
    public static String getCommitId(Context context) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 503);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try (InputStream inputStream = context.getAssets().open(configFileName)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties.getProperty(commitIdKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lookup as getCommitId but for branch_name; null on any failure or when the key is
     * absent.
     */
    public static String getBranchName(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 506);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try (InputStream inputStream = context.getAssets().open(configFileName)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties.getProperty(branchNameKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks the interfaces, then each one's addresses, in enumeration order and returns the first
     * non-loopback address of the requested family. It returns an empty string when none matches
     * or anything throws.
     */
    public static String getLocalIpAddress(boolean useIPv4) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(useIPv4 ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 504);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // listInterfacesIfAllowed can return null; Collections.list then throws
            // NullPointerException, and the catch below turns that into the empty-string result.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterfaceHelper.listInterfacesIfAllowed());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // A host address containing a colon is treated as IPv6, since dotted IPv4
                        // text never contains one.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                // IPv6 text may carry a scope suffix after '%'; it is cut off and
                                // the rest upper-cased, so fe80::1%wlan0 becomes FE80::1.
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Copies text as plain text. The confirmation toast is shown whether or not the write succeeded
     * or was intercepted.
     */
    public static void copyToClipboard(Context context, String text) {

        if (PatchProxy.proxy(new Object[]{context, text}, null, quickRedirect, true, 501).isSupported) {
            return;
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip's label and its content are both the copied text.
            ClipData clipData = ClipData.newPlainText(text, text);
            safeSetPrimaryClip(cmb, clipData);
        } catch (Exception e) {

        }
        MyToast.show(context, String.format("复制成功"));
    }

    /**
     * Joins nine 'key: value' lines with newlines and no trailing newline. The build line calls
     * getCommitId with the application context, so it reads 'null' when the asset or its key is
     * missing.
     */
    public static String getDebugInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, quickRedirect, true, 502);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "uid: " + SessionManager.getInstance().getUserSession().getUid() + "\n"
                + "device_id: " + BcyAppLog.getDid() + "\n"
                + "version_code: " + App.getBDVersionCode() + "\n"
                + "update_version_coed: " + App.getBDUpdateVersionCode() + "\n"
                + "channel: " + App.getChannel() + "\n"
                + "build: " + getCommitId(App.context()) + "\n"
                + "hostAbi: " + Mira.getHostAbi() + "\n"
                + "cpuAbi: " + DeviceIdUtils.getCpuAbi() + "\n"
                + "webview_core: " + WebViewInitializer.getWebViewType();
    }

    // Lets the privacy hook intercept the clipboard write before it happens.
    private static void safeSetPrimaryClip(ClipboardManager cmb, ClipData clipData) {
        // A true result from the hook's check returns early, so setPrimaryClip is not called and
        // the clipboard keeps its old content.
        if (new com.bytedance.helios.statichook.a.c().a(
                101807,
                "android/content/ClipboardManager",
                "setPrimaryClip",
                cmb,
                new Object[]{clipData},
                "void",
                new com.bytedance.helios.statichook.a.b(false,
                        "(Landroid/content/ClipData;)V"))
                .a()) {
            return;
        }
        cmb.setPrimaryClip(clipData);
    }

    // Lets the privacy hook intercept the lookup and supply its own result.
    static Enumeration listNetworkInterfaces() throws SocketException {
        // Package-private so NetworkInterfaceHelper, in the same package, can reach it after its
        // own checks. The hook gets NetworkInterface.class and an empty argument array because
        // getNetworkInterfaces is static and takes no arguments.
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(
                100016,
                "java/net/NetworkInterface",
                "getNetworkInterfaces",
                NetworkInterface.class,
                new Object[]{},
                "java.util.Enumeration",
                new com.bytedance.helios.statichook.a.b(false,
                        "()Ljava/util/Enumeration;"));
        if (hookResult.a()) {
            return (Enumeration) hookResult.b();
        }
        // Reached only when a() is false; this real call can throw SocketException, which the
        // method signature passes on.
        return NetworkInterface.getNetworkInterfaces();
    }
}
