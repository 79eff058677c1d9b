package com.garnomex.biz.comic.discover.model

/**
 * The discover presenter's name for the repository's [ResultCallback].
 */
typealias ComicDiscoverCallback<T> = ResultCallback<T>
