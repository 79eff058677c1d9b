package com.bytedance.helios.api.config

/**
 * Where a replaced device id comes from; no key of it is read yet.
 */
class DeviceIdSource
