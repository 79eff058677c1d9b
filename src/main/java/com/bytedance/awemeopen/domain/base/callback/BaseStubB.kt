/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.bytedance.awemeopen.domain.base.callback

class BaseStubB
