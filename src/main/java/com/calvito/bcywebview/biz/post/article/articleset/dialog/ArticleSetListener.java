package com.calvito.bcywebview.biz.post.article.articleset.dialog;

import java.util.List;

/** A set picked (or unpicked) in the article-set picker. */
public interface ArticleSetListener {
    void onSelected(String setId, String setName, String setCount, List<String> tags, boolean isSelected);
}
