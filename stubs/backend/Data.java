// Backend stand-in for the app's servers: helpers for reading and changing the JSON state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Helpers for reading and changing the state's JSON: find, filter, page, count, ids. */
public final class Data {

    private Data() {
    }

    /** obj[name] as an array, put in empty when missing. */
    public static JsonArray list(JsonObject obj, String name) {
        JsonElement e = obj.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray array = new JsonArray();
            obj.add(name, array);
            return array;
        }
        return e.getAsJsonArray();
    }

    /** obj[name] as an object, put in empty when missing. */
    public static JsonObject object(JsonObject obj, String name) {
        JsonElement e = obj.get(name);
        if (e == null || !e.isJsonObject()) {
            JsonObject child = new JsonObject();
            obj.add(name, child);
            return child;
        }
        return e.getAsJsonObject();
    }

    /** obj[key] as text (numbers as written), null when missing or null. */
    public static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** True when obj[key], compared as text, equals value. */
    public static boolean is(JsonObject obj, String key, String value) {
        String s = str(obj, key);
        return s == null ? value == null : s.equals(value);
    }

    /** The first object in array whose key equals value (compared as text), or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && is(e.getAsJsonObject(), key, value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Like find, but answers errCode 404 when nothing matches. */
    public static JsonObject get(JsonArray array, String key, String value) {
        JsonObject found = find(array, key, value);
        if (found == null) {
            throw new ApiError(404, "no item with " + key + "=" + value);
        }
        return found;
    }

    /** The objects whose key equals value (compared as text); a null value keeps all. */
    public static JsonArray filter(JsonArray array, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) {
            if (value == null || (e.isJsonObject() && is(e.getAsJsonObject(), key, value))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Number of objects whose key equals value (compared as text). */
    public static int count(JsonArray array, String key, String value) {
        return filter(array, key, value).size();
    }

    /** Removes the objects whose key equals value; returns how many went. */
    public static int remove(JsonArray array, String key, String value) {
        int removed = 0;
        for (int i = array.size() - 1; i >= 0; i--) {
            JsonElement e = array.get(i);
            if (e.isJsonObject() && is(e.getAsJsonObject(), key, value)) {
                array.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** Items [from, from + count) of array (clipped to its size). */
    public static JsonArray slice(JsonArray array, int from, int count) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < array.size() && i < from + count; i++) {
            out.add(array.get(i));
        }
        return out;
    }

    /** Page pageNum (1-based) of pageSize items. */
    public static JsonArray page(JsonArray array, int pageNum, int pageSize) {
        return slice(array, (Math.max(1, pageNum) - 1) * pageSize, pageSize);
    }

    /** One more than the largest numeric key in array (1 for an empty array). */
    public static long nextId(JsonArray array, String key) {
        long max = 0;
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                String s = str(e.getAsJsonObject(), key);
                try {
                    max = Math.max(max, s == null ? 0 : Long.parseLong(s));
                } catch (NumberFormatException ignored) {
                    // text ids take no part in numbering
                }
            }
        }
        return max + 1;
    }

    /** A copy of an object without the given members (e.g. passwords before answering). */
    public static JsonObject without(JsonObject obj, String... keys) {
        JsonObject copy = obj.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }
}
