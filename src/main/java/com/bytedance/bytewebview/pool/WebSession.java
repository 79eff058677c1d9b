/*
 * Describes one page to open: its url, template, web view creator and template callback, plus the
 * tab state when the session belongs to a tab. A null creator is replaced by a new
 * InnerWebViewCreator, so getConfig never returns null. The template can be swapped later, while
 * the creator and callback stay fixed.
 */
package com.bytedance.bytewebview.pool;

import com.bytedance.bytewebview.multiwebview.InnerWebViewCreator;
import com.bytedance.bytewebview.multiwebview.WebViewCreator;
import com.bytedance.bytewebview.template.TemplateCallback;
import com.bytedance.bytewebview.template.TemplateInfo;

public class WebSession extends SessionBase {
    private TabState tabState;
    private TemplateInfo template;
    private final WebViewCreator config;
    private final TemplateCallback factory;

    /**
     * Leaves tabState null; use the other constructor for a session tied to a tab.
     */
    public WebSession(String url, TemplateInfo template, WebViewCreator config, TemplateCallback factory) {
        this.url = url;
        this.template = template;
        if (config == null) config = new InnerWebViewCreator();
        this.config = config;
        this.factory = factory;
    }

    public WebSession(String url, TabState tabState, TemplateInfo template, WebViewCreator config, TemplateCallback factory) {
        this.url = url;
        this.tabState = tabState;
        this.template = template;
        if (config == null) config = new InnerWebViewCreator();
        this.config = config;
        this.factory = factory;
    }

    public TemplateInfo getTemplate() {
        return template;
    }

    public void setTemplate(TemplateInfo template) {
        this.template = template;
    }

    public TabState getTabState() {
        return tabState;
    }

    public WebViewCreator getConfig() {
        return config;
    }

    public TemplateCallback getFactory() {
        return factory;
    }
}
