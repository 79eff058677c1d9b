package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Headers;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.FormUrlEncodedTypedOutput;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * Part of the stand-in for the vendor fork of Retrofit (not served by any registry): what the annotations of one
 * interface method say, and how its arguments become a Request.
 */
final class ServiceMethod {
    private final Retrofit retrofit;
    private final Annotation[][] parameterAnnotations;
    private final Converter<Object, TypedOutput>[] bodyConverters;
    private final List<Header> headers = new ArrayList<>();
    private String httpMethod;
    private String relativeUrl;
    private boolean formEncoded;
    private boolean multipart;
    private boolean streaming;
    final CallAdapter<?> callAdapter;
    final Converter<TypedInput, ?> responseConverter;

    @SuppressWarnings("unchecked")
    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof GET) {
                setMethod("GET", ((GET) annotation).value());
            } else if (annotation instanceof POST) {
                setMethod("POST", ((POST) annotation).value());
            } else if (annotation instanceof com.bytedance.retrofit2.http.HTTP) {
                setMethod(((com.bytedance.retrofit2.http.HTTP) annotation).method(), ((com.bytedance.retrofit2.http.HTTP) annotation).value());
            } else if (annotation instanceof com.bytedance.retrofit2.b.s) {
                setMethod("POST", ((com.bytedance.retrofit2.b.s) annotation).a());
            } else if (annotation instanceof Headers) {
                for (String header : ((Headers) annotation).value()) {
                    int colon = header.indexOf(':');
                    headers.add(new Header(header.substring(0, colon).trim(), header.substring(colon + 1).trim()));
                }
            } else if (annotation instanceof FormUrlEncoded) {
                formEncoded = true;
            } else if (annotation instanceof Multipart) {
                multipart = true;
            } else if (annotation instanceof Streaming) {
                streaming = true;
            }
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException("HTTP method annotation is required (e.g. @GET, @POST) on " + method);
        }

        Type returnType = method.getGenericReturnType();
        Class<?> rawReturnType = CallAdapter.Factory.getRawType(returnType);
        Type responseType = null;
        CallAdapter<?> adapter = null;
        if (rawReturnType == Call.class || rawReturnType == c_2.class) {
            responseType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType);
        } else {
            for (CallAdapter.Factory factory : retrofit.callAdapterFactories) {
                adapter = factory.get(returnType, method.getAnnotations(), retrofit);
                if (adapter != null) {
                    responseType = adapter.responseType();
                    break;
                }
            }
            if (adapter == null) {
                throw new IllegalArgumentException("Unable to create call adapter for " + returnType + " on " + method);
            }
        }
        callAdapter = adapter;
        responseConverter = retrofit.responseBodyConverter(responseType, method.getAnnotations());

        parameterAnnotations = method.getParameterAnnotations();
        Type[] parameterTypes = method.getGenericParameterTypes();
        bodyConverters = new Converter[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if ((annotation instanceof Body || annotation instanceof com.bytedance.retrofit2.b.b_2)
                        && !TypedOutput.class.isAssignableFrom(CallAdapter.Factory.getRawType(parameterTypes[i]))) {
                    bodyConverters[i] = (Converter<Object, TypedOutput>) retrofit.requestBodyConverter(
                            parameterTypes[i], parameterAnnotations[i], method.getAnnotations());
                }
            }
        }
    }

    private void setMethod(String httpMethod, String relativeUrl) {
        this.httpMethod = httpMethod;
        this.relativeUrl = relativeUrl;
    }

    @SuppressWarnings("unchecked")
    Request toRequest(Object[] args) throws IOException {
        String url = relativeUrl;
        Map<String, String> pathValues = new LinkedHashMap<>();
        Map<String, String> query = new LinkedHashMap<>();
        List<Header> requestHeaders = new ArrayList<>(headers);
        FormUrlEncodedTypedOutput form = formEncoded ? new FormUrlEncodedTypedOutput() : null;
        Map<String, TypedOutput> parts = multipart ? new LinkedHashMap<String, TypedOutput>() : null;
        TypedOutput body = null;
        Object extraInfo = null;
        boolean addCommonParam = true;
        int maxLength = -1;
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Url) {
                    url = (String) arg;
                } else if (annotation instanceof Path) {
                    pathValues.put(((Path) annotation).value(), String.valueOf(arg));
                } else if (annotation instanceof QueryMap && arg != null) {
                    query.putAll((Map<String, String>) arg);
                } else if (annotation instanceof FieldMap && arg != null) {
                    if (form == null) {
                        form = new FormUrlEncodedTypedOutput();
                    }
                    for (Map.Entry<String, String> entry : ((Map<String, String>) arg).entrySet()) {
                        form.addField(entry.getKey(), entry.getValue());
                    }
                } else if (annotation instanceof PartMap && arg != null) {
                    parts.putAll((Map<String, TypedOutput>) arg);
                } else if (annotation instanceof Body || annotation instanceof com.bytedance.retrofit2.b.b_2) {
                    body = bodyConverters[i] == null ? (TypedOutput) arg : bodyConverters[i].convert(arg);
                } else if (annotation instanceof HeaderList && arg != null) {
                    requestHeaders.addAll((List<Header>) arg);
                } else if (annotation instanceof ExtraInfo) {
                    extraInfo = arg;
                } else if (annotation instanceof AddCommonParam) {
                    addCommonParam = (Boolean) arg;
                } else if (annotation instanceof MaxLength) {
                    maxLength = (Integer) arg;
                }
            }
        }
        for (Map.Entry<String, String> entry : pathValues.entrySet()) {
            url = url.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        url = resolve(retrofit.baseUrl, url);
        if (!query.isEmpty()) {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : query.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        if (form != null) {
            body = form;
        } else if (parts != null) {
            body = new MultipartTypedOutput(parts);
        }
        return new Request(httpMethod, url, requestHeaders, body, 3, streaming, maxLength, addCommonParam, extraInfo);
    }

    private static String resolve(String baseUrl, String relativeUrl) {
        if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")) {
            return relativeUrl;
        }
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return relativeUrl.startsWith("/") ? base + relativeUrl : base + "/" + relativeUrl;
    }

    /**
     * A multipart/form-data body, one part per map entry.
     */
    private static final class MultipartTypedOutput implements TypedOutput {
        private final Map<String, TypedOutput> parts;
        private final String boundary = UUID.randomUUID().toString();

        MultipartTypedOutput(Map<String, TypedOutput> parts) {
            this.parts = parts;
        }

        @Override
        public String fileName() {
            return null;
        }

        @Override
        public String mimeType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public long length() {
            return -1;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            for (Map.Entry<String, TypedOutput> entry : parts.entrySet()) {
                TypedOutput part = entry.getValue();
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                if (part.fileName() != null) {
                    head.append("; filename=\"").append(part.fileName()).append('"');
                }
                head.append("\r\nContent-Type: ").append(part.mimeType()).append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                part.writeTo(out);
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String md5Stub() {
            return null;
        }
    }
}
