/*
 * Turns a response body into T with a Gson TypeAdapter, decoding it in the charset its MIME type
 * names, or UTF-8. If the normal read throws, readBody falls back to parseBaseResponse. That
 * method creates an empty T and copies only the top-level status and message into it as a
 * BaseResponse. If both fail, the result is null rather than an exception, and the reader is
 * closed in every case.
 */
package com.garnomex.lib.net.converter;

import com.garnomex.lib.net.response.BaseResponse;
import com.garnomex.lib.net.util.StreamUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.mime.MimeUtil;
import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;

public class GsonResponseBodyConverter<T> implements Converter<TypedInput, T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String CHARSET_NAME = "UTF-8";

    private final TypeAdapter<T> typeAdapter;
    private final Gson gson;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public T convert(TypedInput value) throws IOException {
        // Delegates to readBody, which returns null instead of throwing when parsing fails.
        return readBody(value);
    }

    public T readBody(TypedInput body) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 24026);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        String charset = "UTF-8";
        if (body.mimeType() != null) {
            // The MIME type's charset parameter is used when present, with UTF-8 passed as the
            // default.
            charset = MimeUtil.parseCharset(body.mimeType(), "UTF-8");
        }
        InputStreamReader reader = new InputStreamReader(body.in(), charset);

        try {
            JsonReader jsonReader = gson.newJsonReader(reader);
            return typeAdapter.read(jsonReader);
        } catch (Exception e) {
            try {
                return parseBaseResponse(body);
            } catch (Exception exx) {
            }
        } finally {
            // Closing happens after both the normal and the fallback read; close errors are
            // ignored.
            try {
                reader.close();
            } catch (IOException e) {

            }
        }
        return null;
    }

    private T parseBaseResponse(TypedInput body) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 24025);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // The whole body is read as a string and parsed as a generic JsonObject.
        String json = StreamUtils.readStreamAsString(body.in());
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        int status = 0;
        String message = null;
        // A missing or non-primitive field leaves the defaults of 0 and null. Status is read
        // first, so it is kept even when the message read fails.
        try {
            status = jsonObject.getAsJsonPrimitive("status").getAsInt();
            message = jsonObject.getAsJsonPrimitive("message").getAsString();
        } catch (Exception e) {

        }
        // T is built from an empty JSON object, so its fields hold the adapter's defaults. The
        // cast only succeeds when T is a BaseResponse; otherwise the exception ends in a null
        // result from readBody.
        T result = typeAdapter.fromJson("{}");
        BaseResponse response = (BaseResponse) result;
        response.setStatus(status);
        response.setMessage(message);
        return result;
    }

}
