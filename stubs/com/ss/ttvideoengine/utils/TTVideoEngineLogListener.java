// Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the host's listener for the engine's log lines.
package com.ss.ttvideoengine.utils;

public interface TTVideoEngineLogListener {
    void consoleLog(String theLog);
}
