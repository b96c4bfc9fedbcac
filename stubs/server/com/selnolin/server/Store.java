/*
 * The in-memory data of the server stand-in: named tables of JSON rows, loaded from seed.json at start, and the
 * uploaded photos. Services read and change it; later reads show the changes.
 */
package com.selnolin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Store {
	/** The picture that the seed rows point at. */
	public static final String PLACEHOLDER = "/data/upload/placeholder.png";

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int lastId = 1000;

	public static Store load() {
		Store store = new Store();
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
			List<JsonObject> rows = store.table(table.getKey());
			for (JsonElement row : table.getValue().getAsJsonArray()) {
				rows.add(row.getAsJsonObject());
			}
		}
		store.files.put(PLACEHOLDER, png(0xCC, 0xCC, 0xCC));
		// The file of the new version: a few bytes, no signed package of the app.
		store.files.put(str(store.table("version").get(0), "link"), "no package".getBytes(StandardCharsets.US_ASCII));
		return store;
	}

	/** The rows of a table; an unknown table is created empty. */
	public List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	public JsonObject byId(String table, String id) {
		for (JsonObject row : table(table)) {
			if (str(row, "id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	/** The row of that id, or a Fail with the message when there is none. */
	public JsonObject need(String table, String id, String msg) throws MlbServer.Fail {
		JsonObject row = byId(table, id);
		if (row == null) {
			throw new MlbServer.Fail(msg);
		}
		return row;
	}

	/** The rows whose field holds the value. */
	public List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (str(row, field).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	/** Adds the row under a new id and returns it. */
	public JsonObject insert(String table, JsonObject row) {
		row.addProperty("id", String.valueOf(++lastId));
		table(table).add(row);
		return row;
	}

	/** Keeps a photo sent as base64 text and returns the path that serves it. */
	public String upload(String base64) {
		String path = "/data/upload/" + (++lastId) + ".png";
		files.put(path, Base64.getMimeDecoder().decode(base64.replace(' ', '+')));
		return path;
	}

	public byte[] file(String path) {
		return files.get(path);
	}

	/** A field as text, "" when absent or null. */
	public static String str(JsonObject row, String field) {
		JsonElement e = row.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static double num(JsonObject row, String field) {
		try {
			return Double.parseDouble(str(row, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Whether the row's field holds the wanted value, or nothing is wanted. */
	public static boolean same(JsonObject row, String field, String wanted) {
		return wanted.isEmpty() || str(row, field).equals(wanted);
	}

	/**
	 * Whether the row lies in the finest place wanted: the estate x (whose id the row keeps in `estate`), else the
	 * business area s, else the district q; a finer one given makes the coarser ones ignored.
	 */
	public static boolean place(JsonObject row, String estate, String q, String s, String x) {
		return !x.isEmpty() ? str(row, estate).equals(x) : !s.isEmpty() ? str(row, "s_id").equals(s) : same(row, "q_id", q);
	}

	/** A band written low-high, 以下 or 以上 for an open end; the low end is in, the high end out. */
	public static boolean band(double value, String band) {
		if (band.isEmpty()) {
			return true;
		}
		String[] ends = band.split("-");
		return (ends[0].equals("以下") || value >= Double.parseDouble(ends[0]))
				&& (ends[1].equals("以上") || value < Double.parseDouble(ends[1]));
	}

	/** Whether the row has every feature of the comma-joined ids. */
	public static boolean tese(JsonObject row, String ids) {
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty() && !str(row, "tese").contains("\"id\":\"" + id.trim() + "\"")) {
				return false;
			}
		}
		return true;
	}

	/** A copy of the row with only the given fields. */
	public static JsonObject pick(JsonObject row, String... fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			JsonElement e = row.get(f);
			out.add(f, e == null ? new JsonArray() : e.deepCopy());
		}
		return out;
	}

	/** Page `page` (from 1) of `size` rows. */
	public static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	/** A small one-colour PNG. */
	static byte[] png(int r, int g, int b) {
		try {
			int w = 64, h = 48;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(r);
					raw.write(g);
					raw.write(b);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			d.write(raw.toByteArray());
			d.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(int4(data.length));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
