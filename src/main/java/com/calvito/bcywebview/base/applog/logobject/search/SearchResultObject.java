/*
 * Holds a search's keywords, its source and whether it returned nothing. The strings start null.
 */
package com.calvito.bcywebview.base.applog.logobject.search;

public class SearchResultObject {

    private String key_words;
    private String search_source;
    /**
     * An int rather than a boolean, so it reads 0 until setIs_empty is called.
     */
    private int is_empty;

    public String getKey_words() {
        return key_words;
    }

    public void setKey_words(String key_words) {
        this.key_words = key_words;
    }

    public String getSearch_source() {
        return search_source;
    }

    public void setSearch_source(String search_source) {
        this.search_source = search_source;
    }

    public int getIs_empty() {
        return is_empty;
    }

    public void setIs_empty(int is_empty) {
        this.is_empty = is_empty;
    }
}
