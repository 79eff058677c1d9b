/*
 * One source of component lookups for ComponentRegistry; a null or empty answer lets the next
 * table try.
 */
package com.garnomex.lib.videocore.registry

import com.garnomex.lib.videocore.component.IComponent

interface ComponentTable {

    fun findComponent(name: String?): IComponent?

    fun getComponentName(component: IComponent): String?

    fun getClassName(clazz: Class<out IComponent?>): String?
}
