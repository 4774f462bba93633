/* Stand-in server routes: trademark and geographical-indication search, detail, process, similar groups. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

final class TrademarkRoutes {
	private TrademarkRoutes() {
	}

	static void register(StubServer s) {
	}
}
