// Stand-in for Realm's io.realm.internal.RealmObjectProxy (Realm's native library can't load here).
// No generated proxies exist in the stand-in, so models never are one; only the called member.
package io.realm.internal;

public interface RealmObjectProxy {
	void realm$injectObjectContext();
}
