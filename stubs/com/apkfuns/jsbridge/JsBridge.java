// Stand-in for the JsBridge library (com.apkfuns.jsbridge, JCenter only, not served): the page gets an object
// named after the protocol whose call(module, method, args) sends prompt("<protocol>:" + JSON); the bridge runs
// the module's static method of that name with the web view and the args and answers the prompt with its result.
package com.apkfuns.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.apkfuns.jsbridge.module.JsModule;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class JsBridge {
    private final Map<String, Class<? extends JsModule>> modules = new HashMap<>();
    private WebView webView;

    @SafeVarargs
    public static JsBridge loadModule(Class<? extends JsModule>... moduleClasses) {
        JsBridge bridge = new JsBridge();
        for (Class<? extends JsModule> moduleClass : moduleClasses) {
            try {
                bridge.modules.put(moduleClass.newInstance().getModuleName(), moduleClass);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("module " + moduleClass.getName() + " cannot be created", e);
            }
        }
        return bridge;
    }

    public void injectJs(WebView webView) {
        this.webView = webView;
        String protocol = JsBridgeConfig.getSetting().getProtocol();
        webView.evaluateJavascript("window." + protocol + "={call:function(m,f,a){return prompt('" + protocol
                + ":'+JSON.stringify({module:m,method:f,args:a||{}}));}};", null);
    }

    /** Runs a prompt the bridge sent; false (and the prompt left alone) for any other prompt. */
    public boolean callJsPrompt(String message, JsPromptResult result) {
        String prefix = JsBridgeConfig.getSetting().getProtocol() + ":";
        if (message == null || !message.startsWith(prefix)) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(message.substring(prefix.length()));
            Class<? extends JsModule> module = modules.get(call.optString("module"));
            if (module == null) {
                result.cancel();
                return true;
            }
            Method method = module.getMethod(call.optString("method"), WebView.class, JSONObject.class);
            if (!Modifier.isStatic(method.getModifiers())) {
                result.cancel();
                return true;
            }
            JSONObject args = call.optJSONObject("args");
            Object answer = method.invoke(null, webView, args == null ? new JSONObject() : args);
            result.confirm(answer == null ? "" : answer.toString());
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    public void release() {
        modules.clear();
        webView = null;
    }
}
