/*
 * Declares an empty class; instances carry no data beyond their type.
 */
package com.garnomex.commonbiz.model.collection

class UpdateCollectionList
