package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * One promotion of the older message centre: its picture, its text (HTML) and the code a tap opens.
 */
public class DiscoverBanner implements Serializable {
    private String cover;
    private String plain;
    private String code;

    public String getCover() {
        return cover;
    }

    public String getPlain() {
        return plain;
    }

    public String getCode() {
        return code;
    }
}
