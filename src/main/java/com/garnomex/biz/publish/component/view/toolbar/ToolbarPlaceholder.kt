/*
 * Declares an empty class with no members, constructor arguments or behavior.
 */
package com.garnomex.biz.publish.component.view.toolbar

class ToolbarPlaceholder
