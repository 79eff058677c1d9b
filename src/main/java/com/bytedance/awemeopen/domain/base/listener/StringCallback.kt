/*
 * ValueCallback2 fixed to String; CollectRequest implements it to receive a token.
 */
package com.bytedance.awemeopen.domain.base.listener

interface StringCallback : ValueCallback2<String>
