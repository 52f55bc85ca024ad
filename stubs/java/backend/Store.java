// Part of the backend stand-in (see Backend): its tables, kept in memory. They start from the data files
// backend/<area>.json (what only an operator enters: categories, regions, ads, the home grid, gifts, ...);
// rows are JSON objects whose keys are the field names the app's entities parse.
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	public static class Row extends LinkedHashMap<String, Object> {
		public String str(String key) {
			Object value = get(key);
			return value == null ? "" : String.valueOf(value);
		}
	}

	private final Map<String, List<Row>> tables = new LinkedHashMap<String, List<Row>>();
	private long nextId = 1000;

	/** The data files, one an area, beside this class's resources: backend/<name>.json. */
	private static final String[] DATA = { "misc", "account", "stock", "edu", "course", "orders", "wallet", "shop",
			"weibo", "social", "meeting" };

	static Store load() throws java.io.IOException {
		Store store = new Store();
		for (String name : DATA) {
			java.io.InputStream stream = Store.class.getResourceAsStream("/backend/" + name + ".json");
			if (stream == null) {
				continue;
			}
			try (Reader in = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
				Map<String, List<Row>> data = Backend.GSON.fromJson(in, new TypeToken<Map<String, List<Row>>>() {
				}.getType());
				// a table named in several files (e.g. users) holds the rows of all of them
				for (Map.Entry<String, List<Row>> table : data.entrySet()) {
					store.table(table.getKey()).addAll(table.getValue());
				}
			}
		}
		return store;
	}

	public synchronized List<Row> table(String name) {
		List<Row> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Row>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Adds a row under a new id (kept in the row under idKey) and returns it. */
	public synchronized Row insert(String table, String idKey, Row row) {
		row.put(idKey, String.valueOf(nextId++));
		table(table).add(row);
		return row;
	}

	public synchronized List<Row> select(String table, Predicate<Row> where) {
		List<Row> found = new ArrayList<Row>();
		for (Row row : table(table)) {
			if (where.test(row)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first row whose key has that value, or null. */
	public synchronized Row find(String table, String key, String value) {
		for (Row row : table(table)) {
			if (value.equals(row.str(key))) {
				return row;
			}
		}
		return null;
	}

	public synchronized boolean delete(String table, Predicate<Row> where) {
		return table(table).removeIf(where);
	}
}
