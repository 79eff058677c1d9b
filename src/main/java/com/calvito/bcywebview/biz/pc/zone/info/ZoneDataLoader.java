package com.calvito.bcywebview.biz.pc.zone.info;

import android.content.Context;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.List;

/**
 * Loads the people a profile page shows under its header once the user is followed.
 */
public interface ZoneDataLoader {

    interface Callback {
        void onLoaded(List<MineInfo> infos);

        void onError(Exception exp);
    }

    void load(Context context, String uid, Callback callback);

    /** The page is gone: a load still under way tells nothing. */
    void release();
}
