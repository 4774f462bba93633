/* Stand-in server routes: patent search, statistics, detail, law status, fees, PDF, image search. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

final class PatentRoutes {
	private PatentRoutes() {
	}

	static void register(StubServer s) {
	}
}
