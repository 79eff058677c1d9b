/*
 * Serializable holder for a content string and its hash_code string. It can be built empty, with
 * content only (hash_code stays null), or with both.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class ChartperInfo implements Serializable{

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ChartperInfo(){

    }

    public ChartperInfo(String content) {
        this.content = content;
    }

    private String content;
    private String hash_code;

    public String getHash_code() {
        return hash_code;
    }

    public void setHash_code(String hash_code) {
        this.hash_code = hash_code;
    }

    /**
     * Takes hash_code first, then content. Both are String, so swapping the arguments still
     * compiles.
     */
    public ChartperInfo(String hash_code,String content) {
        this.hash_code=hash_code;
        this.content=content;

    }

    /**
     * Quotes both fields, so content "abc" and hash_code "x1" print as ChartperInfo{content='abc',
     * hash_code='x1'}; a null field prints as null.
     */
    @Override
    public String toString() {
        return "ChartperInfo{" +
                "content='" + content + '\'' +
                ", hash_code='" + hash_code + '\'' +
                '}';
    }
}
