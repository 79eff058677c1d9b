package com.calvito.bcywebview.base.applog.logobject;

import java.io.Serializable;

/**
 * The hashtag a page was opened from, passed between screens and copied into stay-time logs.
 */
public class HashTagInfo implements Serializable {
    public String id;
    public String name;
    public String type;
    public boolean isOfficial;
}
