package com.calvito.bcywebview.biz.apprecommend;

/** The recommended cosers' request failed: the network error is told. */
class CoserErrorListener extends RecommendUsersErrorListener {
    CoserErrorListener(RecommendPersonActivity activity) {
        super(activity);
    }
}
