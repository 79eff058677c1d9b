/*
 * Enumerates request sources, each with a lowercase tag; from() matches a tag ignoring case, maps
 * "unknown" to default_, and returns null otherwise.
 */
package com.bytedance.awemeopen.infra.base.net

enum class AoFromSource(val from: String) {
    default_("unknown"),
    upload("upload"),
    download("download"),
    settings("settings"),
    event("event"),
    test("test");

    companion object {
        @JvmStatic
        fun from(name: String): AoFromSource? {
            return AoFromSource.values().firstOrNull {
                it.from.equals(name, true)
            }
        }
    }
}
