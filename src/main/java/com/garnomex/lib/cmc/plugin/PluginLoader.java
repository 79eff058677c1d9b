/*
 * Resolves IPluginService implementations described by PluginAnnotation and caches one instance
 * per service interface. getService builds synchronously through createService: it loads the class
 * named by pluginId by reflection and falls back to the annotation's serviceClass when that fails.
 * A missing implementation also asks MorpheusHelper to start installing the plugin.
 * getServiceAsync answers from the cache or hands off to loadServiceWithDialog. For singleton
 * plugins, that method shows the caller's dialog and waits for install state 5 or a 10 second
 * timeout before calling back. Outcomes are reported to a monitor: 1 for the plugin class and 2
 * for the fallback when enabled, and 0 when the fallback cannot be built.
 */
package com.garnomex.lib.cmc.plugin;

import android.app.Dialog;
import android.text.TextUtils;

import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.plugin.IPluginService;
import com.garnomex.lib.plugin.PluginAnnotation;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.mira.Mira;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Morpheus 插件化加载器
 */

public class PluginLoader {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String MONITOR_TAG = "bcy_plugin_service";

    /**
     * Keyed by service interface class. An entry can hold null when neither the plugin class nor
     * the fallback could be instantiated.
     */
    private static final HashMap<Class<?>, Object> serviceCache = new HashMap<>();

    /**
     * 同步获取插件服务实例
     *
     * @param clazz 服务接口类
     * @param <T>   服务接口类型
     * @return 插件服务实例
     */
    public static <T extends IPluginService> T getService(Class<T> clazz) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, 23640);
        if (patchProxy.isSupported) return (T) patchProxy.result;
        T service = (T) serviceCache.get(clazz);
        // Null entries and entries whose isDefault() is true are rebuilt on every call. A default
        // instance is therefore replaced as soon as createService can build the plugin class, and
        // a null result is cached and retried next time.
        if (service == null || service.isDefault()) {
            service = createService(clazz);
            serviceCache.put(clazz, service);
        }
        return service;
    }

    /**
     * 异步获取插件服务实例
     * <p>dialog 由调用方传入，PluginLoader 只负责显示和关闭，不负责创建或销毁 dialog
     *
     * @param clazz    服务接口类
     * @param callBack 服务获取回调
     * @param dialog   由调用方创建的 dialog，非 singleton 插件时被忽略，传 null 则不显示 dialog
     * @param <T>      服务接口类型
     */
    public static <T extends IPluginService> void getServiceAsync(Class<T> clazz, IPluginCallBack<T> callBack, Dialog dialog) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{clazz, callBack, dialog}, null, changeQuickRedirect, true, 23645);
        if (patchProxy.isSupported) return;
        // Without a callback there is nowhere to deliver the service, so nothing is loaded.
        if (callBack == null) return;

        T service = (T) serviceCache.get(clazz);
        // 缓存命中：非默认实现，直接回调
        if (service != null && !service.isDefault()) {
            callBack.call(service);
            return;
        }

        // 缓存未命中：由 loadServiceWithDialog 决定是否显示 dialog
        loadServiceWithDialog(clazz, callBack, dialog);
    }

    /**
     * 检查插件实现类是否已可用
     */
    private static <T extends IPluginService> boolean isImplAvailable(Class<T> clazz) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, 23644);
        if (patchProxy.isSupported) return (boolean) patchProxy.result;
        PluginAnnotation pluginAnnotation = clazz.getAnnotation(PluginAnnotation.class);
        if (pluginAnnotation == null) return false;
        String pluginId = pluginAnnotation.pluginId();
        if (TextUtils.isEmpty(pluginId)) return false;
        try {
            // Availability means the class named by pluginId can be loaded now. Class.forName
            // throws for a class it cannot find; that is caught and reported as false.
            Class<?> implClass = Class.forName(pluginId);
            return implClass != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据注解创建服务实例
     */
    private static <T extends IPluginService> T createService(Class<T> clazz) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, 23646);
        if (patchProxy.isSupported) return (T) patchProxy.result;
        PluginAnnotation pluginAnnotation = clazz.getAnnotation(PluginAnnotation.class);
        if (pluginAnnotation != null) {

            String pluginName = pluginAnnotation.pluginName();
            String pluginId = pluginAnnotation.pluginId();
            // 插件实现不可用时触发下载
            if (!isImplAvailable(clazz)) {
                MorpheusHelper.startPlugin(pluginName);
            }
            boolean enabled = pluginAnnotation.enabled();
            if (!StringUtils.isEmpty(pluginId)) {
                try {
                    //noinspection unchecked
                    Class<T> implClass = (Class<T>) Class.forName(pluginId);
                    if (implClass != null) {
                        if (enabled) {
                            reportStatus(pluginName, 1);
                        }
                        // newInstance needs an accessible no-argument constructor; any failure
                        // lands in the catch and yields the fallback instance.
                        return implClass.newInstance();
                    } else {
                        return (T) createFallbackService(pluginAnnotation);
                    }
                } catch (Exception e) {
                    return (T) createFallbackService(pluginAnnotation);
                }
            }
        }
        // Reached when the interface has no PluginAnnotation or has an empty pluginId; getService
        // then caches null.
        return null;
    }

    /**
     * 根据注解和 isImplAvailable 决策加载流程：
     * - dialog == null → 同步获取服务并回调，不展示弹窗
     * - 实现可用 → 直接创建
     * - 实现不可用 + singleton → 展示传入的 dialog + 下载安装
     * - 实现不可用 + 非 singleton → 默认实现兜底，不展示弹窗
     */
    private static <T extends IPluginService> void loadServiceWithDialog(
            Class<T> clazz, IPluginCallBack<T> callBack, Dialog dialog) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{clazz, callBack, dialog}, null, changeQuickRedirect, true, 23641);
        if (patchProxy.isSupported) return;
        // dialog == null：同步获取服务，不展示弹窗
        if (dialog == null) {
            if (callBack != null) {
                // Runs getService on the caller's thread, so a missing plugin yields whatever
                // createService builds right away instead of waiting for install.
                callBack.call(getService(clazz));
            }
            return;
        }
        PluginAnnotation annotation = clazz.getAnnotation(PluginAnnotation.class);
        // Without the annotation, the callback is never called.
        if (annotation == null) return;

        final String pluginName = annotation.pluginName();
        boolean singleton = annotation.singleton();

        if (isImplAvailable(clazz)) {
            loadServiceDirect(clazz, callBack);
        } else if (singleton) {
            // singleton：展示 dialog 等待下载安装
            DialogUtils.safeShow(dialog);
            // This listener replaces any earlier one registered under the same plugin name, so
            // only the latest waiting request hears about progress.
            MorpheusHelper.addStateListener(pluginName, status -> onInstallProgress(dialog, clazz, callBack, pluginName, status));
            // 触发插件下载安装
            MorpheusHelper.startPlugin(pluginName);
            // 超时兜底
            BcyHandlers.main().postDelayed(() -> onInstallTimeout(pluginName, dialog, annotation, clazz, callBack), 10000);
        } else {
            // 非 singleton：不展示 dialog，直接用默认实现兜底
            T service = (T) createFallbackService(annotation);
            serviceCache.put(clazz, service);
            if (callBack != null) {
                callBack.call(service);
            }
        }
    }

    /**
     * 下载安装进度回调
     */
    private static void onInstallProgress(Dialog dialog, Class clazz, IPluginCallBack callBack, String pluginName, int pluginState) {
        if (PatchProxy.proxy(new Object[]{dialog, clazz, callBack, pluginName, new Integer(pluginState)}, null, changeQuickRedirect, true, 23642).isSupported)
            return;
        // pluginState 5： 插件安装完成
        if (pluginState == 5 && dialog.isShowing()) {

            loadServiceDirect(clazz, callBack);

            // Unregistering here stops later state reports from loading the service again.
            MorpheusHelper.removeStateListener(pluginName);
            DialogUtils.safeDismiss(dialog);
        }
    }

    /**
     * 安装超时回调
     */
    private static void onInstallTimeout(String pluginName, Dialog dialog, PluginAnnotation pluginAnnotation, Class clazz, IPluginCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{pluginName, dialog, pluginAnnotation, clazz, callBack}, null, changeQuickRedirect, true, 23648).isSupported)
            return;
        // Removed unconditionally, so that no progress report after the timeout triggers a load.
        MorpheusHelper.removeStateListener(pluginName);
        // If the dialog is no longer showing, something else has already dismissed it, such as the
        // progress path, and no callback is made here.
        if (dialog.isShowing()) {
            // If Mira reports the plugin as installed, the service is loaded directly before the
            // dialog is dismissed.
            if (!Mira.isPluginInstalled(pluginName)) {
                Object s = createFallbackService(pluginAnnotation);
                serviceCache.put(clazz, s);
                if (callBack != null) {
                    callBack.call((IPluginService) s);
                }
            } else {
                loadServiceDirect(clazz, callBack);
            }
            DialogUtils.safeDismiss(dialog);
        }

    }

    /**
     * 直接尝试加载插件（已知插件存在时调用）
     */
    private static <T extends IPluginService> void loadServiceDirect(Class<T> clazz, IPluginCallBack<T> callBack) {
        if (PatchProxy.proxy(new Object[]{clazz, callBack}, null, changeQuickRedirect, true, 23643).isSupported) return;
        PluginAnnotation annotation = clazz.getAnnotation(PluginAnnotation.class);
        if (annotation != null) {
            String pluginName = annotation.pluginName();
            boolean enabled = annotation.enabled();
            String pluginId = annotation.pluginId();
            try {
                //noinspection unchecked
                Class<T> implClass = (Class<T>) Class.forName(pluginId);
                T service;
                if (implClass != null) {
                    if (enabled) {
                        reportStatus(pluginName, 1);
                    }
                    service = implClass.newInstance();
                    // Caching the plugin instance lets later getService and getServiceAsync calls
                    // return it without reflection, as long as its isDefault() is false.
                    serviceCache.put(clazz, service);
                } else {
                    service = (T) createFallbackService(annotation);
                    serviceCache.put(clazz, service);
                }
                if (callBack != null) {
                    callBack.call(service);
                }
            } catch (Exception e) {
                Object s = createFallbackService(annotation);
                serviceCache.put(clazz, s);
                if (callBack != null) {
                    ((IPluginCallBack) callBack).call((IPluginService) s);
                }
            }
        }
    }

    /**
     * 创建降级实现
     */
    private static Object createFallbackService(PluginAnnotation pluginAnnotation) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{pluginAnnotation}, null, changeQuickRedirect, true, 23649);
        if (patchProxy.isSupported) return patchProxy.result;
        String pluginName = pluginAnnotation.pluginName();
        // serviceClass needs an accessible no-argument constructor. Otherwise null is returned,
        // and status 0 is reported whether or not enabled is set.
        Class<?> serviceImpl = pluginAnnotation.serviceClass();
        boolean enabled = pluginAnnotation.enabled();
        try {
            Object o = serviceImpl.newInstance();
            if (enabled) {
                reportStatus(pluginName, 2);
            }
            return o;
        } catch (Exception e) {
            reportStatus(pluginName, 0);
            return null;
        }
    }

    /**
     * 上报插件加载状态
     */
    private static void reportStatus(String name, int status) {
        if (PatchProxy.proxy(new Object[]{name, new Integer(status)}, null, changeQuickRedirect, true, 23647).isSupported)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            // The payload maps the plugin name to the status code; for example, a plugin loaded by
            // reflection produces one entry with value 1.
            jsonObject.put(name, status);
            MonitorUtils.monitorDuration(MONITOR_TAG, jsonObject, null);
        } catch (Exception ignore) {

        }
    }

}
