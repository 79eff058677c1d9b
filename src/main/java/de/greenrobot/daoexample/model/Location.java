package de.greenrobot.daoexample.model;

import java.util.List;

/**
 * A group of cities in the older exhibition screens' city picker (its name and its cities), as the location request
 * hands them.
 */
public class Location {
    private String name;
    private List<Local> list;

    public String getName() {
        return name;
    }

    public List<Local> getList() {
        return list;
    }

    /** A city that can be picked: its name and its id, which the exhibition list sends as city_id. */
    public static class Local {
        private String city;
        private String city_id;

        public String getCity() {
            return city;
        }

        public String getCity_id() {
            return city_id;
        }
    }
}
