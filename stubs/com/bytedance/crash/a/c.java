/*
 * Stand-in for the vendor crash SDK's log-file collector (not served by any registry; the name is
 * the vendor's shortened one). Callers hand a default one to Npth.enableALogCollector; as no
 * crash report leaves the process, it has no files to gather.
 */
package com.bytedance.crash.a;

public class c {
}
