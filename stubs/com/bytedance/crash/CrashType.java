/*
 * Stand-in for the vendor crash SDK's crash kinds (not served by any registry). ALL stands for
 * every kind when registering; JAVA is the kind of an uncaught Java exception.
 */
package com.bytedance.crash;

public enum CrashType {
    ALL,
    JAVA
}
