/*
 * Copies the log ID of each response into its parsed BaseResponse, and into the data objects as
 * well when the request path is in a list. The work happens in processResponse after the network
 * call. It changes the parsed body objects in place, so the same SsResponse carries the IDs back
 * to the caller. The path comes from the request this interceptor received, which
 * AbstractInterceptor hands to processResponse.
 */
package com.garnomex.lib.net.intercept;

import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.garnomex.lib.net.response.BaseResponse;
import com.garnomex.lib.net.response.RequestIdAware;
import com.garnomex.lib.net.util.NetUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

import java.util.Arrays;
import java.util.List;

/**
 * 从返回中获取requestID，写入返回数据
 */
public class RequestIdInterceptor extends AbstractInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Default paths whose data gets the ID. Matching uses List.contains, so only exact string
     * equality counts, and a path that differs by a trailing slash or by case does not match.
     */
    private List<String> searchPaths = Arrays.asList(
            "/apiv2/search/content", "/apiv2/search/group",
            "/apiv2/search/user", "/apiv2/search/circle",
            "/app/comic/search", "/apiv2/search/all",
            "/apiv2/timeline/stream",
            "/apiv2/item/relative","/apiv2/item/relativefeedstyle",
            "/apiv2/channel/feed", "/apiv2/channel/hyperfeed",
            "/apiv2/circle/itemhottags", "/apiv2/circle/itemhotworks",
            "/apiv2/circle/recommend", "/apiv2/timeline/grid_banner",
            "/app/comic/search-sug", "/apiv2/search/autoComplete",
            "/apiv2/group/hotattend","/apiv2/group/listposts",
            "/apiv2/circle/favor/list","/apiv2/circle/banner/gethotcircle",
            "/apiv2/user/recommend","/apiv2/group/friends",
            "/apiv2/group/recommenduser","/apiv2/group/recommenduser",
            "/apiv2/search/collection","/apiv2/circle/item/bytab",
            "/apiv2/timeline/friendfeed"
    );

    /**
     * A null list keeps the defaults, and any other list replaces them entirely. An empty list
     * stops data tagging, while the BaseResponse itself still gets the ID.
     */
    public RequestIdInterceptor(List<String> searchPaths) {
        if(searchPaths != null) {
            this.searchPaths = searchPaths;
        }
    }

    @Override
    public SsResponse processResponse(Request request, SsResponse response) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, response},this,changeQuickRedirect,false,24046);
        if(proxyResult.isSupported){
            return (SsResponse) proxyResult.result;
        }

        // Any Throwable from path lookup or tagging is dropped, and the response is returned in
        // whatever state it has reached.
        try {
            String path = NetUtils2.getPathFromRequest(request);
            BaseResponse baseResponse = NetUtils2.getBaseResponse(response);
            String logID = NetUtils2.getLogId(response);
            // Both a parsed BaseResponse and a non-empty log ID are required; if either is
            // missing, nothing is changed.
            if (baseResponse != null && !StringUtils.isEmpty(logID)) {
                baseResponse.setRequestID(logID);
                if (!StringUtils.isEmpty(path) && CollectionUtils.notEmpty(searchPaths)
                        && searchPaths.contains(path)) {
                    if (baseResponse instanceof BaseDataResponse) {
                        BaseDataResponse dataResponse = (BaseDataResponse) baseResponse;
                        // A data object that is RequestIdAware is tagged directly. Otherwise List
                        // data is walked and only its RequestIdAware items are tagged, and every
                        // other item or data type is left alone.
                        if(dataResponse.getData() instanceof RequestIdAware) {
                            ((RequestIdAware) dataResponse.getData()).setRequestID(logID);
                        } else if(dataResponse.getData() instanceof List){
                            if(CollectionUtils.notEmpty((List)dataResponse.getData())) {
                                for (Object item : (List) dataResponse.getData()) {
                                    if(item instanceof RequestIdAware) {
                                        ((RequestIdAware)item).setRequestID(logID);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {

        }
        return super.processResponse(request, response);
    }
}
