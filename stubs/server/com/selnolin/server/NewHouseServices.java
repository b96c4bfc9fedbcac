package com.selnolin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.selnolin.server.Store.band;
import static com.selnolin.server.Store.num;
import static com.selnolin.server.Store.pick;
import static com.selnolin.server.Store.place;
import static com.selnolin.server.Store.same;
import static com.selnolin.server.Store.str;
import static com.selnolin.server.Store.tese;

/**
 * Services of the server stand-in: new-house projects (`newhouse`) with their buildings (`newhouse_ld`), album
 * (`newhouse_img`, group ght/hxt/wz/ptt/sjt), evaluation topics (`newhouse_ceping`) and reviews (`newhouse_eva`),
 * the map aggregates, and "my reviews" of second-hand deals (`orders`: user_id, house_id, user_id_admin, rated).
 */
class NewHouseServices {
	private static final int PAGE = 10;
	private static final String[] GROUPS = { "ght", "hxt", "wz", "ptt", "sjt" };

	static void register(final MlbServer s) {
		final Store db = s.store;
		// The new-house map pickers send a picked project's id as sId: it selects that project.
		s.add("NewHouse.NewList", req -> {
			String project = db.byId("newhouse", req.get("sId")) == null ? "" : req.get("sId");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : db.where("newhouse", "city_id", req.city("cityId"))) {
				if (place(row, "id", req.get("qId"), req.get("sId"), project)
						&& same(row, "subline", req.get("subline").replaceAll("^0$", ""))
						&& same(row, "school", req.get("school")) && same(row, "type", req.get("type").replace("不限", ""))
						&& same(row, "zx", req.get("zx")) && band(num(row, "price"), req.get("price"))
						&& rooms(row, req.get("house_type")) && tese(row, req.get("tese"))
						&& (str(row, "title") + str(row, "address")).contains(req.get("keyword"))) {
					rows.add(row);
				}
			}
			final String order = req.get("order");
			if (!order.isEmpty()) {
				rows.sort((a, b) -> order.equals("1") ? str(b, "create_time").compareTo(str(a, "create_time"))
						: order.equals("2") ? Double.compare(num(b, "volume"), num(a, "volume"))
								: order.equals("3") ? Double.compare(num(b, "price"), num(a, "price"))
										: Double.compare(num(a, "price"), num(b, "price")));
			}
			JsonArray list = new JsonArray();
			for (JsonObject row : Store.page(rows, req.getInt("page", 1), PAGE)) {
				list.add(pick(row, "id", "image", "title", "sell", "address", "price", "tuijian", "tese"));
			}
			JsonObject out = new JsonObject();
			out.add("list", list);
			return out;
		});
		s.add("NewHouse.NewInfo", req -> {
			JsonObject out = pick(project(db, req.get("id")), "id", "title", "image", "price", "address", "sell", "type",
					"zx", "kaipan", "tese", "ceping");
			List<JsonObject> eva = reviews(db, req.get("id"), 1);
			out.add("eva", MlbServer.GSON.toJsonTree(eva.subList(0, Math.min(2, eva.size()))));
			out.addProperty("eva_count", String.valueOf(eva.size()));
			return out;
		});
		s.add("NewHouse.NewCeping", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject row : db.where("newhouse_ceping", "h_id", req.get("id"))) {
				out.add(pick(row, "id", "title", "content"));
			}
			return out;
		});
		s.add("NewHouse.LdInfo", req -> {
			JsonObject out = new JsonObject();
			out.add("image", project(db, req.get("id")).get("ld_image"));
			out.add("ld", MlbServer.GSON.toJsonTree(db.where("newhouse_ld", "h_id", req.get("id"))));
			return out;
		});
		s.add("NewHouse.NewImage", req -> {
			JsonObject out = new JsonObject();
			int count = 0;
			for (String group : GROUPS) {
				JsonArray images = new JsonArray();
				for (JsonObject row : db.where("newhouse_img", "h_id", req.get("id"))) {
					if (str(row, "type").equals(group)) {
						images.add(pick(row, "image"));
					}
				}
				out.add(group, images);
				out.addProperty(group + "_count", String.valueOf(images.size()));
				count += images.size();
			}
			out.addProperty("count", String.valueOf(count));
			return out;
		});
		// type 1: all, 2: good (4-5 stars), 3: bad (1-2 stars); newest first.
		s.add("NewHouse.NewEva", req -> Store.page(reviews(db, req.get("id"), req.getInt("type", 1)),
				req.getInt("page", 1), PAGE));
		// Sent as hId, user_name, user_avatar, content, star, image1..3 (base64); kept as the rows read them.
		s.add("NewHouse.NewAddEva", req -> {
			JsonObject row = new JsonObject();
			row.addProperty("h_id", str(project(db, req.get("hId")), "id"));
			row.addProperty("idcontent", req.need("content", "请填写评价"));
			row.addProperty("u_name", req.get("user_name"));
			row.addProperty("u_avatar", req.get("user_avatar"));
			row.addProperty("star", String.valueOf(req.getInt("star", 0)));
			for (int i = 1; i <= 3; i++) {
				row.addProperty("image" + i, req.has("image" + i) ? db.upload(req.get("image" + i)) : "");
			}
			row.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			return db.insert("newhouse_eva", row);
		});
		// status 1: the city's districts with their project counts; 2: the city's projects.
		s.add("NewMapxin.NewMapAllList", req -> {
			if (req.get("status").equals("1")) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject d : db.where("districts", "parent_id", req.city("city_id"))) {
					JsonObject m = pick(d, "id", "name", "lat", "lng");
					m.addProperty("count", String.valueOf(db.where("newhouse", "q_id", str(d, "id")).size()));
					out.add(m);
				}
				return out;
			}
			return marks(db.where("newhouse", "city_id", req.city("city_id")));
		});
		s.add("NewMapxin.NewMapList", req -> marks(req.has("q_id") ? db.where("newhouse", "q_id", req.get("q_id"))
				: db.where("newhouse", "city_id", req.city("city_id"))));
		// type 0: the user's deals not yet rated, 1: rated; each as the second-hand listing it was about.
		s.add("Person.UserdEvaList", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject order : db.where("orders", "user_id", req.get("uId"))) {
				JsonObject house = db.byId("ershou", str(order, "house_id"));
				if (house != null && str(order, "rated").equals(req.get("type"))) {
					JsonObject row = pick(house, "id", "title", "area_business_name", "st", "area", "direction", "tese");
					row.add("img", house.get("img1"));
					row.add("price", house.get("count_price"));
					row.add("order_id", order.get("id"));
					row.add("user_id_admin", order.get("user_id_admin"));
					out.add(row);
				}
			}
			return out;
		});
		s.add("Person.UserdEva", req -> {
			JsonObject order = db.byId("orders", req.get("order_id"));
			if (order == null || !str(order, "user_id").equals(req.get("uId"))) {
				throw new MlbServer.Fail("订单不存在");
			}
			if (str(order, "rated").equals("1")) {
				throw new MlbServer.Fail("您已评价过");
			}
			order.addProperty("content", req.need("content", "请填写您的评价"));
			order.addProperty("star", String.valueOf(req.getInt("star", 0)));
			order.addProperty("rated", "1");
			return order;
		});
	}

	private static JsonObject project(Store db, String id) throws MlbServer.Fail {
		return db.need("newhouse", id, "楼盘不存在");
	}

	/** The project's reviews of the type, newest first. */
	private static List<JsonObject> reviews(Store db, String id, int type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : db.where("newhouse_eva", "h_id", id)) {
			double star = num(row, "star");
			if (type == 1 || (type == 2 && star >= 4) || (type == 3 && star <= 2)) {
				out.add(0, pick(row, "u_avatar", "u_name", "create_time", "idcontent", "star", "image1", "image2",
						"image3"));
			}
		}
		return out;
	}

	/** Project markers: name, homes on sale as the count, position. */
	private static List<JsonObject> marks(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			JsonObject m = pick(row, "id", "lat", "lng");
			m.add("name", row.get("title"));
			m.add("count", row.get("sell"));
			out.add(m);
		}
		return out;
	}



	/** Whether the project offers homes of that many rooms (hx: comma-joined room counts; 6: more than five). */
	private static boolean rooms(JsonObject row, String rooms) {
		for (String hx : str(row, "hx").split(",")) {
			if (rooms.isEmpty() || hx.equals(rooms) || (rooms.equals("6") && Integer.parseInt(hx) > 5)) {
				return true;
			}
		}
		return false;
	}

}
