package com.selnolin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.selnolin.server.Store.pick;
import static com.selnolin.server.Store.str;

/**
 * Services of the server stand-in: estate search, publishing and editing sale (`ershou`) and rental (`rent`)
 * listings, the owner's listings by review state (shenhe "0" pending, else approved), and help-me-find requests.
 */
class PublishServices {
	static void register(final MlbServer s) {
		final Store db = s.store;
		s.add("Classify.FloorAlert", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject row : db.where("estates", "city_id", req.city("city_id"))) {
				if (str(row, "name").contains(req.get("keyword"))) {
					out.add(pick(row, "id", "name", "lat", "lng", "address"));
				}
			}
			return out;
		});
		s.add("UserdHouse.UserdSell", req -> {
			JsonObject row = new JsonObject();
			row.addProperty("user_id", str(AccountServices.user(db, req.get("u_id")), "id"));
			row.addProperty("status", "2");
			row.addProperty("shenhe", "0");
			return db.insert("ershou", sale(db, row, req));
		});
		s.add("UserdHouse.UserdEditInfo", req -> {
			JsonObject row = find(db, "ershou", req.get("id"));
			JsonObject out = pick(row, "f_id", "floor_name", "house_address", "s", "t", "w", "area", "count_price",
					"title", "content", "chanquan", "house_age", "user_mobile", "mobile_time", "user_name", "user_sex",
					"fitment");
			JsonArray tese = new JsonArray();
			for (JsonElement t : row.getAsJsonArray("tese")) {
				JsonObject id = new JsonObject();
				id.add("t_id", t.getAsJsonObject().get("id"));
				tese.add(id);
			}
			out.add("tese", tese);
			out.add("img", photos(row, "img"));
			return out;
		});
		s.add("UserdHouse.UserdEdit", req -> sale(db, own(db, "ershou", req.get("id"), req.get("uId")), req));
		s.add("Person.MUserdHouse", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject row : mine(db, "ershou", req)) {
				out.add(pick(row, "id", "img", "img1", "title", "area_business_name", "direction", "st", "area",
						"count_price", "price", "status", "tese"));
			}
			return out;
		});
		s.add("Person.UserdHouseStatus", req -> {
			JsonObject row = find(db, "ershou", req.get("id"));
			row.addProperty("status", "1");
			return row;
		});
		s.add("Person.UserdHouseDel", req -> db.table("ershou").remove(find(db, "ershou", req.get("id"))));
		s.add("RentHouse.RentAdd", req -> {
			JsonObject row = new JsonObject();
			row.addProperty("user_id", str(AccountServices.user(db, req.get("u_id")), "id"));
			row.addProperty("status", "0");
			row.addProperty("rent_status", "0");
			row.addProperty("shenhe", "0");
			return db.insert("rent", rent(db, row, req));
		});
		// The form's q_id is the estate; the row keeps it as x_id and its district as q_id.
		s.add("RentHouse.RentEditInfo", req -> {
			JsonObject row = find(db, "rent", req.get("id"));
			JsonObject out = pick(row, "lng", "lat", "x_name", "x_site", "s", "t", "w", "area", "rent", "title",
					"desc", "mobile", "name", "type", "sex", "type_mobile");
			out.add("q_id", row.get("x_id"));
			JsonArray config = new JsonArray();
			for (String id : str(row, "config").split(",")) {
				config.add(id);
			}
			out.add("config", config);
			out.add("image", photos(row, "image"));
			return out;
		});
		s.add("RentHouse.RentEdit", req -> rent(db, own(db, "rent", req.get("id"), req.get("u_id")), req));
		s.add("Person.MRentHouse", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject row : mine(db, "rent", req)) {
				out.add(pick(row, "id", "avatar", "title", "juli", "cx", "st", "area", "rent", "rent_status", "tese"));
			}
			return out;
		});
		s.add("Person.RentHouseStatus", req -> {
			JsonObject row = find(db, "rent", req.get("id"));
			row.addProperty("status", "1");
			row.addProperty("rent_status", "1");
			return row;
		});
		s.add("Person.RentHouseDel", req -> db.table("rent").remove(find(db, "rent", req.get("id"))));
		s.add("UserdHouse.UserdHelp", req -> db.insert("help", copy(new JsonObject(), req)));
	}

	/** Fills a sale row from the form: its fields as sent, the photos, and what the lists read. */
	private static JsonObject sale(Store db, JsonObject row, MlbServer.Req req) throws MlbServer.Fail {
		JsonObject estate = estate(db, row, req.get("fId"));
		copy(row, req);
		upload(db, row, req, "img");
		row.add("img", row.get("img1"));
		JsonArray tese = new JsonArray();
		for (JsonObject t : db.where("tese", "status", "1")) {
			if (("," + req.get("tese") + ",").contains("," + str(t, "id") + ",")) {
				tese.add(pick(t, "id", "name"));
			}
		}
		row.add("tese", tese);
		row.addProperty("f_id", str(estate, "id"));
		row.addProperty("floor_name", str(estate, "name"));
		row.addProperty("house_address", req.get("address"));
		row.addProperty("content", req.get("desc"));
		row.addProperty("house_age", req.get("age"));
		row.addProperty("chanquan", req.get("chanquan"));
		row.addProperty("fitment", req.get("zx"));
		row.addProperty("direction", "");
		row.addProperty("st", req.get("s") + "室" + req.get("t") + "厅");
		row.addProperty("price", String.valueOf(Math.round(Store.num(row, "count_price") * 10000 / Store.num(row, "area"))));
		return row;
	}

	/** Fills a rental row from the form: its fields as sent, the photos, and what the lists read. */
	private static JsonObject rent(Store db, JsonObject row, MlbServer.Req req) throws MlbServer.Fail {
		JsonObject estate = estate(db, row, req.get("q_id"));
		copy(row, req);
		upload(db, row, req, "image");
		row.add("avatar", row.get("image1"));
		row.add("q_id", estate.get("q_id"));
		row.addProperty("x_site", str(estate, "address"));
		row.addProperty("cx", "");
		row.addProperty("juli", "");
		JsonArray tese = new JsonArray();
		for (JsonObject c : db.table("rentconfig")) {
			if (("," + req.get("config") + ",").contains("," + str(c, "id") + ",")) {
				tese.add(pick(c, "id", "name"));
			}
		}
		row.add("tese", tese);
		row.addProperty("st", req.get("s") + "室" + req.get("t") + "厅");
		return row;
	}

	/** Puts the estate's city, district, business area and id on the row; returns the estate. */
	private static JsonObject estate(Store db, JsonObject row, String id) throws MlbServer.Fail {
		JsonObject estate = db.need("estates", id, "请选择小区");
		row.add("city_id", estate.get("city_id"));
		row.add("q_id", estate.get("q_id"));
		row.add("s_id", estate.get("s_id"));
		row.add("x_id", estate.get("id"));
		JsonObject business = db.byId("business", str(estate, "s_id"));
		row.addProperty("area_business_name", business == null ? "" : str(business, "address_name"));
		return estate;
	}

	/** Every parameter but the service, under the name it was sent with. */
	private static JsonObject copy(JsonObject row, MlbServer.Req req) {
		for (Map.Entry<String, String> p : req.params.entrySet()) {
			if (!p.getKey().equals("service")) {
				row.addProperty(p.getKey(), p.getValue());
			}
		}
		return row;
	}

	/** Replaces the row's photos with those sent as prefix1..prefix8 (base64), kept as paths. */
	private static void upload(Store db, JsonObject row, MlbServer.Req req, String prefix) {
		for (int i = 1; i <= 8; i++) {
			row.remove(prefix + i);
			if (req.has(prefix + i)) {
				row.addProperty(prefix + i, db.upload(req.get(prefix + i)));
			}
		}
	}

	/** The row's photos as [{prefix: path}]. */
	private static JsonArray photos(JsonObject row, String prefix) {
		JsonArray out = new JsonArray();
		for (int i = 1; i <= 8; i++) {
			if (row.has(prefix + i)) {
				JsonObject p = new JsonObject();
				p.add(prefix, row.get(prefix + i));
				out.add(p);
			}
		}
		return out;
	}

	private static JsonObject find(Store db, String table, String id) throws MlbServer.Fail {
		return db.need(table, id, "房源不存在");
	}

	private static JsonObject own(Store db, String table, String id, String userId) throws MlbServer.Fail {
		JsonObject row = find(db, table, id);
		if (!str(row, "user_id").equals(userId)) {
			throw new MlbServer.Fail("不是您的房源");
		}
		return row;
	}

	/** Page `page` of the user's listings, newest first: type 1 the approved, 0 those pending review. */
	private static List<JsonObject> mine(Store db, String table, MlbServer.Req req) throws MlbServer.Fail {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : db.where(table, "user_id", req.need("id", "请先登录"))) {
			if (str(row, "shenhe").equals("0") == req.get("type").equals("0")) {
				rows.add(row);
			}
		}
		Collections.reverse(rows);
		return Store.page(rows, req.getInt("page", 1), 10);
	}
}
