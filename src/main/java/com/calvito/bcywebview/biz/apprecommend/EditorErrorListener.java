package com.calvito.bcywebview.biz.apprecommend;

/** The recommended editors' request failed: the network error is told. */
class EditorErrorListener extends RecommendUsersErrorListener {
    EditorErrorListener(RecommendPersonActivity activity) {
        super(activity);
    }
}
