package com.lorneto.question.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Strings for Gson: a JSON null reads as "" and a null String is written as "".
 * Numbers and booleans read as their text.
 */
public class StringConverter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        // A null token must be consumed before returning, or the reader stays on it.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        // nextString reads strings and numbers but throws on a boolean, hence this branch.
        if (in.peek() == JsonToken.BOOLEAN) {
            return Boolean.toString(in.nextBoolean());
        }
        // An object or array here throws IllegalStateException.
        return in.nextString();
    }
}
