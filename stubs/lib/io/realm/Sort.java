// Stand-in for Realm's io.realm.Sort (Realm's native library can't load here): sort order of a query.
package io.realm;

public enum Sort {
	ASCENDING,
	DESCENDING
}
