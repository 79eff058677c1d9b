/*
 * Declares an empty class with no members or behavior.
 */
package com.bytedance.awemeopen.bizmodels.rules

class FeedRuleStub
