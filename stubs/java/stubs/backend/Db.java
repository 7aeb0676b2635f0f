package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/** The backend stand-in's memory: named tables of JSON records, each with an "id" given on insert. */
public class Db {

    public static class Table {
        private final Map<Integer, JsonObject> rows = new java.util.LinkedHashMap<>();
        private int next = 1;

        /** Stores a copy of the record under a new id (or its own id when it has one) and returns the stored record. */
        public synchronized JsonObject insert(JsonObject o) {
            JsonObject row = o.deepCopy();
            int id = num(row, "id");
            if (id <= 0) id = next;
            next = Math.max(next, id + 1);
            row.addProperty("id", id);
            rows.put(id, row);
            return row;
        }

        /** The record, or null. */
        public synchronized JsonObject get(int id) {
            return rows.get(id);
        }

        /** The record, or the given error. */
        public JsonObject must(int id, String error) {
            JsonObject o = get(id);
            if (o == null) throw new Backend.Fail(error);
            return o;
        }

        /** Copies every non-null member of the values into the stored record. */
        public synchronized JsonObject update(int id, JsonObject values) {
            JsonObject row = rows.get(id);
            if (row == null) throw new Backend.Fail("记录不存在");
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) row.add(e.getKey(), e.getValue().deepCopy());
            }
            return row;
        }

        public synchronized boolean remove(int id) {
            return rows.remove(id) != null;
        }

        /** Records that pass the test, newest first. */
        public synchronized List<JsonObject> where(Predicate<JsonObject> test) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : rows.values()) if (test.test(o)) out.add(0, o);
            return out;
        }

        public List<JsonObject> all() {
            return where(o -> true);
        }

        public JsonObject first(Predicate<JsonObject> test) {
            List<JsonObject> l = where(test);
            return l.isEmpty() ? null : l.get(l.size() - 1);
        }
    }

    private final Map<String, Table> tables = new ConcurrentHashMap<>();

    public Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    /** A member as an int (0 when absent or not a number). */
    public static int num(JsonObject o, String key) {
        return (int) dbl(o, key);
    }

    public static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Now as the server's date-time text. */
    public static String now() {
        return time(System.currentTimeMillis());
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
