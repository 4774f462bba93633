// Stand-in for Realm's io.realm.RealmList (Realm's native library can't load here): a to-many link
// field of a model, a plain List of stored objects; deleting an object removes it from every list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
	public RealmList() {
	}
}
