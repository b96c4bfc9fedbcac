package com.selnolin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.selnolin.server.Store.pick;
import static com.selnolin.server.Store.same;
import static com.selnolin.server.Store.str;

/**
 * Services of the server stand-in for the home screen: the carousel (`carousel`), the ad grid (`ads`), the
 * recommendations and the global search over the listings of `rent`, `ershou` and `newhouse`, the hot keywords
 * (`hot`), the version check (`version`) and the names of chat contacts (`agents`).
 */
class HomeServices {
	private static final int PAGE = 6;
	// The three kinds of listing: table, name shown in search, kind code (type) of search and hot keywords.
	private static final String[][] KINDS = { { "rent", "租房", "1" }, { "ershou", "二手房", "2" }, { "newhouse", "新房", "3" } };

	static void register(final MlbServer s) {
		final Store db = s.store;
		s.add("Index.Guanggao1", req -> db.table("carousel"));
		s.add("Index.Guanggao", req -> db.table("ads"));
		s.add("Index.Hot", req -> db.table("hot"));
		// link: the new version's file, as a full address on the server that the request came to.
		s.add("Classify.BanbenSj", req -> {
			JsonObject out = pick(db.table("version").get(0), "code", "xq_content", "link");
			out.addProperty("link", req.origin + str(out, "link"));
			return out;
		});
		// id: the chat kit's user ids, comma-joined; unknown ids are left out.
		s.add("Classify.MyAdmin", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (String id : req.get("id").split(",")) {
				JsonObject agent = db.byId("agents", id);
				if (agent != null) {
					JsonObject row = pick(agent, "id", "avatar");
					row.add("name", agent.get("user_nicename"));
					out.add(row);
				}
			}
			return out;
		});
		// The city's listings, one of each kind in turn: type 1 rent, 2 second-hand (4 when exclusive), 3 new.
		s.add("Index.Tuijian", req -> {
			List<List<JsonObject>> kinds = new ArrayList<List<JsonObject>>();
			for (String[] kind : KINDS) {
				kinds.add(listed(db, kind[0], req.city("city_id")));
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (int i = 0; rows.size() < kinds.get(0).size() + kinds.get(1).size() + kinds.get(2).size(); i++) {
				for (int k = 0; k < 3; k++) {
					if (i < kinds.get(k).size()) {
						rows.add(item(kinds.get(k).get(i), k, req));
					}
				}
			}
			return Store.page(rows, req.getInt("page", 1), PAGE);
		});
		// Business areas (status 1) and estates or new-house projects (status 2) whose name holds the keyword,
		// each with the number of the kind's listings there.
		s.add("Index.SearchAll", req -> {
			String keyword = req.need("keyword", "请输入关键词").trim(), city = req.city("city_id");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (String[] kind : KINDS) {
				List<JsonObject> houses = listed(db, kind[0], city);
				for (JsonObject area : db.table("business")) {
					JsonObject district = db.byId("districts", str(area, "area_id"));
					if (district != null && same(district, "parent_id", city) && str(area, "address_name").contains(keyword)) {
						suggest(out, kind, str(area, "id"), str(area, "address_name"), "1", count(houses, "s_id", str(area, "id")));
					}
				}
				if (kind[0].equals("newhouse")) {
					for (JsonObject house : houses) {
						if (str(house, "title").contains(keyword)) {
							suggest(out, kind, str(house, "id"), str(house, "title"), "2", 1);
						}
					}
				} else {
					for (JsonObject estate : db.table("estates")) {
						if (same(estate, "city_id", city) && str(estate, "name").contains(keyword)) {
							suggest(out, kind, str(estate, "id"), str(estate, "name"), "2", count(houses, "x_id", str(estate, "id")));
						}
					}
				}
			}
			return out;
		});
	}

	// What the lists show: second-hand on sale and reviewed, rentals reviewed and not yet rented, every project.
	private static List<JsonObject> listed(Store db, String table, String cityId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : table.equals("ershou") ? ErShouServices.onSale(db)
				: table.equals("rent") ? RentServices.listed(db) : db.table(table)) {
			if (same(row, "city_id", cityId)) {
				out.add(row);
			}
		}
		return out;
	}

	private static JsonObject item(JsonObject row, int kind, MlbServer.Req req) {
		JsonObject out;
		if (kind == 0) {
			out = RentServices.item(row, req);
			out.addProperty("type", "1");
		} else if (kind == 1) {
			out = pick(row, "id", "title", "img1", "area_business_name", "st", "area", "direction", "tese");
			out.add("price", row.get("count_price"));
			out.addProperty("type", str(row, "dujia").equals("1") ? "4" : "2");
		} else {
			out = pick(row, "id", "title", "image", "sell", "address", "price", "tese");
			out.addProperty("type", "3");
		}
		return out;
	}

	private static int count(List<JsonObject> rows, String field, String value) {
		int n = 0;
		for (JsonObject row : rows) {
			if (str(row, field).equals(value)) {
				n++;
			}
		}
		return n;
	}

	private static void suggest(List<JsonObject> out, String[] kind, String id, String name, String status, int count) {
		if (count > 0) {
			JsonObject row = new JsonObject();
			row.addProperty("id", id);
			row.addProperty("name", name);
			row.addProperty("desc", kind[1]);
			row.addProperty("type", kind[2]);
			row.addProperty("status", status);
			row.addProperty("count", String.valueOf(count));
			out.add(row);
		}
	}
}
