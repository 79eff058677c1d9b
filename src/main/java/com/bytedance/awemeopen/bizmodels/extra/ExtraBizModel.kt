/*
 * Empty response model that adds no fields or behaviour to BaseResponse2.
 */
package com.bytedance.awemeopen.bizmodels.extra

import com.bytedance.awemeopen.bizmodels.base.BaseResponse2

class ExtraBizModel : BaseResponse2(){
}
