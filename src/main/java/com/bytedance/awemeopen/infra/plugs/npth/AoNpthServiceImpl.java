/*
 * Adapts AoNpthService onto the static Npth crash API, turning the interface's own types into
 * Npth's. Tags and runtime params go straight through. User data is wrapped in an AttachUserData,
 * and the crash and log-flush callbacks are wrapped in Npth callback objects. The user-data and
 * crash-callback registrations both use CrashType.ALL.
 */
package com.bytedance.awemeopen.infra.plugs.npth;

import com.bytedance.awemeopen.servicesapi.npth.AoNpthService;
import com.bytedance.awemeopen.servicesapi.npth.NpthAlogCallback;
import com.bytedance.awemeopen.servicesapi.npth.NpthCrashCallback;
import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.Npth;
import com.bytedance.crash.runtime.d;

import java.util.Map;

public class AoNpthServiceImpl implements AoNpthService {
    @Override
    public void registerSdk(int aid, String version) {
        // Any Throwable thrown during registration is caught and discarded, so registerSdk never
        // fails for its caller.
        try {
            Npth.registerSdk(aid, version);
        } catch (Throwable e) {
        }
    }

    @Override
    public void addTags(Map<? extends String, ? extends String> tags) {
        Npth.addTags(tags);
    }

    @Override
    public void addAttachUserData(final Map<? extends String, ? extends String> userData) {
        // A null or empty map registers nothing.
        if (userData == null || userData.isEmpty()) {
            return;
        }

        // The wrapper returns the same map object for every crash type, so later changes made to
        // that map are what getUserData hands back.
        AttachUserData attachUserData = new AttachUserData() {
            @Override
            public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
                return userData;
            }
        };

        Npth.addAttachUserData(attachUserData, CrashType.ALL);
    }

    @Override
    public void registerCrashCallback(final NpthCrashCallback callback) {
        Npth.registerCrashCallback(new ICrashCallback() {

            @Override
            public void onCrash(CrashType crashType, String path, Thread thread) {
                // A null callback is still registered, but the wrapper then ignores crashes.
                // Otherwise the crash type reaches the callback as its toString() text, together
                // with the path and thread unchanged.
                if (callback != null) {
                    callback.onCrash(crashType.toString(), path, thread);
                }
            }
        }, CrashType.ALL);
    }

    @Override
    public void setRuntimeParams(Map<String, Object> extraInfo) {
        d.a(extraInfo);
    }

    @Override
    public void enableAlogCollector(String aid, final NpthAlogCallback callback) {
        // Each flush request from the collector is forwarded to callback.flushAlogDataToFile.
        Npth.enableALogCollector(aid, new com.bytedance.crash.a.d() {
            @Override
            public void flushAlogDataToFile() {
                callback.flushAlogDataToFile();
            }
        }, new com.bytedance.crash.a.c());
    }

}
