/* Stand-in server routes: personal info, QR login, feedback, collections. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

final class PersonalRoutes {
	private PersonalRoutes() {
	}

	static void register(StubServer s) {
	}
}
