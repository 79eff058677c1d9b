/*
 * Carries what a picker reads when choosing a config: the JSON condition arrays, a priority list,
 * extra config, runtime params, a scene and a Condition2 list. The constructor is private, so
 * instances come from PriorityBuilder (which sets a priority list), from SimpleBuilder (which
 * leaves it null), or from getPickParams. Both builders only log on missing input and still build.
 * getPickParams makes a per-source copy that shares the JSON arrays and condition list but owns
 * its own params map with a source_id entry. extraConfig, params and scene can still change after
 * building.
 */
package com.ss.android.ugc.aweme.playerkit.configpicker;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ss.android.ugc.playerkit.exp.PlayerSettingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PickerParams {
    /**
     * ConditionLoader parses this into ConditionConfig entries and merges them ahead of
     * additionalConditions.
     */
    private final JsonArray globalConditions;
    private final JsonArray additionalConditions;
    /**
     * Null when the instance was built by SimpleBuilder.
     */
    private final JsonArray priorityList;
    private JsonObject extraConfig;
    /**
     * Held by reference, so the building builder and every getPickParams copy share this same
     * list, and later addCondition calls on that builder show up here.
     */
    private final List<Condition2> conditionList;
    /**
     * May be null; getPickParams treats null as an empty map.
     */
    private Map<String, String> params;
    private String scene;

    private PickerParams(JsonArray globalConditions, JsonArray additionalConditions, JsonObject extraConfig, JsonArray priorityList, List<Condition2> conditionList) {
        this.globalConditions = globalConditions;
        this.additionalConditions = additionalConditions;
        this.extraConfig = extraConfig;
        this.priorityList = priorityList;
        this.conditionList = conditionList;
    }

    public JsonArray getGlobalConditions() {
        return globalConditions;
    }

    public JsonArray getAdditionalConditions() {
        return additionalConditions;
    }

    public JsonObject getExtraConfig() {
        return extraConfig;
    }

    public void setExtraConfig(JsonObject extraConfig) {
        this.extraConfig = extraConfig;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public JsonArray getPriorityList() {
        return priorityList;
    }

    public List<Condition2> getConditionList() {
        return conditionList;
    }

    public PickerParams setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Example: params {"a":"1"} and sourceId "x" give a copy whose params are
     * {"a":"1","source_id":"x"}, while this instance keeps {"a":"1"}; an existing source_id in the
     * map is overwritten.
     */
    public PickerParams getPickParams(String sourceId) {
        PickerParams pickParams = new PickerParams(globalConditions, additionalConditions, extraConfig, priorityList, conditionList);
        // Copying keeps the source_id put from leaking into this instance's map.
        Map<String, String> sourceParams = params == null ? new java.util.HashMap<>() : new java.util.HashMap<>(params);
        sourceParams.put("source_id", sourceId);
        pickParams.setParams(sourceParams);
        return pickParams.setScene(scene);
    }

    public static class PriorityBuilder {
        private JsonArray globalConditions;
        private JsonArray additionalConditions;
        private JsonObject extraConfig;
        private Map<String, String> params;
        private JsonArray priorityList;
        private List<Condition2> conditionList;

        public PriorityBuilder() {
            super();
            // Starting with a non-null list lets addCondition and build work without null checks.
            this.conditionList = new ArrayList<>();
        }

        public PriorityBuilder setGlobalConditions(JsonArray globalConditions) {
            this.globalConditions = globalConditions;
            return this;
        }

        public PriorityBuilder setAdditionalConditions(JsonArray additionalConditions) {
            this.additionalConditions = additionalConditions;
            return this;
        }

        public PriorityBuilder setExtraConfig(JsonObject extraConfig) {
            this.extraConfig = extraConfig;
            return this;
        }

        public PriorityBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public PriorityBuilder setPriorityList(JsonArray priorityList) {
            this.priorityList = priorityList;
            return this;
        }

        /**
         * A condition equal to one already added is dropped, so adding the same one twice keeps a
         * single entry in first-added order.
         */
        public PriorityBuilder addCondition(Condition2 condition) {
            if (!this.conditionList.contains(condition)) this.conditionList.add(condition);
            return this;
        }

        public PickerParams build() {
            // Validation only logs, so build never fails on empty input.
            validate();
            final PickerParams pickerParams = new PickerParams(globalConditions, additionalConditions, extraConfig, priorityList, conditionList);
            // The params map is stored by reference, not copied.
            pickerParams.setParams(params);
            return pickerParams;
        }

        private void validate() {
            // Logs only when both arrays are null or empty; one non-empty array is enough.
            if ((globalConditions == null || globalConditions.size() == 0)
                    && (additionalConditions == null || additionalConditions.size() == 0)) {
                Log.e("Params", "globalConditionListJson/additionalConditionListJson must not be null at the same time!");
            }
            // A null or empty priority list is logged but still passed through to the built
            // instance.
            if (priorityList == null || priorityList.size() == 0) {
                Log.e("Params", "priorityList must not be null!");
            }
        }

        private boolean isPlayerSettingEnabled() {
            return PlayerSettingService.isEnabled();
        }
    }

    /**
     * Same as PriorityBuilder, but it has no priority list and checks only the condition arrays.
     */
    public static class SimpleBuilder {
        private JsonArray globalConditions;
        private JsonArray additionalConditions;
        private JsonObject extraConfig;
        private Map<String, String> params;
        private List<Condition2> conditionList;

        public SimpleBuilder() {
            super();
            this.conditionList = new ArrayList<>();
        }

        public SimpleBuilder setGlobalConditions(JsonArray globalConditions) {
            this.globalConditions = globalConditions;
            return this;
        }

        public SimpleBuilder setAdditionalConditions(JsonArray additionalConditions) {
            this.additionalConditions = additionalConditions;
            return this;
        }

        public SimpleBuilder setExtraConfig(JsonObject extraConfig) {
            this.extraConfig = extraConfig;
            return this;
        }

        public SimpleBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public SimpleBuilder addCondition(Condition2 condition) {
            if (!this.conditionList.contains(condition)) this.conditionList.add(condition);
            return this;
        }

        public PickerParams build() {
            validate();
            // The priority list is always null for params built here.
            final PickerParams pickerParams = new PickerParams(globalConditions, additionalConditions, extraConfig, null, conditionList);
            pickerParams.setParams(params);
            return pickerParams;
        }

        private void validate() {
            if ((globalConditions == null || globalConditions.size() == 0)
                    && (additionalConditions == null || additionalConditions.size() == 0)) {
                Log.e("Params", "globalConditionListJson/additionalConditionListJson must not be null at the same time!");
            }
        }

        private boolean isPlayerSettingEnabled() {
            return PlayerSettingService.isEnabled();
        }
    }
}
