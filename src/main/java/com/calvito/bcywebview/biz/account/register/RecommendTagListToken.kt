/*
 * Gives Gson the generic type ArrayList<RecommendTag> for parsing JSON lists.
 */
package com.calvito.bcywebview.biz.account.register

import com.garnomex.commonbiz.model.RecommendTag
import com.google.gson.reflect.TypeToken

class RecommendTagListToken : TypeToken<ArrayList<RecommendTag>>()
