package com.garnomex.biz.bangumi.detail

/**
 * Empty type that marks the header row of the bangumi detail list.
 */
class BangumiHeaderItem
