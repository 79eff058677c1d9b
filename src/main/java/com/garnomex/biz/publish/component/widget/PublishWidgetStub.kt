/*
 * Declares an empty class with no members or behavior.
 */
package com.garnomex.biz.publish.component.widget

class PublishWidgetStub {
}
