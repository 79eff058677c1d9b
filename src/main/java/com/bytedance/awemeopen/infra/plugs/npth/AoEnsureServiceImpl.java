/*
 * Implements AoEnsureService as a thin pass-through that keeps no state. Every method forwards its
 * arguments unchanged to a static overload of e_2 and, where the interface expects a boolean,
 * returns e_2's result as is. The ensure, report, catch, collection and object methods map onto
 * the a overloads. The ensureNotReached family maps onto the b overloads, and flushEnsure maps
 * onto the no-argument b.
 */
package com.bytedance.awemeopen.infra.plugs.npth;

import com.bytedance.awemeopen.servicesapi.monitor.AoEnsureService;
import com.bytedance.crash.e_2;

import java.util.Collection;
import java.util.Map;

public class AoEnsureServiceImpl implements AoEnsureService {
    /**
     * The ensure methods differ only in how much context goes with the condition: none, a message,
     * or a message plus a string map. Java picks the e_2 overload from the declared parameter
     * types, so those types decide which overload runs.
     */
    @Override
    public boolean ensure(boolean condition) {
        return e_2.a(condition);
    }

    @Override
    public boolean ensureWithMessage(boolean condition, String message) {
        return e_2.a(condition, message);
    }

    @Override
    public boolean ensureWithParams(boolean condition, String message, Map<String, String> extraInfo) {
        return e_2.a(condition, message, extraInfo);
    }

    @Override
    public boolean ensureNotReached(boolean condition) {
        return e_2.b(condition);
    }

    @Override
    public boolean ensureNotReachedWithMessage(boolean condition, String message) {
        return e_2.b(condition, message);
    }

    @Override
    public boolean ensureNotReachedWithParams(boolean condition, String message, Map<String, String> extraInfo) {
        return e_2.b(condition, message, extraInfo);
    }

    @Override
    public void flushEnsure() {
        e_2.b();
    }

    @Override
    public void reportEnsure(String msg) {
        e_2.a(msg);
    }

    @Override
    public void reportEnsureWithParams(String msg, Map<String, String> extraInfo) {
        e_2.a(msg, extraInfo);
    }

    @Override
    public void catchEnsure(Throwable throwable) {
        e_2.a(throwable);
    }

    @Override
    public void catchEnsureWithMessage(Throwable throwable, String message) {
        e_2.a(throwable, message);
    }

    @Override
    public void catchEnsureWithParams(Throwable throwable, String message, Map<String, String> extraInfo) {
        e_2.a(throwable, message, extraInfo);
    }

    /**
     * ensureCollection and ensureObject both call e_2.a with one argument, and the overload is
     * chosen by the static type, Collection or Object. The raw Collection is handed over without
     * any element check here.
     */
    @Override
    public boolean ensureCollection(Collection list) {
        return e_2.a(list);
    }

    @Override
    public boolean ensureObject(Object obj) {
        return e_2.a(obj);
    }

    @Override
    public boolean ensureObjectWithMessage(Object obj, String message) {
        return e_2.a(obj, message);
    }


}
