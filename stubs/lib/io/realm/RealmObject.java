// Stand-in for Realm's io.realm.RealmObject (Realm's native library can't load here): base class of
// the stored models.
package io.realm;

public abstract class RealmObject {
	/** Removes this stored object (and its links from other objects); only inside a transaction. */
	public final void deleteFromRealm() {
		ObjectStore.delete(this);
	}
}
