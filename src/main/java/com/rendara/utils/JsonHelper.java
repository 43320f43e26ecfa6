/*
 * Reads typed members from a Gson JsonObject without throwing on common mismatches. get turns a
 * null object, a null key, an absent member or JSON null into null, and each typed reader then
 * checks the element's kind before converting it.
 */
package com.rendara.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe reads from a JSON object: a missing or mistyped member reads null, or 0 for numbers.
 */
public final class JsonHelper {

    private static JsonElement get(JsonObject object, String key) {
        if (object == null || key == null) return null;
        JsonElement element = object.get(key);
        // JSON null is folded into "absent", so every reader treats the two the same way.
        return element == null || element.isJsonNull() ? null : element;
    }

    public static JsonObject getAsObject(JsonObject object, String key) {
        JsonElement e = get(object, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray getAsArray(JsonObject object, String key) {
        JsonElement e = get(object, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static String getAsString(JsonObject object, String key) {
        JsonElement e = get(object, key);
        // Any primitive counts, so the number 5 or a boolean reads as its text, "5" or "true".
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    public static int getAsInt(JsonObject object, String key) {
        // Narrowing cast: a long outside the int range wraps, so 4294967297 reads as 1.
        return (int) getAsLong(object, key);
    }

    /** As getAsInt, with def for a missing or mistyped member. */
    public static int getAsInt(JsonObject object, String key, int def) {
        JsonElement e = get(object, key);
        // def covers only absent, null or non-primitive members. A primitive that is not a whole
        // number, such as "abc", still reads 0.
        return e != null && e.isJsonPrimitive() ? getAsInt(object, key) : def;
    }

    public static long getAsLong(JsonObject object, String key) {
        JsonElement e = get(object, key);
        try {
            // Text that is not a whole number makes getAsLong throw NumberFormatException, and
            // that reads as 0.
            return e != null && e.isJsonPrimitive() ? e.getAsLong() : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
