package com.calvito.bcywebview.biz.apprecommend;

/** The recommended illusts' request failed: the network error is told. */
class IllustErrorListener extends RecommendUsersErrorListener {
    IllustErrorListener(RecommendPersonActivity activity) {
        super(activity);
    }
}
