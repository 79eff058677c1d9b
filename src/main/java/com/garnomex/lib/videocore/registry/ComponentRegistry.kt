/*
 * Resolves components and their names through every registered ComponentTable, asking each in turn
 * and taking the first non-empty answer; name lookups fall back to the class's canonical name.
 */
package com.garnomex.lib.videocore.registry

import com.garnomex.lib.videocore.component.IComponent

class ComponentRegistry {

    companion object {

        /**
         * Keyed by the table's class, so a second instance of one class replaces the first;
         * lookups walk it in HashMap order, not registration order.
         */
        private val tables: HashMap<Class<out ComponentTable>, ComponentTable> = HashMap()

        @JvmStatic
        fun getComponent(name: String): IComponent? {
            // The first table that knows the name wins
            for (table in tables) {
                return table.value.findComponent(name) ?: continue
            }
            return null
        }

        @JvmStatic
        fun getComponentName(component: IComponent): String {
            for (table in tables) {
                val name = table.value.getComponentName(component)
                if (!name.isNullOrEmpty()) {
                    return name
                }
            }
            // Anonymous and local classes have no canonical name, so they yield an empty string.
            return component::class.java.canonicalName ?: ""
        }

        @JvmStatic
        fun getClassName(clazz: Class<out IComponent>): String {
            for (table in tables) {
                val name = table.value.getClassName(clazz)
                if (!name.isNullOrEmpty()) {
                    return name
                }
            }
            return clazz.canonicalName ?: ""
        }

        @JvmStatic
        fun registerTable(table: ComponentTable) {
            tables[table.javaClass] = table
        }

    }
}
