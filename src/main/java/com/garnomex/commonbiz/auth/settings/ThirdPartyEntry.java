/*
 * Describes one third-party option within a category, parsed by Gson from settings JSON. It holds
 * whether the option is enabled, its alert text and image, a sort order, and whether mobile
 * binding is skipped. The parser sets the type from the entry's JSON key. Entries sort by
 * ascending order through compareTo.
 */
package com.garnomex.commonbiz.auth.settings;

import com.google.gson.annotations.SerializedName;

public class ThirdPartyEntry implements Comparable {

    private String type;

    /**
     * Defaults to true, so an entry whose JSON omits enabled stays enabled. Gson runs the private
     * no-arg constructor, which keeps this initializer.
     */
    @SerializedName("enabled")
    private boolean enabled = true;

    @SerializedName("text_alert")
    private String textAlert;

    @SerializedName("pic_alert")
    private String picAlert;

    @SerializedName("order")
    private int order;

    @SerializedName("skip_bind_mobile")
    private boolean skipBindMobile;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTextAlert() {
        return textAlert;
    }

    public String getPicAlert() {
        return picAlert;
    }

    public int getOrder() {
        return order;
    }

    public void setSkipBindMobile(boolean skipBindMobile) {
        this.skipBindMobile = skipBindMobile;
    }

    public boolean isSkipBindMobile() {
        return skipBindMobile;
    }

    /**
     * Negative when this entry sorts first: order 2 against order 5 gives -3. Equal orders give 0,
     * and Collections.sort keeps such entries in their list order.
     */
    public int compareOrder(ThirdPartyEntry other) {
        return order - other.order;
    }


    @Override
    public int compareTo(Object o) {
        return compareOrder((ThirdPartyEntry) o);
    }

    private ThirdPartyEntry() {
    }

    public ThirdPartyEntry(String type, int order) {
        this.type = type;
        this.order = order;
    }

    public ThirdPartyEntry(String type, int order, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
        this.order = order;
    }
}
