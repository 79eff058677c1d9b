// Stand-in for the vendor common utility library (not served by any registry): the checked
// exception that network requesters (see l) declare.
package com.bytedance.common.utility;

public class CommonHttpException extends Exception {
}
