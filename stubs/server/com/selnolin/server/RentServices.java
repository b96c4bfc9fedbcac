package com.selnolin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.selnolin.server.Store.band;
import static com.selnolin.server.Store.num;
import static com.selnolin.server.Store.pick;
import static com.selnolin.server.Store.place;
import static com.selnolin.server.Store.str;
import static com.selnolin.server.Store.tese;

/**
 * Services of the server stand-in: rentals (`rent`, listed once approved, shenhe not "0", and while not rented,
 * rent_status not "1"), their map aggregates, and the messages about them (`rentmsg`, replies carry the first
 * message's id as m_id). Distances (juli, km) are from the lat/lng that the app sends.
 */
class RentServices {
	private static final int PAGE = 5;

	static void register(final MlbServer s) {
		final Store db = s.store;
		s.add("RentHouse.RentList", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : listed(db)) {
				if (str(row, "city_id").equals(req.city("city_id"))
						&& place(row, "x_id", req.get("q_id"), req.get("s_id"), req.get("x_id"))
						&& (req.get("hx").isEmpty() || (req.get("hx").equals("6") ? num(row, "s") >= 6
								: str(row, "s").equals(req.get("hx"))))
						&& band(num(row, "rent"), req.get("money")) && tese(row, req.get("tese"))
						&& near(row, req)
						&& (str(row, "title") + str(row, "x_name") + str(row, "x_site")).contains(req.get("keyword"))) {
					rows.add(row);
				}
			}
			if (req.has("lat") && req.has("lng")) {
				rows.sort((a, b) -> Double.compare(juli(a, req), juli(b, req)));
			}
			JsonArray list = new JsonArray();
			for (JsonObject row : Store.page(rows, req.getInt("page", 1), PAGE)) {
				list.add(item(row, req));
			}
			JsonObject out = new JsonObject();
			out.add("list", list);
			return out;
		});
		// The rental with what it was published with; u_id is the owner, who receives the messages.
		s.add("RentHouse.RentInfo", req -> {
			JsonObject row = house(db, req.get("id"));
			JsonObject out = item(row, req);
			for (String f : new String[] { "type", "s", "t", "w", "desc", "x_name", "x_site", "lat", "lng", "name",
					"sex", "mobile", "type_mobile" }) {
				out.addProperty(f, str(row, f));
			}
			out.addProperty("u_id", str(row, "user_id"));
			JsonArray config = new JsonArray();
			for (String id : str(row, "config").split(",")) {
				config.add(id);
			}
			out.add("config", config);
			JsonArray image = new JsonArray();
			for (int i = 1; i <= 8; i++) {
				if (row.has("image" + i)) {
					JsonObject p = new JsonObject();
					p.add("image", row.get("image" + i));
					image.add(p);
				}
			}
			out.add("image", image);
			return out;
		});
		// m_id 0 starts a thread about house h_id; otherwise the message replies in thread m_id.
		s.add("RentHouse.RentMsg", req -> {
			if (!req.has("receiver_id")) {
				throw new MlbServer.Fail("暂无经纪人，无法留言");
			}
			JsonObject row = new JsonObject();
			row.addProperty("h_id", str(house(db, req.get("h_id")), "id"));
			row.addProperty("sender_id", str(AccountServices.user(db, req.get("sender_id")), "id"));
			row.addProperty("receiver_id", req.get("receiver_id"));
			row.addProperty("m_id", req.get("m_id"));
			row.addProperty("content", req.need("msg", "请填写留言"));
			row.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			return db.insert("rentmsg", row);
		});
		// The threads the user started or received, newest first; receiver_id is the other side, whom a reply goes to.
		s.add("RentHouse.RentMsgList", req -> {
			String user = req.get("u_id");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject m : db.where("rentmsg", "m_id", "0")) {
				JsonObject house = db.byId("rent", str(m, "h_id"));
				boolean sent = str(m, "sender_id").equals(user);
				if (house != null && (sent || str(m, "receiver_id").equals(user))) {
					JsonObject o = pick(m, "id", "h_id", "content", "create_time");
					o.addProperty("receiver_id", str(m, sent ? "receiver_id" : "sender_id"));
					o.add("avatar", house.get("avatar"));
					o.add("title", house.get("title"));
					out.add(o);
				}
			}
			Collections.reverse(out);
			return out;
		});
		// A thread: its house as the lists show it and its messages, each with its sender's name.
		s.add("RentHouse.RentMsgInfo", req -> {
			JsonObject first = db.need("rentmsg", req.get("msg_id"), "留言不存在");
			List<JsonObject> thread = new ArrayList<JsonObject>();
			thread.add(first);
			thread.addAll(db.where("rentmsg", "m_id", str(first, "id")));
			JsonArray msg = new JsonArray();
			for (JsonObject m : thread) {
				JsonObject o = pick(m, "content", "create_time");
				JsonObject sender = db.byId("users", str(m, "sender_id"));
				o.addProperty("user_name", sender == null ? "" : str(sender, "user_name"));
				msg.add(o);
			}
			JsonObject out = new JsonObject();
			out.add("house", item(house(db, str(first, "h_id")), req));
			out.add("msg", msg);
			return out;
		});
		// city_id (sent, even empty): the city's districts; q_id: the district's business areas; each with its number
		// of rentals (within fujin km of lat/lng when fujin is sent).
		s.add("RentMap.RentMapList", req -> req.params.containsKey("city_id")
				? marks(db, db.where("districts", "parent_id", req.city("city_id")), "q_id", "name", req)
				: marks(db, db.where("business", "area_id", req.get("q_id")), "s_id", "address_name", req));
		// Every business area of the city (status 2, the only one the app asks for), counted as above.
		s.add("RentMap.RentMapAllList", req -> {
			List<JsonObject> business = new ArrayList<JsonObject>();
			for (JsonObject d : db.where("districts", "parent_id", req.city("city_id"))) {
				business.addAll(db.where("business", "area_id", str(d, "id")));
			}
			return marks(db, business, "s_id", "address_name", req);
		});
	}

	static List<JsonObject> listed(Store db) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : db.table("rent")) {
			if (!str(row, "shenhe").equals("0") && !str(row, "rent_status").equals("1")) {
				out.add(row);
			}
		}
		return out;
	}

	private static JsonObject house(Store db, String id) throws MlbServer.Fail {
		return db.need("rent", id, "房源不存在");
	}

	/**
	 * A rental as the list rows read it, with its distance from the lat/lng sent ("" without them); Index.GuangHouse
	 * can give its rental rows so.
	 */
	static JsonObject item(JsonObject row, MlbServer.Req req) {
		JsonObject out = pick(row, "id", "avatar", "title", "st", "area", "cx", "rent", "rent_status", "tese");
		boolean located = req.has("lat") && req.has("lng");
		out.addProperty("juli", located ? String.format(Locale.ROOT, "%.2f", juli(row, req)) : "");
		return out;
	}

	/** Kilometres from the request's lat/lng to the row's (NaN without them). */
	private static double juli(JsonObject row, MlbServer.Req req) {
		if (!req.has("lat") || !req.has("lng")) {
			return Double.NaN;
		}
		double lat1 = Math.toRadians(num(row, "lat")), lat2 = Math.toRadians(Double.parseDouble(req.get("lat")));
		double dLng = Math.toRadians(num(row, "lng") - Double.parseDouble(req.get("lng")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** Whether the row is within the fujin km ("1"/"2"/"3") of lat/lng; any row when fujin is not sent. */
	private static boolean near(JsonObject row, MlbServer.Req req) {
		return !req.has("fujin") || juli(row, req) <= req.getInt("fujin", 0);
	}




	/** Map bubbles: each place with the number of listed rentals whose field names it. */
	private static List<JsonObject> marks(Store db, List<JsonObject> places, String field, String name,
			MlbServer.Req req) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject place : places) {
			JsonObject m = pick(place, "id", "lat", "lng");
			m.add("name", place.get(name));
			int count = 0;
			for (JsonObject row : listed(db)) {
				if (str(row, field).equals(str(place, "id"))
						&& near(row, req)) {
					count++;
				}
			}
			m.addProperty("count", String.valueOf(count));
			out.add(m);
		}
		return out;
	}
}
