/*
 * Declares an empty class with no members or behavior.
 */
package com.bytedance.awemeopen.domain.result

class ApiResultHelper
