/*
 * Serializes a request value into a form-encoded body with one field, named by DATA_KEY, that
 * holds JSON text. That text goes through the Encryptor when one is set. A SimpleParamsRequest
 * contributes only its params, a JSONObject is sent as its own string form, and any other value
 * goes through Gson.
 */
package com.garnomex.lib.net.converter;

import com.garnomex.lib.net.crypto.Encryptor;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.FormUrlEncodedTypedOutput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONObject;

public class JsonRequestBodyConverter<T> implements Converter<T, TypedOutput> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String DATA_KEY = "data";

    private final Gson gson;
    private final Encryptor encryptor;

    JsonRequestBodyConverter(Gson gson, Encryptor encryptor) {
        this.gson = gson;
        this.encryptor = encryptor;
    }

    @Override
    public TypedOutput convert(T value) throws IOException {
        // Delegates to buildBody, which always produces a form body with a single data field.
        return buildBody(value);
    }

    public TypedOutput buildBody(T value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 24024);
        if (proxy.isSupported) {
            return (TypedOutput) proxy.result;
        }
        FormUrlEncodedTypedOutput builder = new FormUrlEncodedTypedOutput();
        // SimpleParamsRequest is checked first, so only its params map is serialized, not the
        // request object itself.
        if (value instanceof SimpleParamsRequest) {
            builder.addField(DATA_KEY, encrypt(gson.toJson(((SimpleParamsRequest) value).getParams())));
        } else {
            // A JSONObject bypasses Gson, so the field carries the object's own JSON text.
            if (value instanceof JSONObject) {
                builder.addField(DATA_KEY, encrypt(value.toString()));
            } else {
                builder.addField(DATA_KEY, encrypt(gson.toJson(value)));
            }
        }
        return builder;
    }

    private String encrypt(String plainText) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{plainText}, this, changeQuickRedirect, false, 24023);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        final Encryptor encryptor = this.encryptor;
        // A null encryptor returns the JSON text unchanged.
        if (null == encryptor) {
            return plainText;
        }
        return encryptor.encrypt(plainText);
    }
}
