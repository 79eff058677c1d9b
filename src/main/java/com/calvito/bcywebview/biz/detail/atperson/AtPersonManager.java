package com.calvito.bcywebview.biz.detail.atperson;

import java.util.ArrayList;
import java.util.List;

/**
 * The people picked to be @-mentioned while the app runs; the main screen clears them when it closes.
 */
public class AtPersonManager {
    private static final AtPersonManager INSTANCE = new AtPersonManager();
    private final List<String> people = new ArrayList<>();

    public static AtPersonManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        people.clear();
    }
}
