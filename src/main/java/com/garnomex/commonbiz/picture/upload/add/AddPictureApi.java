package com.garnomex.commonbiz.picture.upload.add;

import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;

/**
 * 根据{@link com.garnomex.commonbiz.picture.upload.task.UploadResult2}添加图片到自己的服务端<br/>
 * {@link AddPictureFactory#newUploader} 通过这个方法来获取
 *
 */
public interface AddPictureApi {
    /**
     * @return 相应的data是图片id, 通过{@link com.garnomex.lib.net.BCYDataCallback#onDataResult(Object)}来获取数据
     */
    @POST
    Call<BaseDataResponse<String>> addToServer(@Url String url, @Body SimpleParamsRequest req);
}
