package com.garnomex.commonbiz.model;

import java.io.Serializable;

/**
 * An article's title and body as the editor page hands them over in JSON.
 */
public class ArticleContent implements Serializable {
    public String title;
    public String content;
}
