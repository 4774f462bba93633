/* Stand-in server routes: news, laws, reader (SOAP) and law-exposure reports. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

final class MiscRoutes {
	private MiscRoutes() {
	}

	static void register(StubServer s) {
	}
}
