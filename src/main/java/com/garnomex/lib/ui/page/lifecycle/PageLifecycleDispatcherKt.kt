/*
 * Holds a single shared dispatcher instance, which Java sees through PageLifecycleDispatcherKt.
 */
@file:JvmName("PageLifecycleDispatcherKt")

package com.garnomex.lib.ui.page.lifecycle

val globalPageLifecycleDispatcher = PageLifecycleDispatcher()
