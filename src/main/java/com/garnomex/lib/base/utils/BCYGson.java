/*
 * Builds one shared Gson with lenient adapters for booleans, ints and Void, plus a Double
 * serializer that writes whole values without a fraction. get returns that single instance, so
 * every caller shares the same tolerant parsing rules. Each adapter method first consults
 * PatchProxy and returns its result when it reports the call as supported.
 */
package com.garnomex.lib.base.utils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class BCYGson {

    /**
     * Gson looks up adapters by exact type, so the boxed and primitive forms are both registered;
     * otherwise int fields would bypass the lenient adapter used for Integer fields.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Void.TYPE, new VoidTypeAdapter())
            .registerTypeAdapter(Void.class, new VoidTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleSerializer())
            .create();

    public static Gson get() {
        return gson;
    }

    /**
     * Gson默认把相同的数字也转出double，所以自己处理一下
     */
    static final class DoubleSerializer implements JsonSerializer<Double> {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public JsonElement serialize(Double d, Type type, JsonSerializationContext context) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{d, type, context}, this, changeQuickRedirect, false, 23429);
            if (result.isSupported) {
                return (JsonElement) result.result;
            }
            // Example: 3.0 equals its long value 3 and is written as 3, while 3.5 is written as
            // 3.5. NaN never equals its long value, so it takes the second branch.
            if (d.doubleValue() == d.longValue()) {
                return new JsonPrimitive(d.longValue());
            } else {
                return new JsonPrimitive(d);
            }
        }
    }

    static final class VoidTypeAdapter extends TypeAdapter<Void> {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void write(JsonWriter out, Void value) throws IOException {
            if (PatchProxy.proxy(new Object[]{out, value}, this, changeQuickRedirect, false, 23432).isSupported) {
                return;
            }
            // Void always serializes as JSON null.
            out.nullValue();
        }

        @Override
        public Void read(JsonReader in) throws IOException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 23433);
            if (result.isSupported) {
                return (Void) result.result;
            }
            // Skips the whole value, including nested objects or arrays, and always returns null.
            in.skipValue();
            return null;
        }
    }

    /**
     * 将JsonNumber转换成boolean，JsonNull转成false
     */
    static class BooleanTypeAdapter extends TypeAdapter<Boolean> {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (PatchProxy.proxy(new Object[]{out, value}, this, changeQuickRedirect, false, 23427).isSupported) {
                return;
            }
            // A null Boolean is written as JSON null, but read maps null back to false rather than
            // null.
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }

        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 23428);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            JsonToken token = in.peek();
            switch (token) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NUMBER:
                    // Any non-zero number is true: 1 and -2 give true, 0 gives false. nextInt
                    // throws on a number that is not an exact int, such as 1.5.
                    return in.nextInt() != 0;
                case NULL:
                    in.nextNull();
                    return false;
                default:
                    // Strings, objects and arrays are rejected, so a quoted "true" fails to parse.
                    throw new JsonParseException("Expected a BOOLEAN or NUMBER but was " + token);
            }
        }
    }

    /**
     * 将JsonString转为Integer的时候，无法解析的值以及超出int范围的数字都返回0
     */
    static class IntegerTypeAdapter extends TypeAdapter<Integer> {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            if (PatchProxy.proxy(new Object[]{out, value}, this, changeQuickRedirect, false, 23430).isSupported) {
                return;
            }
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 23431);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            JsonToken token = in.peek();
            switch (token) {
                case NUMBER:
                    long longValue = 0;
                    try {
                        // The cast truncates toward zero, so 2.9 reads as 2 and -2.9 as -2. If
                        // nextDouble throws, longValue stays 0.
                        longValue = (long) in.nextDouble();
                    } catch (Exception e) {
                    }
                    // Values outside int range become 0 instead of wrapping; for example,
                    // 3000000000 reads as 0.
                    if (longValue <= Integer.MAX_VALUE && longValue >= Integer.MIN_VALUE) {
                        return (int) longValue;
                    } else {
                        return 0;
                    }

                case STRING:
                    String value = "";
                    try {
                        value = in.nextString();
                        // parseInt accepts only plain integer text: "42" gives 42, while "4.2",
                        // "", "abc" and "3000000000" all give 0.
                        return Integer.parseInt(value);
                    } catch (Exception e) {
                        return 0;
                    }
                case NULL:
                    // JSON null becomes 0, so values read through this adapter are never null.
                    in.nextNull();
                    return 0;
                default:
                    // Booleans, objects and arrays fail parsing.
                    throw new JsonParseException("Expected a NUMBER or STRING but was " + token);
            }
        }
    }

}
