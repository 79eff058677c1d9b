package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): turns a response body into the declared
 * type, or a @Body argument into a request body. A Factory returns null for types it does not handle.
 */
public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        public Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }

        public Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                             Annotation[] methodAnnotations, Retrofit retrofit) {
            return null;
        }
    }
}
