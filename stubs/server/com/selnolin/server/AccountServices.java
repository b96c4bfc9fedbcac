package com.selnolin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.selnolin.server.Store.pick;
import static com.selnolin.server.Store.str;

/** Services of the server stand-in: login, profile, feedback, announcements and the shared lookups. */
class AccountServices {
	private static final Random RANDOM = new Random();

	static void register(final MlbServer s) {
		final Store db = s.store;
		// The text-message gateway is a stand-in: the code is printed to the log and returned as rand.
		s.add("Classify.SMScode", req -> {
			String mobile = req.need("mobile", "请输入手机号");
			String rand = String.format("%06d", RANDOM.nextInt(1000000));
			System.out.println("SMS code for " + mobile + ": " + rand);
			JsonObject out = new JsonObject();
			out.addProperty("mobile", mobile);
			out.addProperty("rand", rand);
			return db.insert("sms", out);
		});
		s.add("Login.Login", req -> {
			String mobile = req.need("mobile", "请输入手机号");
			// Signs in only with the last code sent to the number.
			List<JsonObject> sent = db.where("sms", "mobile", mobile);
			if (sent.isEmpty() || !str(sent.get(sent.size() - 1), "rand").equals(req.get("code"))) {
				throw new MlbServer.Fail("验证码不正确");
			}
			List<JsonObject> found = db.where("users", "user_mobile", mobile);
			JsonObject user;
			if (found.isEmpty()) {
				user = new JsonObject();
				user.addProperty("user_name", "用户" + mobile.substring(mobile.length() - 4));
				user.addProperty("avatar", Store.PLACEHOLDER);
				user.addProperty("user_mobile", mobile);
				user.addProperty("user_status", "1");
				db.insert("users", user);
				user.addProperty("token", str(user, "id"));
			} else {
				user = found.get(0);
			}
			return user;
		});
		s.add("Login.UserEdit", req -> {
			JsonObject user = user(db, req.get("u_id"));
			user.addProperty("user_name", req.need("user_name", "请输入昵称"));
			return user;
		});
		s.add("Classify.AboutUsInfo", req -> db.table("about").get(0));
		s.add("Person.Feed", req -> {
			JsonObject row = new JsonObject();
			row.addProperty("uId", req.get("uId"));
			row.addProperty("content", req.need("content", "请输入反馈内容"));
			return db.insert("feedback", row);
		});
		s.add("Classify.GongGaoList", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject row : Store.page(db.table("gonggao"), req.getInt("page", 1), 10)) {
				out.add(pick(row, "id", "title", "create_time"));
			}
			return out;
		});
		s.add("Classify.GongGaoInfo", req -> {
			JsonObject row = db.need("gonggao", req.get("id"), "公告不存在");
			return pick(row, "create_time", "xq_content");
		});
		// level_type 2: the cities of a province; 3: the districts of a city.
		s.add("Classify.AreaList", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			boolean cities = req.get("level_type").equals("2");
			String parent = cities ? req.get("id") : req.city("id");
			for (JsonObject row : db.where(cities ? "cities" : "districts", "parent_id", parent)) {
				JsonObject city = pick(row, "id", "name");
				city.addProperty("level_type", req.get("level_type"));
				out.add(city);
			}
			return out;
		});
		s.add("Classify.BusinessList", req -> db.where("business", "area_id", req.get("area_id")));
		// status: 0 rent, 1 second-hand, 2 new houses.
		s.add("Classify.TeseList", req -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject row : db.where("tese", "status", req.get("status"))) {
				out.add(pick(row, "id", "name"));
			}
			return out;
		});
		s.add("Classify.Subline", req -> db.table("subways"));
		s.add("Classify.RentConfig", req -> db.table("rentconfig"));
	}

	static JsonObject user(Store db, String id) throws MlbServer.Fail {
		return db.need("users", id, "用户不存在");
	}
}
