// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend's state: tables of rows (String values) loaded from the data file, plus stored uploads. */
public class Store {
    static final String DATA = "stubs/server/data.json";
    private Map<String, List<Map<String, Object>>> tables;
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private long ids;

    public Store() {
        reset();
    }

    public synchronized void reset() {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(DATA)), StandardCharsets.UTF_8)) {
            tables = new Gson().fromJson(r, new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() {
            }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
        uploads.clear();
        ids = 1000;
    }

    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            tables.put(name, t);
        }
        return t;
    }

    public synchronized Map<String, Object> row(String table, String key, String value) {
        List<Map<String, Object>> r = rows(table, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    public synchronized List<Map<String, Object>> rows(String table, String key, String value) {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : table(table)) {
            if (value.equals(m.get(key))) r.add(m);
        }
        return r;
    }

    public synchronized String newId() {
        return String.valueOf(++ids);
    }

    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        table(table).add(row);
        return row;
    }

    public synchronized String saveUpload(String dir, String filename, byte[] data) {
        int dot = filename.lastIndexOf('.');
        String path = "upload/" + (dir.isEmpty() ? "file" : dir) + "/" + newId() + (dot < 0 ? "" : filename.substring(dot));
        uploads.put(path, data);
        return path;
    }

    /** The stored upload whose path the request path ends with, or null. */
    synchronized byte[] upload(String path) {
        for (Map.Entry<String, byte[]> e : uploads.entrySet()) {
            if (path.equals("/" + e.getKey()) || path.endsWith("/" + e.getKey())) return e.getValue();
        }
        return null;
    }

    /** The row, or a refusal with desc when there is none. */
    public static Map<String, Object> need(Map<String, Object> row, String desc) throws Refusal {
        if (row == null) throw new Refusal(desc);
        return row;
    }

    /** The current time as the app shows it, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, String pages) {
        int from = (pages.isEmpty() ? 0 : Integer.parseInt(pages)) * 10;
        return new ArrayList<Map<String, Object>>(rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size())));
    }
}
