/* Stand-in server routes: law-enforcement records, evidence, documents, exhibits. Part of the stand-in server (see StubServer). */
package com.prisarel.stub;

final class EnforcementRoutes {
	private EnforcementRoutes() {
	}

	static void register(StubServer s) {
	}
}
