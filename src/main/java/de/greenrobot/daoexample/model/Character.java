/*
 * Serializable holder for two strings, coser and character, both null until set. Within this
 * package the simple name Character means this class, not java.lang.Character.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class Character implements Serializable
{
    public String getCoser() {
        return coser;
    }

    public String getCharacter() {
        return character;
    }

    public void setCoser(String coser) {
        this.coser = coser;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    private String coser;
    private String character;
}
