/*
 * Builds do-nothing implementations of service interfaces. createService wraps the interface in a
 * JDK dynamic proxy, and every call on that proxy lands in ServiceInvocationHandler.invoke. In
 * local test channels the call fails at once with a NullPointerException. Elsewhere the service
 * name is passed to b.a and the call returns a neutral value picked by its declared return type.
 * Each method first asks PatchProxy with its own id, and returns that result instead when
 * isSupported is set.
 */
package com.garnomex.lib.cmc.service;

import com.garnomex.lib.base.App;
import com.bytedance.article.common.monitor.stack.b;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CMCServiceFactory {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static <T extends ICMCService> T createService(Class<T> cls) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 23676);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // The local-test flag is read once here, so a proxy keeps the mode it was created in. The
        // interface's own class loader defines the proxy class.
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls},
                new ServiceInvocationHandler(cls, App.isLocalTestChannel()));
    }

    public static class ServiceInvocationHandler implements InvocationHandler {

        public static ChangeQuickRedirect changeQuickRedirect;

        private String serviceName;
        private boolean localTest;

        public ServiceInvocationHandler(Class<?> cls, boolean localTest) {
            // Built once per handler; for example IFoo in package p gives CMC_Service_404_p.IFoo.
            // It is used both as the exception message and as the value passed to b.a.
            serviceName = "CMC_Service_404_" + cls.getName();
            this.localTest = localTest;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            PatchProxyResult result = PatchProxy
                    .proxy(new Object[]{proxy, method, args}, this, changeQuickRedirect, false, 23674);
            if (result.isSupported) {
                return result.result;
            }
            if (localTest) {
                throw new NullPointerException(serviceName);
            } else {
                try {
                    // Any Throwable from b.a is swallowed, so the caller still receives a default
                    // value.
                    b.a(serviceName);
                } catch (Throwable ignorable) {
                }
                return defaultReturnValue(method.getReturnType());
            }
        }

        private Object defaultReturnValue(Class<?> cls) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 23675);
            if (proxy.isSupported) {
                return proxy.result;
            }
            // Boxed and primitive forms share a default, and int gives -1 rather than 0. Every
            // other type, including void and all reference types, gives null.
            if (boolean.class == cls || Boolean.class == cls) {
                return false;
            } else if (double.class == cls || Double.class == cls) {
                return 0d;
            } else if (float.class == cls || Float.class == cls) {
                return 0f;
            } else if (long.class == cls || Long.class == cls) {
                return 0L;
            } else if (int.class == cls || Integer.class == cls) {
                return -1;
            } else {
                return null;
            }
        }
    }

}
