package com.calvito.bcywebview.biz.apprecommend;

/** The recommended writers' request failed: the network error is told. */
class WriterErrorListener extends RecommendUsersErrorListener {
    WriterErrorListener(RecommendPersonActivity activity) {
        super(activity);
    }
}
