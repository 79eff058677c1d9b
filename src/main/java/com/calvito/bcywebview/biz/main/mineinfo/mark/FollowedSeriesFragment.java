package com.calvito.bcywebview.biz.main.mineinfo.mark;

import com.calvito.bcywebview.api.BcyItemSetApi;
import com.garnomex.commonbiz.model.SeriesItem;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;

import java.util.List;

/**
 * The item sets the user follows (the tree's BcyItemSetApi.getFocusedItemSet), each with its author's name.
 */
public class FollowedSeriesFragment extends CreatedSeriesFragment {

    @Override
    Call<BaseDataResponse<List<SeriesItem>>> request(BcyItemSetApi api, SimpleParamsRequest params) {
        return api.getFocusedItemSet(params);
    }

    @Override
    boolean hideUname() {
        return false;
    }
}
