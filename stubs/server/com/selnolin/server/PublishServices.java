package com.selnolin.server;

/** Services of the server stand-in. */
class PublishServices {
	static void register(MlbServer s) {
	}
}
