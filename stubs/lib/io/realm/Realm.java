// Stand-in for Realm's io.realm.Realm (Realm's native library can't load here): the handle on the
// app's object store (see ObjectStore). Writes happen in transactions run one at a time on a
// background thread; their callbacks are posted to the calling thread's looper (else the main one).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.annotations.Required;

public class Realm {
	private static final Realm INSTANCE = new Realm();
	private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "realm-async-transaction");
		t.setDaemon(true);
		return t;
	});

	private Realm() {
	}

	/** Opens the store kept in the app's files dir. */
	public static void init(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Non-null context required.");
		}
		ObjectStore.open(context.getFilesDir());
	}

	public static Realm getDefaultInstance() {
		if (!ObjectStore.isOpen()) {
			throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
		}
		return INSTANCE;
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
		return new RealmQuery<>(clazz);
	}

	/** A new stored object with the given primary key; its lists are empty, required strings "". */
	public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
		ObjectStore.checkWrite();
		ObjectStore.Model model = ObjectStore.model(clazz);
		Object key = model.key(primaryKeyValue);
		if (ObjectStore.find(clazz, key) != null) {
			throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
		}
		E object = ObjectStore.newInstance(clazz);
		for (Field f : model.fields) {
			if (ObjectStore.isList(f)) {
				ObjectStore.set(f, object, new RealmList<>());
			} else if (f.getType() == String.class && f.isAnnotationPresent(Required.class)) {
				ObjectStore.set(f, object, "");
			}
		}
		ObjectStore.set(model.primaryKey, object, key);
		ObjectStore.insert(object);
		return object;
	}

	/** The stored object itself, or a stored copy of an unstored one (updating the one with its key). */
	public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
		if (object == null) {
			throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
		}
		ObjectStore.checkWrite();
		return copy(object, new IdentityHashMap<>());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static <E extends RealmObject> E copy(E object, Map<RealmObject, RealmObject> done) {
		if (ObjectStore.isManaged(object)) {
			return object;
		}
		if (done.containsKey(object)) {
			return (E) done.get(object);
		}
		ObjectStore.Model model = ObjectStore.model(object.getClass());
		E target = (E) ObjectStore.find(object.getClass(), ObjectStore.keyOf(object));
		if (target == null) {
			target = (E) ObjectStore.newInstance(object.getClass());
			ObjectStore.set(model.primaryKey, target, ObjectStore.keyOf(object));
			ObjectStore.insert(target);
		}
		done.put(object, target);
		for (Field f : model.fields) {
			Object value = ObjectStore.get(f, object);
			if (value instanceof RealmObject) {
				value = copy((RealmObject) value, done);
			} else if (value instanceof RealmList) {
				RealmList list = new RealmList();
				for (Object item : (RealmList<?>) value) {
					list.add(item instanceof RealmObject ? copy((RealmObject) item, done) : item);
				}
				value = list;
			}
			ObjectStore.set(f, target, value);
		}
		return target;
	}

	/**
	 * Runs transaction on the background writer; it is committed (and the store saved) when it
	 * returns, or rolled back when it throws. Then onSuccess or onError runs on the looper.
	 */
	public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
			final Transaction.OnError onError) {
		if (transaction == null) {
			throw new IllegalArgumentException("Transaction should not be null");
		}
		Looper looper = Looper.myLooper();
		final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		WRITER.execute(() -> {
			Throwable failure = null;
			ObjectStore.begin();
			try {
				transaction.execute(this);
				ObjectStore.commit();
			} catch (Throwable t) {
				failure = t;
				ObjectStore.cancel();
			}
			final Throwable error = failure;
			handler.post(() -> {
				if (error == null && onSuccess != null) {
					onSuccess.onSuccess();
				} else if (error != null && onError != null) {
					onError.onError(error);
				}
			});
		});
	}

	public interface Transaction {
		void execute(Realm realm);

		interface OnSuccess {
			void onSuccess();
		}

		interface OnError {
			void onError(Throwable error);
		}
	}
}
