/*
 * A soft-assertion interface the SDK calls instead of throwing. The ensure, ensureNotReached and
 * catchEnsure families come in plain, message and message-plus-map forms. Nine of the fifteen
 * methods return a boolean, so a caller can branch on the outcome inline.
 */
package com.bytedance.awemeopen.servicesapi.monitor;

import com.bytedance.bdp.bdpbase.service.BdpService;

import java.util.Collection;
import java.util.Map;

/**
 * Checks that report a failed condition or a caught throwable without crashing.
 */
public interface AoEnsureService extends BdpService {
    boolean ensure(boolean condition);

    boolean ensureWithMessage(boolean condition, String message);

    boolean ensureWithParams(boolean condition, String message, Map<String, String> extraInfo);

    boolean ensureNotReached(boolean condition);

    boolean ensureNotReachedWithMessage(boolean condition, String message);

    boolean ensureNotReachedWithParams(boolean condition, String message, Map<String, String> extraInfo);

    void flushEnsure();

    void reportEnsure(String msg);

    void reportEnsureWithParams(String msg, Map<String, String> extraInfo);

    void catchEnsure(Throwable throwable);

    void catchEnsureWithMessage(Throwable throwable, String message);

    void catchEnsureWithParams(Throwable throwable, String message, Map<String, String> extraInfo);

    /**
     * ensureCollection and ensureObject check a value rather than a condition. Their boolean lets
     * the caller branch on the outcome.
     */
    boolean ensureCollection(Collection list);

    boolean ensureObject(Object obj);

    boolean ensureObjectWithMessage(Object obj, String message);
}
