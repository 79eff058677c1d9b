/*
 * Holds crash-guard settings from two sources: a builder-made instance carrying the interceptor
 * list and crash handler, and static state that parseConfig fills from a JSON string. parseConfig
 * sets the out-of-memory guard count and appends rules, and tryConsumeOomGuard then spends that
 * count one call at a time. The static count and rule list are shared by every instance and are
 * not tied to any built GuardConfig.
 */
package com.garnomex.lib.base.crash.config;

import com.garnomex.lib.base.crash.api.CrashInterceptor;
import com.garnomex.lib.base.crash.api.GuardCrashHandler;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuardConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String SWITCH_KEY = "guard_switch";
    private static final String THRESHOLD_KEY = "oom_guard_threshold";
    private static final String LIST_KEY = "guard_list";
    private static final String EXCEPTION_TYPE_KEY = "exception_type";
    private static final String STACK_CLASS_KEY = "stack_class";
    private static final String STACK_METHOD_KEY = "stack_method";
    public static final String CRASH_CATCH_CHANNEL = "bcy_crash_catch";
    public static final String PERFORMANCE_CHANNEL = "bcy_performance";

    /**
     * Remaining OOM guards. The count stays 0 until parseConfig reads a positive threshold, and
     * each enabled parse overwrites it rather than adding to it.
     */
    private static int oomThreshold;
    /**
     * The list is only appended to and never cleared here, so each successful parse adds its rules
     * after any earlier ones.
     */
    private static List<GuardRule> rules = new ArrayList<>();
    private final List<CrashInterceptor> listeners;
    private final GuardCrashHandler monitor;

    /**
     * The builder's references are kept as they are. Either may be null if its setter was never
     * called, and CrashGuard skips a null listener list.
     */
    private GuardConfig(GuardConfigBuilder builder) {
        this.listeners = builder.listeners;
        this.monitor = builder.monitor;
    }

    public List<CrashInterceptor> getListeners() {
        return this.listeners;
    }

    public GuardCrashHandler getMonitor() {
        return this.monitor;
    }

    // Each call uses up one of the remaining OOM guards
    public static boolean tryConsumeOomGuard() {
        // Example: a threshold of 2 gives true, true, then false from then on. A zero or negative
        // threshold gives false at once.
        if (oomThreshold > 0) {
            oomThreshold--;
            return true;
        }
        return false;
    }

    public static List<GuardRule> getRules() {
        return rules;
    }

    public static boolean parseConfig(String configStr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configStr}, null, changeQuickRedirect, true, 23055);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (StringUtils.isEmpty(configStr)) {
                return false;
            }

            // Logs the raw string under the same tag as PERFORMANCE_CHANNEL.
            Logger.i("bcy_performance", "bcy_crash_guard:" + configStr);

            // Example:
            // {"guard_switch":true,"oom_guard_threshold":3,"guard_list":[{"exception_type":"A","stack_class":"B","stack_method":"C"}]}
            // sets the count to 3, appends one rule and returns true. A missing or false switch
            // changes nothing and returns false.
            JSONObject configObject = new JSONObject(configStr);
            boolean hasOpen = configObject.optBoolean(SWITCH_KEY);
            if (hasOpen) {
                // A missing threshold reads as 0, which turns the OOM fallback off.
                oomThreshold = configObject.optInt(THRESHOLD_KEY);
                JSONArray ruleArray = configObject.optJSONArray(LIST_KEY);
                if (ruleArray != null && ruleArray.length() > 0) {
                    int size = ruleArray.length();
                    for (int i = 0; i < size; ++i) {
                        // A list element that is not an object throws, and the catch returns
                        // false, but the threshold and any rules added before it stay. Missing
                        // rule fields become empty strings.
                        JSONObject ruleObj = ruleArray.getJSONObject(i);
                        rules.add(new GuardRule(ruleObj.optString(EXCEPTION_TYPE_KEY), ruleObj.optString(STACK_CLASS_KEY), ruleObj.optString(STACK_METHOD_KEY)));
                    }
                }
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static class GuardConfigBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<CrashInterceptor> listeners;
        private GuardCrashHandler monitor;

        public GuardConfigBuilder() {
        }

        public GuardConfigBuilder setListeners(List<CrashInterceptor> listeners) {
            this.listeners = listeners;
            return this;
        }

        public GuardConfigBuilder setMonitor(GuardCrashHandler monitor) {
            this.monitor = monitor;
            return this;
        }

        public GuardConfig build() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23054);
            if (result.isSupported) {
                return (GuardConfig) result.result;
            }
            return new GuardConfig(this);
        }
    }

    /**
     * Holds three strings read from one guard_list entry, each an empty string when its key was
     * absent.
     */
    public static class GuardRule {
        private String exceptionType;
        private String stackClass;
        private String stackMethod;

        public GuardRule(String type, String clsName, String methodName) {
            this.exceptionType = type;
            this.stackClass = clsName;
            this.stackMethod = methodName;
        }

        public String getExceptionType() {
            return this.exceptionType;
        }

        public String getStackClass() {
            return this.stackClass;
        }

        public String getStackMethod() {
            return this.stackMethod;
        }
    }
}
