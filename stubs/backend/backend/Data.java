/*
 * Backend stand-in's data: named tables of rows (column -> text), read from data/*.txt.
 * A file holds "[table]" sections, each a header line of column names and one line per row,
 * all separated by '|'. A later file's section of a table already read adds columns to the rows
 * with the same value in the first column, and rows that are new.
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Data {

    static final String[] FILES = {"common", "hub", "obd", "client", "elmenia", "contracts"};

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, Set<String>> columns = new LinkedHashMap<>();

    static Data load() {
        Data d = new Data();
        for (String f : FILES) {
            InputStream in = Data.class.getResourceAsStream("/data/" + f + ".txt");
            if (in != null) {
                d.read(in);
            }
        }
        return d;
    }

    private void read(InputStream in) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String table = null;
            String[] header = null;
            for (String line; (line = r.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    table = line.substring(1, line.indexOf(']'));
                    header = null;
                } else if (header == null) {
                    header = line.split("\\|", -1);
                    columns.computeIfAbsent(table, t -> new LinkedHashSet<>()).addAll(Arrays.asList(header));
                } else {
                    String[] cells = line.split("\\|", -1);
                    Map<String, String> row = first(table, header[0], cells[0]);
                    if (row == null) {
                        row = add(table, new LinkedHashMap<String, String>());
                    }
                    for (int i = 0; i < header.length; i++) {
                        row.put(header[i], i < cells.length ? cells[i] : "");
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The table's rows, live: changes stay. */
    public List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The rows whose column equals the value, ignoring case. */
    public List<Map<String, String>> where(String table, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            if (value != null && value.equalsIgnoreCase(row.get(column))) {
                out.add(row);
            }
        }
        return out;
    }

    public Map<String, String> first(String table, String column, String value) {
        List<Map<String, String>> found = where(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A new row with every column that the data files give the table, empty. */
    public Map<String, String> blank(String table) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : columns.getOrDefault(table, Collections.emptySet())) {
            row.put(c, "");
        }
        return row;
    }

    public Map<String, String> add(String table, Map<String, String> row) {
        rows(table).add(row);
        return row;
    }

    /** One more than the largest number in the column. */
    public String nextId(String table, String column) {
        long max = 0;
        for (Map<String, String> row : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(row.get(column)));
            } catch (NumberFormatException e) {
                // not a number: not an id
            }
        }
        return String.valueOf(max + 1);
    }

    /** The rows as a JSON array of objects with the given columns (all when none), as strings. */
    public static String json(List<Map<String, String>> rows, String... columns) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(json(row, columns));
        }
        return sb.append(']').toString();
    }

    public static String json(Map<String, String> row, String... columns) {
        StringBuilder sb = new StringBuilder("{");
        for (String c : columns.length == 0 ? row.keySet().toArray(new String[0]) : columns) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            String v = row.get(c);
            sb.append(quote(c)).append(':').append(quote(v == null ? "" : v));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
