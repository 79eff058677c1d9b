/*
 * Holds one conditional config entry as Gson reads it. It has client-side and server-side filter
 * requirements, each mapping a portrait name to its accepted values, plus the config body kept as
 * a raw JSON tree to be typed later.
 */
package com.ss.android.ugc.aweme.playerkit.configpickerimpl.data;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ConditionConfig {
  @SerializedName("client_filter_requirement")
  private Map<String, List<String>> clientFilter;

  @SerializedName("server_filter_requirement")
  private Map<String, List<String>> serverFilter;

  @SerializedName("config")
  private JsonElement configElement;

  /**
   * Counts filter names, not values, and treats a null map as zero; for example, client {a:[x,y]}
   * with a null server map gives 1.
   */
  public int countFilters() {
    return (clientFilter == null ? 0 : clientFilter.size()) + (serverFilter == null ? 0 : serverFilter.size());
  }

  public Map<String, List<String>> getClientFilter() {
    return clientFilter;
  }

  public void setClientFilter(Map<String, List<String>> clientFilter) {
    this.clientFilter = clientFilter;
  }

  public Map<String, List<String>> getServerFilter() {
    return serverFilter;
  }

  public void setServerFilter(Map<String, List<String>> serverFilter) {
    this.serverFilter = serverFilter;
  }

  public JsonElement getConfigElement() {
    return configElement;
  }

  public void setConfigElement(JsonElement configElement) {
    this.configElement = configElement;
  }
}
