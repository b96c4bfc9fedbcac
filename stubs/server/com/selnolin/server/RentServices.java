package com.selnolin.server;

/** Services of the server stand-in. */
class RentServices {
	static void register(MlbServer s) {
	}
}
