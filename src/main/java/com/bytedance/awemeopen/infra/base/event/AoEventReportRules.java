/*
 * Filters and trims analytics events against a JSON rule set supplied at runtime, before the
 * events are sent. setEventLogReportConfig stores the config in a static field. check walks its
 * rules array and uses ruleMatch to test the event name and per-parameter regexes. For the first
 * matching rule that has actions, it applies sampling and then removes parameters from the event
 * in place. Every regex goes through patternMatches, so the whole string must match and a bad
 * pattern simply does not match; check returns false only when an event is sampled out.
 */
package com.bytedance.awemeopen.infra.base.event;

import android.text.TextUtils;

import com.bytedance.awemeopen.infra.base.c.AppLogger;

import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AoEventReportRules {

    public static String TAG = "BdpAppEventReportRules";
    private static final String RULES = "rules";
    private static final String EVENT_NAME_PATTERN = "event_name_pattern";
    private static final String EVENT_PARAMS_PATTERN = "event_params_pattern";
    private static final String ACTIONS = "actions";
    private static final String REMOVE_PARAMS = "remove_params";
    private static final String ONLY_PARAMS = "only_params";
    private static final String SAMPLE_RATE = "sample_rate";

    private static final double DEFAULT_RATE = 1.0f;

    /**
     * Null until setEventLogReportConfig runs, and while it is null every event passes unchanged.
     */
    private static JSONObject sEventLogReportConfig = null;

    /**
     * When an event is triggered, check the configuration
     * before determining whether to report the event.
     */
    public static boolean check(String eventName, JSONObject params) {
        // A missing config, an empty name or null params means no filtering: the event is reported
        // as is.
        if (sEventLogReportConfig == null ||
                TextUtils.isEmpty(eventName)
                || params == null) {
            return true;
        }

        //check rules
        JSONArray rules = sEventLogReportConfig.optJSONArray(RULES);
        if (rules == null) {
            return true;
        }
        // Rules are tried in array order, and entries that are not JSON objects are skipped.
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule == null) {
                continue;
            }
            if (ruleMatch(rule, eventName, params)) {
                //found the rule
                JSONObject actions = rule.optJSONObject(ACTIONS);
                // A matching rule without actions does not end the search, so a later rule may
                // still apply.
                if (actions == null) {
                    continue;
                }
                // Sampling is decided before any parameter is removed, so a dropped event is left
                // untouched.
                if (!isNeedReportAfterSample(actions)) {
                    return false;
                }
                // optString gives an empty string for a missing key, which turns the matching flag
                // off.
                String rmParams = actions.optString(REMOVE_PARAMS);
                String onlyParams = actions.optString(ONLY_PARAMS);
                boolean rmFlag = !TextUtils.isEmpty(rmParams);
                boolean onlyFlag = !TextUtils.isEmpty(onlyParams);
                // remove_params takes priority, so when both are set only_params is ignored. Both
                // edit params in place, and the caller goes on to send the trimmed object.
                if (rmFlag) {
                    processRemoveParams(params, rmParams);
                } else if (onlyFlag) {
                    processOnlyParams(params, onlyParams);
                }
                // Only the first matching rule that has actions is applied.
                break;
            }
        }
        return true;
    }

    /**
     * A rule without an event name pattern never matches. Every non-empty parameter pattern must
     * hold: {"enter_from": "feed.*"} matches only if params has enter_from with a string value,
     * such as "feed_home", that fully matches.
     */
    private static boolean ruleMatch(JSONObject rule, String eventName, JSONObject params) {
        String eventNamePattern = rule.optString(EVENT_NAME_PATTERN);
        if (TextUtils.isEmpty(eventNamePattern)) {
            return false;
        }
        boolean isEventNameMatched = patternMatches(eventNamePattern, eventName);
        if (!isEventNameMatched) {
            return false;
        }
        JSONObject eventParamPattern = rule.optJSONObject(EVENT_PARAMS_PATTERN);
        if (eventParamPattern == null) {
            return true;
        }
        Iterator<String> eventParamKeys = eventParamPattern.keys();
        while (eventParamKeys.hasNext()) {
            String eventParamKey = eventParamKeys.next();
            String eventParamPatternPattern = eventParamPattern.optString(eventParamKey);
            // An empty pattern for a key places no demand on that parameter.
            if (TextUtils.isEmpty(eventParamPatternPattern)) {
                continue;
            }
            String realParam = params.optString(eventParamKey);
            // A parameter that is absent or empty cannot match, so the whole rule fails.
            if (TextUtils.isEmpty(realParam)) {
                return false;
            }
            if (!patternMatches(eventParamPatternPattern, realParam)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the event with probability sample_rate, which defaults to 1.0. A rate of 0.25 keeps
     * about one event in four, 0 or below drops all of them, and 1 or above keeps all of them,
     * because Math.random() is always below 1.
     */
    private static boolean isNeedReportAfterSample(JSONObject actions) {
        boolean isNeedReport = true;
        if (actions == null) {
            return isNeedReport;
        }
        double sampleRate = actions.optDouble(SAMPLE_RATE, DEFAULT_RATE);
        if (0 < sampleRate && Math.random() < sampleRate) {
            isNeedReport = true;
        } else {
            isNeedReport = false;
        }
        return isNeedReport;
    }

    /**
     * Deletes each parameter whose key fully matches the pattern. The key names are gathered
     * before the loop, and the matching entries are then removed one by one.
     */
    private static void processRemoveParams(JSONObject params, String removePattern) {
        JSONArray names = params.names();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length(); i++) {
            String key = names.optString(i);
            if (patternMatches(removePattern, key)) {
                params.remove(key);
            }
        }
    }

    /**
     * Keeps only the parameters whose keys fully match the pattern and deletes the rest, so an
     * only_params of "a|b" leaves just a and b.
     */
    private static void processOnlyParams(JSONObject params, String protectPattern) {
        JSONArray names = params.names();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length(); i++) {
            String key = names.optString(i);
            if (!patternMatches(protectPattern, key)) {
                params.remove(key);
            }
        }
    }

    /**
     * Replaces the whole config, and passing null turns filtering off.
     */
    public static void setEventLogReportConfig(JSONObject jsonObject) {
        sEventLogReportConfig = jsonObject;
        AppLogger.logInfo(TAG, "setEventLogReportConfig", sEventLogReportConfig);
    }

    /**
     * Pattern.matches compiles the pattern on every call and needs the entire input to match; a
     * syntax error counts as no match.
     */
    private static boolean patternMatches(String pattern, CharSequence input) {
        try {
            return Pattern.matches(pattern, input);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
