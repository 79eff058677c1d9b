/*
 * Keeps HTTP headers as an ordered list of name-value pairs, so one name may appear more than
 * once. Instances come only from HeadersBuilder, whose build copies its list, so later builder
 * changes leave built headers unchanged. Every name lookup in both classes ignores case. To change
 * existing headers, start a builder from them, edit it and build a new instance.
 */
package com.bytedance.awemeopen.servicesapi.network

class AoNetHeaders private constructor(
    val headers: List<Header>,
) {
    companion object {
        /**
         * Shared empty instance; the empty property and empty() both return this same object.
         */
        val EMPTY = HeadersBuilder().build()
        val empty get() = EMPTY
        fun empty() = EMPTY
        /**
         * Compared ignoring case, so Set-Cookie and SET-COOKIE2 both match.
         */
        private const val SET_COOKIE = "Set-cookie"
        private const val SET_COOKIE2 = "Set-cookie2"
    }

    data class Header(
        val name: String,
        val value: String,
    ) {
        override fun toString(): String {
            return "{$name: $value}"
        }
    }

    /**
     * Returns values in insertion order for each header whose name matches ignoring case; an
     * unknown name gives an empty list.
     */
    fun getValues(name: String): List<String> {
        return headers.filter {
            it.name.equals(name, true)
        }.map {
            it.value
        }
    }

    fun getCookies(): List<String> {
        return getValues("Cookie")
    }

    /**
     * Collects Set-Cookie and Set-Cookie2 values together, keeping list order.
     */
    fun getSetCookies(): List<String> {
        return headers.filter {
            it.name.equals(SET_COOKIE2, true) || it.name.equals(SET_COOKIE, true)
        }.map { it.value }
    }

    /**
     * Duplicate names collapse and the last pair wins, e.g. X a then X b maps to b. Keys keep
     * their case, so names that differ only in case stay separate entries.
     */
    fun toMap(): Map<String, String> {
        return headers.map {
            it.name to it.value
        }.toMap()
    }

    /**
     * Joins with a semicolon and no space, e.g. a and b give "a;b"; no match gives an empty
     * string.
     */
    fun joinValues(name: String): String {
        return getValues(name).joinToString(";")
    }

    fun getFirstValue(name: String): String? {
        return getValues(name).firstOrNull()
    }

    fun hasHeader(name: String): Boolean {
        return getValues(name).isNotEmpty()
    }

    /**
     * Returns -1 when the header is missing or not a whole number, e.g. "12" gives 12 and "abc"
     * gives -1.
     */
    fun getContentLength(): Long {
        return try {
            getFirstValue("Content-Length")?.toLong() ?: -1
        } catch (e: Exception) {
            -1
        }
    }

    override fun toString(): String {
        return headers.toString()
    }

    class HeadersBuilder {
        private val headers = mutableListOf<Header>()

        constructor()

        /**
         * Copies the given headers' list, so edits here leave that instance unchanged.
         */
        constructor(headers: AoNetHeaders) {
            this.headers.addAll(headers.headers)
        }

        /**
         * Clears, then adds one header per map entry in the map's iteration order.
         */
        fun replaceAll(headers: Map<String, String>): HeadersBuilder {
            this.headers.clear()
            headers.forEach {
                add(it.key, it.value)
            }
            return this
        }

        fun replaceAll(list: List<Header>): HeadersBuilder {
            headers.clear()
            headers.addAll(list)
            return this
        }

        fun add(name: String, value: String): HeadersBuilder {
            headers.add(Header(name, value))
            return this
        }

        fun addValues(name: String, values: List<String>): HeadersBuilder {
            values.forEach {
                headers.add(Header(name, it))
            }
            return this
        }

        fun addAll(headers: Map<String, String>): HeadersBuilder {
            headers.forEach {
                this.headers.add(Header(it.key, it.value))
            }
            return this
        }

        /**
         * Removes through the iterator while walking the list, which avoids concurrent
         * modification; names match ignoring case.
         */
        fun removeAll(name: String): HeadersBuilder {
            headers.iterator().let {
                while (it.hasNext()) {
                    if (it.next().name.equals(name, true)) {
                        it.remove()
                    }
                }
            }
            return this
        }

        /**
         * Removing first leaves one header of this name, placed at the end of the list.
         */
        fun set(name: String, value: String): HeadersBuilder {
            removeAll(name)
            add(name, value)
            return this
        }

        fun getValues(name: String): List<String> {
            return headers.filter {
                it.name.equals(name, true)
            }.map {
                it.value
            }
        }

        fun hasHeader(name: String): Boolean {
            return headers.any {
                it.name.equals(name, true)
            }
        }

        fun build(): AoNetHeaders {
            return AoNetHeaders(
                headers.toList()
            )
        }
    }

}
