package com.bytedance.helios.api.config

/**
 * One entry of the binder traffic block list; no key of it is read yet.
 */
class BlockControl
