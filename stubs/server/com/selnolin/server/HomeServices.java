package com.selnolin.server;

/** Services of the server stand-in. */
class HomeServices {
	static void register(MlbServer s) {
	}
}
