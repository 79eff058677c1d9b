package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.frameworks.baselib.network.http.BaseRequestContext;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry), kept under the renamed name its callers
 * use: the Call that Retrofit.create() hands out. It builds the request from the method's annotations, passes it
 * through the interceptors to the HTTP client and converts the response; a(body) converts a body on its own.
 */
public final class u<T> implements c_2<T> {
    private static final Executor EXECUTOR = new com.bytedance.frameworks.baselib.network.http.b.c();

    private final Retrofit retrofit;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private Request originalRequest;
    private a_2 rawCall;
    private boolean executed;
    private volatile boolean canceled;

    u(Retrofit retrofit, ServiceMethod serviceMethod, Object[] args) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @SuppressWarnings("unchecked")
    public T a(TypedInput body) throws IOException {
        return body == null ? null : (T) serviceMethod.responseConverter.convert(body);
    }

    private synchronized Request createRequest() throws IOException {
        if (originalRequest == null) {
            originalRequest = serviceMethod.toRequest(args);
        }
        return originalRequest;
    }

    @Override
    public Request request() {
        try {
            return createRequest();
        } catch (IOException e) {
            throw new RuntimeException("Unable to create request.", e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public SsResponse<T> execute() throws Exception {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        Request request = createRequest();
        return (SsResponse<T>) new RealChain(0, request).proceed(request);
    }

    private SsResponse<T> send(Request request) throws Exception {
        a_2 call = retrofit.client.newSsCall(request);
        synchronized (this) {
            if (canceled) {
                throw new IOException("Canceled");
            }
            rawCall = call;
        }
        Response response = call.a();
        int code = response.getStatus();
        if (code >= 200 && code < 300) {
            return SsResponse.success(code == 204 || code == 205 ? null : a(response.getBody()), response);
        }
        Object extraInfo = request.getExtraInfo();
        if (extraInfo instanceof BaseRequestContext && ((BaseRequestContext) extraInfo).force_handle_response) {
            return SsResponse.error(response.getBody(), response);
        }
        throw new HttpResponseException(code, response.getReason());
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SsResponse<T> response = null;
                Throwable failure = null;
                try {
                    response = execute();
                } catch (Throwable t) {
                    failure = t;
                }
                final SsResponse<T> result = response;
                final Throwable error = failure;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            callback.onFailure(u.this, error);
                        } else {
                            callback.onResponse(u.this, result);
                        }
                    }
                });
            }
        });
    }

    private static void deliver(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            runnable.run();
        } else {
            new Handler(mainLooper).post(runnable);
        }
    }

    @Override
    public void cancel() {
        canceled = true;
        a_2 call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.b();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public Call<T> clone() {
        return new u<>(retrofit, serviceMethod, args);
    }

    private final class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        RealChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public SsResponse proceed(Request request) throws Exception {
            List<Interceptor> interceptors = retrofit.interceptors;
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(index + 1, request));
            }
            return send(request);
        }

        @Override
        public Call call() {
            return u.this;
        }
    }
}
