/*
 * Declares an empty class FeedCoreUtils with no members.
 */
package com.garnomex.commonbiz.feedcore.adapter

class FeedCoreUtils
