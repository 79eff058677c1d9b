/*
 * Lets Gson read values that arrive either as plain JSON or as a string holding encoded JSON.
 * create wraps every requested type in an Adapter that reuses the same Gson. Reading and writing
 * both go through that Gson, and writing always stores the value as one JSON string.
 */
package com.bytedance.awemeopen.bizmodels.repo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringJsonAdapterFactory implements TypeAdapterFactory {

  @SuppressWarnings("unchecked")
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    return new Adapter(gson, (TypeToken<Object>) type);
  }

  public static class Adapter<T> extends TypeAdapter<T> {

    private final Gson gson;
    private final TypeToken<T> typeToken;

    public Adapter(Gson gson, TypeToken<T> typeToken) {
      this.gson = gson;
      this.typeToken = typeToken;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
      out.value(gson.toJson(value));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T read(JsonReader in) throws IOException {
      JsonToken token = in.peek();
      switch (token) {
        case STRING:
          String jsonString = in.nextString();
          // The string is parsed a second time, so the text {"a":1} sent as a quoted string yields
          // the same object as {"a":1} sent inline.
          return gson.fromJson(jsonString, typeToken.getType());
        case NULL:
          in.nextNull();
          return null;
        default:
          return gson.fromJson(in, typeToken.getType());
      }
    }

  }
}
