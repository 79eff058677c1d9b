package de.greenrobot.daoexample.model;

/**
 * The article editor page's content as its bridge hands it over (generateHtml, autoSave, checkBack): the title and
 * the HTML body.
 */
public class ContentJson {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
