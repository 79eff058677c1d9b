/*
 * Declares CollectionPlaceholder, an empty class with no members or state.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

class CollectionPlaceholder
