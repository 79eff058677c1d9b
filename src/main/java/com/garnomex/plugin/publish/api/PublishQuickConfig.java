/*
 * Holds the quick publisher's starting values in a plain mutable bean with no checks. Any field
 * never set stays null, or false for the two flags. Because the class is Serializable, every field
 * has to stay serializable; today they are strings, a string array and booleans.
 */
package com.garnomex.plugin.publish.api;

import java.io.Serializable;

/**
 * What the quick publisher starts with: hint, template text, default tags and work, and whether the
 * avatar shows beside the hint or the template.
 */
public class PublishQuickConfig implements Serializable {
    private String hint;
    private String template;
    /**
     * The getter returns the very array the setter was given, so a change made through either side
     * shows up in the config.
     */
    private String[] tags;
    private String tips;
    private String work;
    private boolean hintShowAvatar;
    private boolean templateShowAvatar;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Any CharSequence is accepted but stored as a plain String, so styled text loses its spans;
     * null stays null.
     */
    public void setTips(CharSequence tips) {
        this.tips = tips == null ? null : tips.toString();
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public boolean getHintShowAvatar() {
        return hintShowAvatar;
    }

    public void setHintShowAvatar(boolean hintShowAvatar) {
        this.hintShowAvatar = hintShowAvatar;
    }

    public boolean getTemplateShowAvatar() {
        return templateShowAvatar;
    }

    public void setTemplateShowAvatar(boolean templateShowAvatar) {
        this.templateShowAvatar = templateShowAvatar;
    }
}
