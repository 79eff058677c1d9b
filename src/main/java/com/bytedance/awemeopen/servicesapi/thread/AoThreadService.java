/*
 * Host executors that the SDK submits Runnables to. Each execute method takes one command for a
 * different pool or thread, and executeDelayed adds a delay. getExecutorService hands out an
 * ExecutorService for callers that need futures or shutdown.
 */
package com.bytedance.awemeopen.servicesapi.thread;

import com.bytedance.bdp.bdpbase.service.BdpService;

import java.util.concurrent.ExecutorService;

/**
 * The thread pools the SDK runs its work on.
 */
public interface AoThreadService extends BdpService {
    void executeLegacy(Runnable command);

    void executeBackground(Runnable command);

    void executeIo(Runnable command);

    void executeCompute(Runnable command);

    void executeNetwork(Runnable command);

    void executeSerial(Runnable command);

    void executeLowPriority(Runnable command);

    void executeDelayed(Runnable command, long delay);

    void executeOnUiThread(Runnable command);

    void executeOnIoThread(Runnable command);

    void executeOnCpuThread(Runnable command);

    void executeOnSerialThread(Runnable command);

    ExecutorService getExecutorService();
}
