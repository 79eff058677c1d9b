package com.calvito.bcywebview.base.reactnative.model;

/**
 * What a React Native page shares: its link, text, title and cover picture.
 */
public class ReactShareInfo {
    public String url;
    public String content;
    public String title;
    public String cover;
}
