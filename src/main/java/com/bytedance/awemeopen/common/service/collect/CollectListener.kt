/*
 * Adds nothing to the domain CollectListener; CollectRepository registers this type.
 */
package com.bytedance.awemeopen.common.service.collect

interface CollectListener : com.bytedance.awemeopen.domain.collect.CollectListener
