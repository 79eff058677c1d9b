/*
 * Builds Retrofit converters that share one Gson instance. Response bodies are parsed with a Gson
 * TypeAdapter for the declared type, and request bodies are turned into JSON and optionally
 * encrypted. The one-argument create falls back to BCYGson.get(). Each factory and converter
 * method yields to PatchProxy when it reports isSupported. The Encryptor is only handed on to
 * JsonRequestBodyConverter.
 */
package com.garnomex.lib.net.converter;

import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.net.crypto.Encryptor;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class GsonConverterFactory extends Converter.Factory {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Required: the constructor throws NullPointerException when it is null.
     */
    private final Gson gson;
    /**
     * May be null, in which case request bodies are sent unencrypted.
     */
    private final Encryptor encryptor;

    public static GsonConverterFactory create(Encryptor encryptor) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{encryptor}, null, changeQuickRedirect, true, 24022);
        return proxy.isSupported ? (GsonConverterFactory) proxy.result : create(BCYGson.get(), encryptor);
    }

    public static GsonConverterFactory create(Gson gson, Encryptor encryptor) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{gson, encryptor}, null, changeQuickRedirect, true, 24020);
        return proxy.isSupported ? (GsonConverterFactory) proxy.result : new GsonConverterFactory(gson, encryptor);
    }

    private GsonConverterFactory(Gson gson, Encryptor encryptor) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
        this.encryptor = encryptor;
    }

    @Override
    public Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type, annotations, retrofit}, this, changeQuickRedirect, false, 24021);
        if (proxy.isSupported) {
            return (Converter) proxy.result;
        }
        // If Gson cannot build an adapter, the error is only logged and the converter is built
        // with a null adapter. Its readBody then returns null for every body.
        TypeAdapter<?> adapter = null;
        try {
            adapter = this.gson.getAdapter(TypeToken.get(type));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return new GsonResponseBodyConverter(this.gson, adapter);
    }

    @Override
    public Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type, parameterAnnotations, methodAnnotations, retrofit}, this, changeQuickRedirect, false, 24019);
        // A new request converter is made on each call, whatever the type or annotations, so every
        // request body is encoded the same way.
        return proxy.isSupported ? (Converter) proxy.result : new JsonRequestBodyConverter(this.gson, this.encryptor);
    }
}
