/*
 * Builds plugin service objects from the PluginAnnotation on a requested class and keeps them in a
 * static map keyed by that class. getService checks the map, then createService loads the class
 * named by pluginId; if that throws, createDefaultService builds the annotation's serviceClass
 * instead. Each outcome can be reported through monitor: 1 for the plugin class, 2 for the
 * default, 0 for failure.
 */
package com.garnomex.lib.plugin;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.framwork.core.monitor.h;

import java.util.HashMap;

import org.json.JSONObject;

public class BcyPluginProxy {
	private static final HashMap<Class<?>, Object> sCache = new HashMap<>();
	/**
	 * A null result is stored too, but the next call reads null again and retries creation.
	 */
	public static <T extends IPluginService> T getService(Class<T> clazz) {
		IPluginService service = (T) sCache.get(clazz);
		if (service == null) {
			service = createService(clazz);
			sCache.put(clazz, service);
		}
		return (T) service;
	}

	/**
	 * Returns null without reporting when the class has no annotation or an empty pluginId.
	 */
	private static <T> T createService(Class<T> clazz) {
		PluginAnnotation annotation = clazz.getAnnotation(PluginAnnotation.class);
		if (annotation != null) {
			String className = annotation.pluginId();
			String serviceName = annotation.pluginName();
			boolean report = annotation.enabled();
			if (!StringUtils.isEmpty(className)) {
				try {
					Class<?> cls = Class.forName(className);
					if (cls == null) {
						return (T) createDefaultService(annotation);
					}
					if (report) {
						monitor(serviceName, 1);
					}
					// Instantiation needs a public no-argument constructor; any exception here
					// falls back to the default service.
					return (T) cls.newInstance();
				} catch (Exception e) {
					return (T) createDefaultService(annotation);
				}
			}
		}
		return null;
	}

	private static Object createDefaultService(PluginAnnotation annotation) {
		Class<?> defaultClass = annotation.serviceClass();
		String serviceName = annotation.pluginName();
		boolean report = annotation.enabled();
		try {
			Object object = defaultClass.newInstance();
			if (report) {
				monitor(serviceName, 2);
			}
			return object;
		} catch (Exception e) {
			// Failure is reported even when enabled is false.
			monitor(serviceName, 0);
			return null;
		}
	}

	private static void monitor(String serviceName, int type) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The payload maps the plugin name to the outcome code, for example {"name": 2} after
			// a fallback.
			jsonObject.put(serviceName, type);
			h.a(PLUGIN_SERVICE, jsonObject, null);
		} catch (Exception e) {
		}
	}

	private static final String PLUGIN_SERVICE = "bcy_plugin_service";
}
