package com.calvito.bcywebview.biz.detail;

import android.content.Context;

import com.garnomex.commonbiz.model.AtUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The older mention picker's list: the friends' names grouped under their first letter, as the newer picker's
 * adapter groups its users.
 */
public class AtPersonAdapter extends com.calvito.bcywebview.biz.detail.atperson.AtPersonAdapter {

    public AtPersonAdapter(Context context, List<String> names) {
        super(context, toUsers(names));
    }

    static ArrayList<AtUser> toUsers(List<String> names) {
        ArrayList<AtUser> users = new ArrayList<>();
        for (String name : names) {
            AtUser user = new AtUser();
            user.setUname(name);
            users.add(user);
        }
        return users;
    }
}
