package com.garnomex.commonbiz.feedcore;

import com.garnomex.lib.list.LibList;
import com.garnomex.lib.list.ListAction;

/**
 * Every value comes from LibList.newAT() when its interface is initialised, not from a literal.
 * The values are therefore not constant expressions: they cannot be used as switch case labels and
 * are read at run time.
 */
public interface FeedActionTypes {

    /**
     * Extends ListAction, so these ids sit alongside the base list action ids wherever ListAction
     * is accepted.
     */
    interface FeedListActionTypes extends ListAction {
        int LIST_ACTION_1 = LibList.newAT();
        int LIST_ACTION_2 = LibList.newAT();
        int LIST_ACTION_3 = LibList.newAT();
        int LIST_ACTION_4 = LibList.newAT();
        int LIST_ACTION_5 = LibList.newAT();
        int LIST_ACTION_6 = LibList.newAT();
        int LIST_ACTION_7 = LibList.newAT();
        int LIST_ACTION_8 = LibList.newAT();
        int LIST_ACTION_9 = LibList.newAT();
        int LIST_ACTION_10 = LibList.newAT();
        int LIST_ACTION_11 = LibList.newAT();
        int LIST_ACTION_12 = LibList.newAT();
        int LIST_ACTION_13 = LibList.newAT();
        int LIST_ACTION_14 = LibList.newAT();
        int LIST_ACTION_15 = LibList.newAT();
        int LIST_ACTION_16 = LibList.newAT();
        int LIST_ACTION_17 = LibList.newAT();
        int LIST_ACTION_18 = LibList.newAT();
        int LIST_ACTION_19 = LibList.newAT();
        int LIST_ACTION_20 = LibList.newAT();
        int LIST_ACTION_21 = LibList.newAT();
        int LIST_ACTION_22 = LibList.newAT();
        int LIST_ACTION_23 = LibList.newAT();
        int LIST_ACTION_24 = LibList.newAT();
        int LIST_ACTION_25 = LibList.newAT();
        int LIST_ACTION_26 = LibList.newAT();
        int LIST_ACTION_27 = LibList.newAT();
        int LIST_ACTION_28 = LibList.newAT();
        int LIST_ACTION_29 = LibList.newAT();
        int LIST_ACTION_30 = LibList.newAT();
        int LIST_ACTION_31 = LibList.newAT();
        int LIST_ACTION_32 = LibList.newAT();
        int LIST_ACTION_33 = LibList.newAT();
        int LIST_ACTION_34 = LibList.newAT();
        int LIST_ACTION_35 = LibList.newAT();
        int LIST_ACTION_36 = LibList.newAT();
        int LIST_ACTION_37 = LibList.newAT();
        int LIST_ACTION_38 = LibList.newAT();
        int LIST_ACTION_39 = LibList.newAT();
        int LIST_ACTION_40 = LibList.newAT();
        int LIST_ACTION_41 = LibList.newAT();
        int LIST_ACTION_42 = LibList.newAT();
        int LIST_ACTION_43 = LibList.newAT();
        int LIST_ACTION_44 = LibList.newAT();
        int LIST_ACTION_45 = LibList.newAT();
    }

    /**
     * Item and header ids also come from newAT() but do not extend ListAction.
     */
    interface ItemActionTypes {
        int ACTION_1 = LibList.newAT();
        int ACTION_2 = LibList.newAT();
        int ACTION_3 = LibList.newAT();
        int ACTION_4 = LibList.newAT();
        int ACTION_5 = LibList.newAT();
        int ACTION_6 = LibList.newAT();
        int ACTION_7 = LibList.newAT();
        int ACTION_8 = LibList.newAT();
        int ACTION_9 = LibList.newAT();
        int ACTION_10 = LibList.newAT();
    }

    interface HeaderActionTypes {
        int HEADER_ACTION_1 = LibList.newAT();
    }
}
