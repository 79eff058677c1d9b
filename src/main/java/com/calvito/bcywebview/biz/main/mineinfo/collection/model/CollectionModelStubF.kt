/*
 * Declares an empty class with no members or behavior.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

class CollectionModelStubF
