package com.selnolin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.selnolin.server.Store.band;
import static com.selnolin.server.Store.num;
import static com.selnolin.server.Store.pick;
import static com.selnolin.server.Store.place;
import static com.selnolin.server.Store.same;
import static com.selnolin.server.Store.str;
import static com.selnolin.server.Store.tese;

/**
 * Services of the server stand-in: second-hand listings (`ershou`, on sale when status is "2" and not pending
 * review), their estates (`xiaoqu`), agents (`agents`), the map aggregates, search suggestions and favourites.
 */
class ErShouServices {
	private static final int PAGE = 5;

	static void register(final MlbServer s) {
		final Store db = s.store;
		s.add("UserdHouse.UserdList", req -> list(filter(db, req, false), req));
		// 独家委托: the same filters over the listings marked dujia.
		s.add("Index.Dujia", req -> list(filter(db, req, true), req));
		// An ad slot's houses: the rows that the lists show (second-hand on sale, rentals listed, every project) that
		// carry the slot's id as gg_id.
		s.add("Index.GuangHouse", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : onSale(db)) {
				if (str(row, "gg_id").equals(req.get("id"))) {
					rows.add(item(row));
				}
			}
			for (JsonObject row : RentServices.listed(db)) {
				if (str(row, "gg_id").equals(req.get("id"))) {
					rows.add(RentServices.item(row, req));
				}
			}
			rows.addAll(db.where("newhouse", "gg_id", req.get("id")));
			JsonObject out = new JsonObject();
			out.add("list", MlbServer.GSON.toJsonTree(rows));
			return out;
		});
		s.add("UserdHouse.UserdInfo", req -> {
			JsonObject row = db.need("ershou", req.get("id"), "房源不存在");
			JsonObject out = new JsonObject();
			for (String f : new String[] { "title", "count_price", "price", "st", "area", "floor", "direction",
					"fitment", "house_age", "type", "content", "f_id", "floor_name", "house_address", "user_id_admin" }) {
				out.addProperty(f, str(row, f));
			}
			out.add("tese", row.get("tese"));
			JsonArray img = new JsonArray();
			for (int i = 1; i <= 8; i++) {
				if (row.has("img" + i)) {
					JsonObject p = new JsonObject();
					p.add("img", row.get("img" + i));
					img.add(p);
				}
			}
			out.add("img", img);
			// The agent's card; an owner's listing shows the owner instead.
			JsonObject agent = db.byId("agents", str(row, "user_id_admin"));
			out.addProperty("user_nicename", str(agent == null ? row : agent, agent == null ? "user_name" : "user_nicename"));
			out.addProperty("mobile", str(agent == null ? row : agent, agent == null ? "user_mobile" : "mobile"));
			out.addProperty("avatar", agent == null ? Store.PLACEHOLDER : str(agent, "avatar"));
			return out;
		});
		s.add("UserdHouse.FloorInfo", req -> {
			JsonObject estate = db.need("estates", req.get("id"), "小区不存在");
			JsonObject info = db.byId("xiaoqu", req.get("id"));
			JsonObject out = new JsonObject();
			for (String f : new String[] { "price_trend", "floor_content", "average_price", "house_type", "kfs",
					"kfsmoney", "wygs", "count_house", "count_car", "greenreta" }) {
				out.addProperty(f, info == null ? "" : str(info, f));
			}
			out.add("image", info == null ? new JsonArray() : info.get("image"));
			out.add("floor_name", estate.get("name"));
			out.add("address", estate.get("address"));
			out.add("lat", estate.get("lat"));
			out.add("lng", estate.get("lng"));
			out.add("house", houses(db, "x_id", req.get("id")));
			return out;
		});
		s.add("UserdHouse.JjrInfo", req -> {
			JsonObject agent = db.need("agents", req.get("id"), "经纪人不存在");
			JsonObject out = pick(agent, "user_nicename", "mobile", "avatar", "wx", "desc", "eva");
			out.add("house", houses(db, "user_id_admin", req.get("id")));
			return out;
		});
		// uId: the user; id: the house.
		s.add("UserdHouse.UserdCollect", req -> {
			String user = req.need("uId", "请先登录");
			db.need("ershou", req.get("id"), "房源不存在");
			for (JsonObject f : db.where("favorites", "user_id", user)) {
				if (str(f, "house_id").equals(req.get("id"))) {
					throw new MlbServer.Fail("您已收藏过该房源");
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("user_id", user);
			row.addProperty("house_id", req.get("id"));
			return db.insert("favorites", row);
		});
		s.add("Person.UserdHouseCollect", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject f : Store.page(db.where("favorites", "user_id", req.get("id")), req.getInt("page", 1), PAGE)) {
				JsonObject row = db.byId("ershou", str(f, "house_id"));
				if (row != null) {
					out.add(item(row));
				}
			}
			return out;
		});
		// city_id (sent, even empty): the city's districts; q_id: the district's business areas; f_id: the business
		// area's estates.
		s.add("UserdMap.UserdMapList", req -> {
			if (req.params.containsKey("city_id")) {
				return marks(db, db.where("districts", "parent_id", req.city("city_id")), "q_id", "name");
			}
			if (req.has("q_id")) {
				return marks(db, db.where("business", "area_id", req.get("q_id")), "s_id", "address_name");
			}
			return marks(db, db.where("estates", "s_id", req.get("f_id")), "x_id", "name");
		});
		// status 1: the city's districts; 2: its business areas; 3: its estates, nearest to lat/lng first.
		s.add("UserdMap.UserdMapAllList", req -> {
			List<JsonObject> districts = db.where("districts", "parent_id", req.city("city_id"));
			if (req.get("status").equals("1")) {
				return marks(db, districts, "q_id", "name");
			}
			if (req.get("status").equals("2")) {
				List<JsonObject> business = new ArrayList<JsonObject>();
				for (JsonObject d : districts) {
					business.addAll(db.where("business", "area_id", str(d, "id")));
				}
				return marks(db, business, "s_id", "address_name");
			}
			List<JsonObject> estates = db.where("estates", "city_id", req.city("city_id"));
			if (req.has("lat")) {
				final double lat = Double.parseDouble(req.get("lat")), lng = Double.parseDouble(req.get("lng"));
				estates.sort((a, b) -> Double.compare(far(a, lat, lng), far(b, lat, lng)));
			}
			return marks(db, estates, "x_id", "name");
		});
		// Suggestions of the search pickers: the city's business areas (type "1"), then its estates, or for
		// new houses (status 3) its projects (type "2").
		s.add("Classify.CheckAlert", req -> {
			String key = req.get("keyword").trim();
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject d : db.where("districts", "parent_id", req.city("city_id"))) {
				for (JsonObject b : db.where("business", "area_id", str(d, "id"))) {
					suggest(out, key, str(b, "address_name"), b, "1", str(d, "name"));
				}
			}
			boolean newHouse = req.get("status").equals("3");
			for (JsonObject row : db.where(newHouse ? "newhouse" : "estates", "city_id", req.city("city_id"))) {
				suggest(out, key, str(row, newHouse ? "title" : "name"), row, "2", str(row, "address"));
			}
			return out;
		});
	}

	static List<JsonObject> onSale(Store db) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : db.table("ershou")) {
			if (str(row, "status").equals("2") && !str(row, "shenhe").equals("0")) {
				out.add(row);
			}
		}
		return out;
	}

	/** A listing as the list rows read it. */
	private static JsonObject item(JsonObject row) {
		return pick(row, "id", "img1", "title", "area_business_name", "st", "area", "direction", "count_price",
				"price", "status", "tese");
	}

	private static JsonArray houses(Store db, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonObject row : onSale(db)) {
			if (str(row, field).equals(value)) {
				out.add(item(row));
			}
		}
		return out;
	}

	/** The rows on sale that pass every filter the list screens send, in the order asked for. */
	private static List<JsonObject> filter(Store db, MlbServer.Req req, boolean dujia) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : onSale(db)) {
			if (str(row, "city_id").equals(req.city("cityId")) && (!dujia || str(row, "dujia").equals("1"))
					&& place(row, "x_id", req.get("qId"), req.get("sId"), req.get("fId"))
					&& same(row, "school", req.get("school"))
					&& same(row, "subline", req.get("subline").replaceAll("^0$", ""))
					&& same(row, "direction", req.get("cx"))
					&& same(row, "type", req.get("type").replace("不限", ""))
					&& (req.get("room").isEmpty() || (req.get("room").equals("6") ? num(row, "s") >= 6
							: str(row, "s").equals(req.get("room"))))
					&& band(num(row, "count_price"), req.get("price")) && band(num(row, "area"), req.get("area"))
					&& band(year - num(row, "house_age"), req.get("age")) && tese(row, req.get("tese"))
					&& (str(row, "title") + str(row, "floor_name") + str(row, "area_business_name"))
							.contains(req.get("keyword"))) {
				out.add(row);
			}
		}
		final String order = req.get("order");
		if (!order.isEmpty()) {
			out.sort((a, b) -> order.equals("1") ? Double.compare(num(b, "id"), num(a, "id"))
					: order.equals("2") ? Double.compare(num(b, "count_price"), num(a, "count_price"))
							: Double.compare(num(a, "count_price"), num(b, "count_price")));
		}
		return out;
	}

	private static JsonObject list(List<JsonObject> rows, MlbServer.Req req) {
		JsonArray list = new JsonArray();
		for (JsonObject row : Store.page(rows, req.getInt("page", 1), PAGE)) {
			list.add(item(row));
		}
		JsonObject out = new JsonObject();
		out.add("list", list);
		return out;
	}




	/** Map markers: each place with the number of listings on sale whose field names it. */
	private static List<JsonObject> marks(Store db, List<JsonObject> places, String field, String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject place : places) {
			JsonObject m = pick(place, "id", "lat", "lng");
			m.add("name", place.get(name));
			m.addProperty("count", String.valueOf(houses(db, field, str(place, "id")).size()));
			out.add(m);
		}
		return out;
	}

	private static double far(JsonObject row, double lat, double lng) {
		return Math.hypot(num(row, "lat") - lat, num(row, "lng") - lng);
	}

	private static void suggest(List<JsonObject> out, String key, String name, JsonObject row, String type,
			String address) {
		if (name.contains(key)) {
			JsonObject o = pick(row, "id", "lat", "lng");
			o.addProperty("name", name);
			o.addProperty("type", type);
			o.addProperty("address", address);
			out.add(o);
		}
	}
}
