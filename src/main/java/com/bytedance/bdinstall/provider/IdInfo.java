package com.bytedance.bdinstall.provider;

/**
 * The id a provider read.
 */
class IdInfo {
    String id;
}
