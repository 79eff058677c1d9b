/*
 * Stand-in for the ad web view SDK's runtime (not served by any registry): the settings the host
 * gives (preload switch and the preload script), the handler of non-web links, the dialog factory
 * and the event logger. Defaults: links open with an ACTION_VIEW intent, dialogs are AlertDialogs,
 * events go to the log.
 */
package com.ss.android.adwebview.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ss.android.adwebview.base.api.DialogFactory;

import org.json.JSONObject;

public class AdWebViewRuntime {
    public interface SchemaHandler {
        void handleSchema(String url);
    }

    public interface EventLogger {
        void onEvent(String category, String tag, String label, long value, long extValue, JSONObject extra);
    }

    public static class Settings extends BaseConfig.Settings {
        private String preloadConfig;

        public String getPreloadConfig() {
            return preloadConfig;
        }

        public void setPreloadConfig(String preloadConfig) {
            this.preloadConfig = preloadConfig;
        }
    }

    private static final Settings settings = new Settings();
    private static volatile SchemaHandler schemaHandler = url -> {
        Context context = BaseConfig.getAppInfo().context;
        if (context != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };
    private static volatile DialogFactory dialogFactory = (context, title, message, positive, negative, callback) -> {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, (d, which) -> callback.onPositiveClick(d))
                .setNegativeButton(negative, (d, which) -> callback.onNegativeClick(d))
                .create();
    };
    private static volatile EventLogger eventLogger = (category, tag, label, value, extValue, extra) ->
            Log.d("AdWebViewRuntime", tag + " " + label + " " + value + " " + extra);

    public static Settings getSettings() {
        return settings;
    }

    public static SchemaHandler getSchemaHandler() {
        return schemaHandler;
    }

    public static void setSchemaHandler(SchemaHandler handler) {
        schemaHandler = handler;
    }

    public static DialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public static void setDialogFactory(DialogFactory factory) {
        dialogFactory = factory;
    }

    public static EventLogger getEventLogger() {
        return eventLogger;
    }

    public static void setEventLogger(EventLogger logger) {
        eventLogger = logger;
    }
}
