/*
 * Gson adapter for a number field that may arrive as a boolean or as null. Reads always return an
 * Integer, and writes emit the Integer as given.
 */
package com.bytedance.awemeopen.bizmodels.repo;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Boolean2IntAdapter extends TypeAdapter {

  @Override
  public Object read(JsonReader reader) throws IOException {
    return readInt(reader);
  }

  @Override
  public void write(JsonWriter writer, Object value) throws IOException {
    writeInt(writer, (Integer) value);
  }

  //读取json数据为Integer
  public Integer readInt(JsonReader reader) throws IOException {
    JsonToken token = reader.peek();
    // true reads as 1, false as 0, and null is consumed and read as 0. Any other token goes to
    // nextInt, which throws if the token cannot form an int.
    switch (token) {
      case BOOLEAN:
        return reader.nextBoolean() ? 1 : 0;
      case NULL:
        reader.nextNull();
        return 0;
    }
    return reader.nextInt();
  }

  //将Integer写入json数据
  public void writeInt(JsonWriter writer, Integer value) throws IOException {
    writer.value(value);
  }
}
