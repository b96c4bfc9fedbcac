package com.selnolin.server;

/** Services of the server stand-in. */
class NewHouseServices {
	static void register(MlbServer s) {
	}
}
