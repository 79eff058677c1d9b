package de.greenrobot.daoexample.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the location list: its name, code and cities.
 */
public class Province {
    private String name;
    private String code;
    private List<City> children = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<City> getChildren() {
        return children;
    }
}
