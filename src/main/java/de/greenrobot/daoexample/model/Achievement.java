package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The older achievement list's answer: the user it belongs to and the user's top records, each a ranking the
 * user reached (its name and the place).
 */
public class Achievement {
    private User user;
    private List<Record> top_record = new ArrayList<>();

    public User getUser() {
        return user;
    }

    public List<Record> getTop_record() {
        return top_record;
    }

    /** One top record: the ranking's name and the place reached in it. */
    public static class Record {
        private String name;
        private String rank;

        public String getName() {
            return name;
        }

        public String getRank() {
            return rank;
        }
    }
}
