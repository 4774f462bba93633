// Stand-in part of Realm (io.realm; Realm's native library can't load here): the object store behind
// Realm. Stored objects are kept by reference, per class, keyed by their @PrimaryKey field (read by
// reflection). Each committed transaction rewrites the whole store as JSON in the app's files dir;
// Realm.init reads it back, and a failed transaction is rolled back to the last committed state.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

final class ObjectStore {
	private static final String TAG = "Realm";
	private static final ReentrantLock writeLock = new ReentrantLock();
	private static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
	private static final Map<Class<?>, Model> models = new ConcurrentHashMap<>();
	private static File file;
	/** Last committed state, as written to the file: what a failed transaction returns to. */
	private static JSONObject committed = new JSONObject();
	/** The stored instances when the running transaction began, so a rollback keeps their identity. */
	private static Map<Class<?>, LinkedHashMap<Object, RealmObject>> before;
	private static long version;
	/** The version the main thread has been told of (results there refresh when it moves). */
	static volatile long visibleVersion;

	private ObjectStore() {
	}

	/** Persisted fields of one model class. */
	static final class Model {
		final Class<?> type;
		final List<Field> fields = new ArrayList<>();
		Field primaryKey;

		Model(Class<?> type) {
			this.type = type;
			for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					// Real Realm also leaves out fields marked @Ignore. This stub skips only
					// static, transient and synthetic fields, so any other field is persisted and
					// can be queried.
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
						continue;
					}
					f.setAccessible(true);
					fields.add(f);
					if (f.isAnnotationPresent(PrimaryKey.class)) {
						primaryKey = f;
					}
				}
			}
			// Real Realm accepts model classes without a primary key. This stub throws here for
			// any such class the first time it is modelled, whether by a query, a write or a
			// restore.
			if (primaryKey == null) {
				throw new IllegalArgumentException(type.getSimpleName() + " has no @PrimaryKey field.");
			}
		}

		Field field(String name) {
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					return f;
				}
			}
			throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
		}

		Object key(Object value) {
			return value == null ? null : TypeUtils.cast(value, primaryKey.getType(), ParserConfig.getGlobalInstance());
		}
	}

	static Model model(Class<?> type) {
		return models.computeIfAbsent(type, Model::new);
	}

	static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Field f, Object o, Object value) {
		try {
			f.set(o, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean isLink(Field f) {
		return RealmObject.class.isAssignableFrom(f.getType());
	}

	static boolean isList(Field f) {
		return RealmList.class.isAssignableFrom(f.getType());
	}

	static <E> E newInstance(Class<E> type) {
		try {
			java.lang.reflect.Constructor<E> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Could not create an instance of " + type.getName(), e);
		}
	}

	// ---- opening -------------------------------------------------------------------------------

	static synchronized boolean isOpen() {
		return file != null;
	}

	/** Opens the store kept in dir (a different dir, e.g. a new app instance, replaces what's loaded). */
	static void open(File dir) {
		writeLock.lock();
		try {
			// Real Realm keeps its data in its own binary file, default.realm. This stub reads and
			// writes JSON in default.realm.json instead, so data saved by the real library is not
			// loaded here.
			File f = new File(dir, "default.realm.json");
			synchronized (ObjectStore.class) {
				if (f.equals(file)) {
					return;
				}
				file = f;
			}
			JSONObject state = new JSONObject();
			if (f.isFile()) {
				try {
					state = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				} catch (Exception e) {
					Log.w(TAG, "Unreadable store " + f + ", starting empty", e);
				}
			}
			committed = state == null ? new JSONObject() : state;
			restore(committed, Collections.<Class<?>, LinkedHashMap<Object, RealmObject>>emptyMap());
			publish();
		} finally {
			writeLock.unlock();
		}
	}

	// ---- reading -------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	static <E extends RealmObject> List<E> all(Class<E> type) {
		synchronized (tables) {
			LinkedHashMap<Object, RealmObject> table = tables.get(type);
			return table == null ? new ArrayList<E>() : new ArrayList<>((java.util.Collection<E>) (java.util.Collection<?>) table.values());
		}
	}

	static RealmObject find(Class<?> type, Object key) {
		synchronized (tables) {
			LinkedHashMap<Object, RealmObject> table = tables.get(type);
			return table == null ? null : table.get(key);
		}
	}

	static Object keyOf(RealmObject o) {
		return get(model(o.getClass()).primaryKey, o);
	}

	static boolean isManaged(RealmObject o) {
		return find(o.getClass(), keyOf(o)) == o;
	}

	// ---- writing -------------------------------------------------------------------------------

	static void checkWrite() {
		if (!writeLock.isHeldByCurrentThread()) {
			throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
		}
	}

	static void insert(RealmObject o) {
		checkWrite();
		synchronized (tables) {
			LinkedHashMap<Object, RealmObject> table = tables.get(o.getClass());
			if (table == null) {
				tables.put(o.getClass(), table = new LinkedHashMap<>());
			}
			table.put(keyOf(o), o);
		}
	}

	static void delete(RealmObject o) {
		checkWrite();
		if (!isManaged(o)) {
			throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
		}
		synchronized (tables) {
			tables.get(o.getClass()).remove(keyOf(o));
			for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
				for (RealmObject holder : table.values()) {
					for (Field f : model(holder.getClass()).fields) {
						Object value = get(f, holder);
						if (value == o) {
							set(f, holder, null);
						} else if (value instanceof RealmList) {
							((RealmList<?>) value).removeIf(e -> e == o);
						}
					}
				}
			}
		}
	}

	static void begin() {
		if (writeLock.isHeldByCurrentThread()) {
			throw new IllegalStateException("The Realm is already in a write transaction.");
		}
		writeLock.lock();
		before = new HashMap<>();
		synchronized (tables) {
			for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> e : tables.entrySet()) {
				before.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
			}
		}
	}

	/** Checks @Required fields, writes the store to its file and ends the transaction. */
	static void commit() {
		checkWrite();
		JSONObject state;
		synchronized (tables) {
			for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
				for (RealmObject o : table.values()) {
					for (Field f : model(o.getClass()).fields) {
						// Real Realm rejects a null for a required field as soon as it is set on a
						// managed object. Here the check runs only at commit, so a null can stay
						// in the field for the rest of the transaction.
						if (f.isAnnotationPresent(Required.class) && get(f, o) == null) {
							throw new IllegalArgumentException("Field '" + f.getName() + "' of " + o.getClass().getSimpleName()
									+ " " + keyOf(o) + " is required, but it is null.");
						}
					}
				}
			}
			state = dump();
		}
		try {
			File tmp = new File(file.getPath() + ".tmp");
			Files.write(tmp.toPath(), state.toJSONString().getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (Exception e) {
			throw new IllegalStateException("Could not write " + file, e);
		}
		committed = state;
		end();
	}

	/** Returns every stored object to the last committed state and ends the transaction. */
	static void cancel() {
		checkWrite();
		restore(committed, before);
		end();
	}

	private static void end() {
		before = null;
		publish();
		writeLock.unlock();
	}

	private static void publish() {
		final long v = ++version;
		new Handler(Looper.getMainLooper()).post(() -> visibleVersion = v);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			visibleVersion = v;
		}
	}

	// ---- the file's form: {className: [{field: value | primary key of a link | [keys]}]} ------

	private static JSONObject dump() {
		JSONObject state = new JSONObject(true);
		for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> e : tables.entrySet()) {
			JSONArray rows = new JSONArray();
			for (RealmObject o : e.getValue().values()) {
				JSONObject row = new JSONObject(true);
				for (Field f : model(e.getKey()).fields) {
					Object value = get(f, o);
					if (value instanceof RealmObject) {
						value = keyOf((RealmObject) value);
					} else if (value instanceof RealmList) {
						JSONArray keys = new JSONArray();
						for (Object item : (RealmList<?>) value) {
							if (item instanceof RealmObject) {
								keys.add(keyOf((RealmObject) item));
							}
						}
						value = keys;
					}
					row.put(f.getName(), value);
				}
				rows.add(row);
			}
			state.put(e.getKey().getName(), rows);
		}
		return state;
	}

	/** Makes the stored objects those of state, reusing the instances in identities by primary key. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void restore(JSONObject state, Map<Class<?>, LinkedHashMap<Object, RealmObject>> identities) {
		Map<Class<?>, LinkedHashMap<Object, RealmObject>> fresh = new HashMap<>();
		Map<RealmObject, JSONObject> rows = new IdentityHashMap<>();
		for (String name : state.keySet()) {
			Class<?> type;
			try {
				type = Class.forName(name, true, ObjectStore.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				Log.w(TAG, "Stored class " + name + " is gone; its objects are dropped");
				continue;
			}
			Model m = model(type);
			LinkedHashMap<Object, RealmObject> known = identities.get(type);
			LinkedHashMap<Object, RealmObject> table = new LinkedHashMap<>();
			for (Object item : state.getJSONArray(name)) {
				JSONObject row = (JSONObject) item;
				Object key = m.key(row.get(m.primaryKey.getName()));
				RealmObject o = known == null ? null : known.get(key);
				if (o == null) {
					o = (RealmObject) newInstance(type);
				}
				table.put(key, o);
				rows.put(o, row);
			}
			fresh.put(type, table);
		}
		for (Map.Entry<RealmObject, JSONObject> e : rows.entrySet()) {
			RealmObject o = e.getKey();
			JSONObject row = e.getValue();
			for (Field f : model(o.getClass()).fields) {
				Object value = row.get(f.getName());
				if (isLink(f)) {
					LinkedHashMap<Object, RealmObject> target = fresh.get(f.getType());
					set(f, o, value == null || target == null ? null : target.get(model(f.getType()).key(value)));
				} else if (isList(f)) {
					Class<?> itemType = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
					LinkedHashMap<Object, RealmObject> target = fresh.get(itemType);
					RealmList list = get(f, o) instanceof RealmList ? (RealmList) get(f, o) : new RealmList();
					list.clear();
					if (value instanceof JSONArray && target != null) {
						for (Object key : (JSONArray) value) {
							RealmObject item = target.get(model(itemType).key(key));
							if (item != null) {
								list.add(item);
							}
						}
					}
					set(f, o, list);
				} else if (value != null || !f.getType().isPrimitive()) {
					set(f, o, value == null ? null : TypeUtils.cast(value, f.getGenericType(), ParserConfig.getGlobalInstance()));
				}
			}
		}
		synchronized (tables) {
			tables.clear();
			tables.putAll(fresh);
		}
	}
}
