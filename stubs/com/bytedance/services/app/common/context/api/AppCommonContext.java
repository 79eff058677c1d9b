package com.bytedance.services.app.common.context.api;

/**
 * Stand-in for the vendor app-context service interface (not served by any registry): the
 * application implements it and the update SDK's config takes it.
 */
public interface AppCommonContext {
}
