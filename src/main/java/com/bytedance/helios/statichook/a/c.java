package com.bytedance.helios.statichook.a;

/**
 * Entry of a hooked platform call. Before the call, a(...) asks whether it is taken over; no
 * rule takes one over here, so the call site always makes the platform call. After the call,
 * the eight-argument a(...) reports the outcome, which nothing records.
 */
public class c {

    public d a(int apiId, String owner, String name, Object receiver, Object[] args, String returnType, b extraInfo) {
        return new d(false, null);
    }

    public void a(int apiId, String owner, String name, Object receiver, Object[] args, Object result, b extraInfo,
            boolean called) {
    }
}
