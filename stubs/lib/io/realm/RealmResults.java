// Stand-in for Realm's io.realm.RealmResults (Realm's native library can't load here): the read-only
// List a query finds. Like Realm's it is live: it runs its query again once the thread has been told
// of a later commit (the main thread is told through its looper).
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
	private final RealmQuery<E> query;
	private List<E> rows;
	private long version;

	RealmResults(RealmQuery<E> query) {
		this.query = query;
	}

	private List<E> rows() {
		long v = ObjectStore.visibleVersion;
		if (rows == null || v != version) {
			version = v;
			rows = query.run();
		}
		return rows;
	}

	@Override
	public E get(int index) {
		return rows().get(index);
	}

	@Override
	public int size() {
		return rows().size();
	}
}
