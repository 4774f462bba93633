// Stand-in for Realm's io.realm.RealmQuery (Realm's native library can't load here): equality
// conditions (all must hold) and a sort, evaluated over the stored objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
	private final Class<E> clazz;
	private final ObjectStore.Model model;
	private final List<Field> fields = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();
	private Comparator<E> order;

	RealmQuery(Class<E> clazz) {
		this.clazz = clazz;
		this.model = ObjectStore.model(clazz);
	}

	public RealmQuery<E> equalTo(String fieldName, String value) {
		return condition(fieldName, String.class, value);
	}

	public RealmQuery<E> equalTo(String fieldName, Boolean value) {
		return condition(fieldName, Boolean.class, value);
	}

	private RealmQuery<E> condition(String fieldName, Class<?> type, Object value) {
		Field f = model.field(fieldName);
		Class<?> fieldType = f.getType() == boolean.class ? Boolean.class : f.getType();
		if (fieldType != type) {
			throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + type.getSimpleName()
					+ ", expected " + f.getType().getSimpleName() + ".");
		}
		if (value == null && f.getType().isPrimitive()) {
			throw new IllegalArgumentException("Field '" + fieldName + "' does not support null values.");
		}
		fields.add(f);
		values.add(value);
		return this;
	}

	/** Sorts by fieldName (null first when ascending); a later sort only breaks ties of earlier ones. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
		Field f = model.field(fieldName);
		Comparator<E> by = (a, b) -> {
			Comparable x = (Comparable) ObjectStore.get(f, a);
			Comparable y = (Comparable) ObjectStore.get(f, b);
			return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
		};
		if (sortOrder == Sort.DESCENDING) {
			by = by.reversed();
		}
		order = order == null ? by : order.thenComparing(by);
		return this;
	}

	/** The first matching object in sort order, or null. */
	public E findFirst() {
		List<E> rows = run();
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** All matching objects, kept up to date with later commits. */
	public RealmResults<E> findAll() {
		return new RealmResults<>(this);
	}

	List<E> run() {
		List<E> rows = new ArrayList<>();
		for (E o : ObjectStore.all(clazz)) {
			boolean match = true;
			for (int i = 0; i < fields.size() && match; i++) {
				match = Objects.equals(ObjectStore.get(fields.get(i), o), values.get(i));
			}
			if (match) {
				rows.add(o);
			}
		}
		if (order != null) {
			rows.sort(order);
		}
		return rows;
	}
}
