/*
 * Stand-in for the app's servers, for tests and the start command: the in-memory state.
 * It is loaded from one data file (System property standin.seed, default stubs/standin/seed.json)
 * and put back to it by reset(). Top-level arrays of the seed are the collections (users, centers,
 * clients, loans, "datatable/<name>" rows ...); objects are settings (codes, datatables, tokens ...).
 * Also serves the read-only GET /standin/state[/<collection>] for tests.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class State implements StandIn.Module {
    /** Held by the dispatcher around every handler, so handlers need no locking of their own. */
    public static final Object LOCK = new Object();
    private static JsonObject seed;
    static JsonObject data = new JsonObject();
    /** Bytes of files PUT to the S3 stand-in, by key (metadata is in collection "files"). */
    static final Map<String, byte[]> FILES = new HashMap<>();
    private static long nextId;

    static void load() {
        String path = System.getProperty("standin.seed", "stubs/standin/seed.json");
        try {
            JsonElement e = StandIn.parseStrict(Files.readString(Path.of(path)));
            if (e == null || !e.isJsonObject()) throw new IllegalStateException("not a JSON object");
            seed = e.getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + Path.of(path).toAbsolutePath(), e);
        }
        reset();
    }

    static void reset() {
        synchronized (LOCK) {
            if (seed == null) return;
            data = seed.deepCopy();
            FILES.clear();
            nextId = 1000;
        }
    }

    @Override
    public void register() {
        StandIn.route("GET", null, "/standin/state/?", q -> StandIn.Res.json(data.keySet()));
        StandIn.route("GET", null, "/standin/state/(.+)", q -> {
            JsonElement e = data.get(q.arg(1));
            if (e == null) throw StandIn.Fail.fineract(404, "error.msg.collection.not.found", "No collection " + q.arg(1));
            return StandIn.Res.json(e);
        });
    }

    // ---- collections ----

    /** The collection (created empty when missing). */
    public static JsonArray list(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    public static Stream<JsonObject> all(String name) {
        return StreamSupport.stream(list(name).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    public static Stream<JsonObject> where(String name, Predicate<JsonObject> p) {
        return all(name).filter(p);
    }

    /** The record of that id, or null. */
    public static JsonObject find(String name, long id) {
        return all(name).filter(o -> L(o, "id") == id).findFirst().orElse(null);
    }

    /** The record of that id, or a Fineract 404 "<what> with identifier <id> does not exist". */
    public static JsonObject need(String name, long id, String what) {
        JsonObject o = find(name, id);
        if (o == null) throw StandIn.Fail.fineract(404, "error.msg." + what.toLowerCase() + ".id.invalid",
                what + " with identifier " + id + " does not exist");
        return o;
    }

    /** Adds the record, giving it a new id when it has none. */
    public static JsonObject add(String name, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", newId());
        list(name).add(o);
        return o;
    }

    public static long newId() {
        return nextId++;
    }

    /** A settings object of the seed (codes, datatables, tokens ...), created empty when missing. */
    public static JsonObject settings(String name) {
        if (!data.has(name) || !data.get(name).isJsonObject()) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    // ---- field helpers: missing or null reads as "" / 0 ----

    public static String S(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long L(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(S(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double D(JsonObject o, String k) {
        try {
            return Double.parseDouble(S(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Like L but a missing or non-numeric value is a Fineract 400 for that parameter. */
    public static long needLong(JsonObject o, String k) {
        try {
            return Long.parseLong(S(o, k).trim().replaceAll("\\.0+$", ""));
        } catch (NumberFormatException e) {
            throw StandIn.Fail.invalid(k, "The parameter `" + k + "` must be a number.");
        }
    }

    public static double needDouble(JsonObject o, String k) {
        try {
            return Double.parseDouble(S(o, k).trim());
        } catch (NumberFormatException e) {
            throw StandIn.Fail.invalid(k, "The parameter `" + k + "` must be a number.");
        }
    }

    public static String needText(JsonObject o, String k) {
        String v = S(o, k).trim();
        if (v.isEmpty()) throw StandIn.Fail.invalid(k, "The parameter `" + k + "` is mandatory.");
        return v;
    }

    /** true, "true" -> true; false, "false", missing -> false; anything else is a 400. */
    public static boolean bool(JsonObject o, String k) {
        String v = S(o, k).trim();
        if (v.isEmpty() || v.equals("false")) return false;
        if (v.equals("true")) return true;
        throw StandIn.Fail.invalid(k, "The parameter `" + k + "` must be true or false.");
    }

    /** The date in o[k] read with the body's dateFormat and locale (Fineract's rule), or a 400. */
    public static LocalDate date(JsonObject body, String k) {
        return parseDate(S(body, k), S(body, "dateFormat"), S(body, "locale"), k);
    }

    public static LocalDate parseDate(String value, String format, String locale, String param) {
        if (format.isEmpty()) throw StandIn.Fail.invalid("dateFormat", "The parameter `dateFormat` is mandatory when `" + param + "` is given.");
        try {
            Locale loc = locale.isEmpty() ? Locale.ENGLISH : Locale.forLanguageTag(locale.replace('_', '-'));
            DateTimeFormatter f = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(format).toFormatter(loc);
            return LocalDate.parse(value.trim(), f);
        } catch (Exception e) {
            throw StandIn.Fail.invalid(param, "The parameter `" + param + "` (" + value + ") does not match dateFormat `" + format + "`.");
        }
    }

    /** [yyyy, m, d] as Fineract writes dates. */
    public static JsonArray dateArray(String iso) {
        JsonArray a = new JsonArray();
        if (iso.isEmpty()) return a;
        LocalDate d = LocalDate.parse(iso);
        a.add(d.getYear());
        a.add(d.getMonthValue());
        a.add(d.getDayOfMonth());
        return a;
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) o.add((String) kv[i], e);
            else if (v instanceof Number n) o.add((String) kv[i], new JsonPrimitive(n));
            else if (v instanceof Boolean b) o.add((String) kv[i], new JsonPrimitive(b));
            else o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
        }
        return o;
    }

    /** Money rounded to 2 decimals. */
    public static double r2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }
}
