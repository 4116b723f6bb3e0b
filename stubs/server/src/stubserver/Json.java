package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

/** Small JSON helpers of the stand-in server: lenient reads of request keys, no JSON null on output. */
final class Json {

    private Json() {
    }

    static JsonPrimitive str(String s) {
        return new JsonPrimitive(s == null ? "" : s);
    }

    static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull();
    }

    /** A key's text: "" when absent; numbers and booleans as their text (as org.json's getString). */
    static String s(JsonObject o, String k) {
        if (!has(o, k)) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A key's number (JSON number or numeric text), or def. */
    static double d(JsonObject o, String k, double def) {
        try {
            return has(o, k) ? Double.parseDouble(s(o, k).trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long l(JsonObject o, String k, long def) {
        return (long) d(o, k, def);
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject code(long code) {
        JsonObject j = new JsonObject();
        j.addProperty("code", code);
        return j;
    }

    static JsonObject code(boolean code) {
        JsonObject j = new JsonObject();
        j.addProperty("code", code);
        return j;
    }

    static JsonObject invalid() {
        JsonObject j = new JsonObject();
        j.addProperty("isValid", false);
        return j;
    }

    /** Rounds to two decimals for display values. */
    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String oneDecimal(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    /** One page (1-based) of a list, {@code size} rows each. */
    static JsonArray page(JsonArray all, long page, int size) {
        JsonArray out = new JsonArray();
        long from = (Math.max(1, page) - 1) * size;
        for (long i = from; i < all.size() && i < from + size; i++) out.add(all.get((int) i));
        return out;
    }
}
