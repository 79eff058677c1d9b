package de.greenrobot.daoexample.model;

/**
 * A city of the location list: its name and code.
 */
public class City {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
