package com.selnolin.server;

/** Services of the server stand-in. */
class ErShouServices {
	static void register(MlbServer s) {
	}
}
