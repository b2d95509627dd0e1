// Part of the stand-in for Realm Java (see Realm.java): the in-memory store behind one Realm file.
// Tables hold the stored model instances per class; fields are found by reflection on the
// model's declared fields (for Kotlin models, the backing fields), leaving out static, transient
// and @Ignore ones. A class's @PrimaryKey field keys its rows.
package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Meta> METAS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<Realm> openRealms = new CopyOnWriteArrayList<>();

    /**
     * Each path gets one in-memory store that lasts only as long as the process, and nothing is
     * written to the file, unlike Realm, which keeps the data on disk across runs.
     */
    static synchronized RealmStore forPath(String path) {
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore();
            STORES.put(path, store);
        }
        return store;
    }

    // ---- model metadata ----

    static final class Meta {
        final Class<?> clazz;
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new LinkedHashMap<>();
        Field primaryKey;

        Meta(Class<?> clazz) {
            this.clazz = clazz;
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = f;
                    }
                }
            }
        }

        Field field(String name) {
            Field f = byName.get(name);
            if (f == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
            }
            return f;
        }

        RealmObject newInstance() {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("A RealmObject needs a no-arguments constructor: " + clazz.getName(), e);
            }
        }
    }

    static Meta meta(Class<?> clazz) {
        // Models that only implement RealmModel are refused here, though Realm also stores such
        // classes when they are annotated as Realm classes.
        if (!RealmObject.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException(clazz.getName() + " is not a RealmObject subclass; this stand-in stores only those.");
        }
        Meta meta = METAS.get(clazz);
        if (meta == null) {
            meta = new Meta(clazz);
            METAS.put(clazz, meta);
        }
        return meta;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- instances and transactions ----

    void opened(Realm realm) {
        openRealms.add(realm);
    }

    void closed(Realm realm) {
        openRealms.remove(realm);
    }

    void lockForWrite() {
        writeLock.lock();
    }

    void unlockForWrite() {
        if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
        }
    }

    void notifyCommitted() {
        for (Realm realm : openRealms) {
            realm.changed();
        }
    }

    private void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    private boolean stored(Object object) {
        return object instanceof RealmObject && ((RealmObject) object).realm$store == this
                && !((RealmObject) object).realm$deleted;
    }

    private RealmObject add(Class<?> clazz, RealmObject row) {
        // The stored row is the model instance itself with plain fields, so setting its fields
        // outside a write transaction goes unchecked, unlike Realm, which throws
        // IllegalStateException for that on a managed object.
        row.realm$store = this;
        table(clazz).add(row);
        return row;
    }

    private RealmObject findByKey(Class<?> clazz, Field key, Object value) {
        for (RealmObject row : table(clazz)) {
            if (sameValue(read(key, row), value)) {
                return row;
            }
        }
        return null;
    }

    static boolean sameValue(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    // ---- queries ----

    synchronized <E> List<E> find(Class<E> clazz, List<Predicate<Object>> conditions) {
        if (writeLock.isHeldByCurrentThread()) {
            // Links that code set from stored rows to unstored objects are stored only when
            // settleLinks runs, which in this class happens only from a query made during a write,
            // whereas Realm copies such objects in at the moment the link is set.
            settleLinks();
        }
        List<E> found = new ArrayList<>();
        for (RealmObject row : table(clazz)) {
            boolean match = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(row)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(clazz.cast(row));
            }
        }
        return found;
    }

    // ---- writes ----

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E upsert(E object) {
        checkWrite();
        return (E) upsert(object, new IdentityHashMap<Object, Object>());
    }

    /** Stores the object (or updates the row with its primary key) with all it links to. */
    private Object upsert(Object object, Map<Object, Object> done) {
        if (stored(object)) {
            return object;
        }
        if (object instanceof RealmObject && ((RealmObject) object).realm$deleted) {
            throw new IllegalArgumentException("Only valid objects can be copied into Realm.");
        }
        Object earlier = done.get(object);
        if (earlier != null) {
            return earlier;
        }
        Class<?> clazz = object.getClass();
        Meta meta = meta(clazz);
        RealmObject target = null;
        if (meta.primaryKey != null) {
            target = findByKey(clazz, meta.primaryKey, read(meta.primaryKey, object));
        }
        if (target == null) {
            target = add(clazz, meta.newInstance());
        }
        done.put(object, target);
        for (Field field : meta.fields) {
            write(field, target, storedValue(field, read(field, object), target, done));
        }
        return target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object storedValue(Field field, Object value, Object target, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            return upsert(value, done);
        }
        if (RealmList.class.isAssignableFrom(field.getType())) {
            List<Object> items = new ArrayList<>();
            if (value != null) {
                for (Object item : (Collection<?>) value) {
                    items.add(item instanceof RealmModel ? upsert(item, done) : item);
                }
            }
            Object current = read(field, target);
            RealmList list = current instanceof RealmList ? (RealmList) current : new RealmList();
            list.clear();
            list.addAll(items);
            return list;
        }
        return value;
    }

    /**
     * Links that code set on stored objects to objects not yet stored (a new list or element)
     * are stored the way the real Realm does at once: by primary key, or as new rows.
     */
    synchronized void settleLinks() {
        Map<Object, Object> done = new IdentityHashMap<>();
        for (Class<?> clazz : new ArrayList<>(tables.keySet())) {
            Meta meta = meta(clazz);
            for (RealmObject row : new ArrayList<>(table(clazz))) {
                for (Field field : meta.fields) {
                    Object value = read(field, row);
                    if (value instanceof RealmObject && !stored(value)) {
                        write(field, row, ((RealmObject) value).realm$deleted ? null : upsert(value, done));
                    } else if (value instanceof RealmList) {
                        settleList((RealmList<?>) value, done);
                    } else if (value == null && RealmList.class.isAssignableFrom(field.getType())) {
                        write(field, row, new RealmList<>());
                    }
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void settleList(RealmList list, Map<Object, Object> done) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Object item = list.get(i);
            if (item instanceof RealmObject && !stored(item)) {
                if (((RealmObject) item).realm$deleted) {
                    list.remove(i);
                } else {
                    list.set(i, upsert(item, done));
                }
            }
        }
    }

    // ---- detached copies ----

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E detachedCopy(E object) {
        if (!stored(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) copy(object, new IdentityHashMap<Object, Object>());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object copy(Object object, Map<Object, Object> done) {
        Object earlier = done.get(object);
        if (earlier != null) {
            return earlier;
        }
        Meta meta = meta(object.getClass());
        RealmObject copy = meta.newInstance();
        done.put(object, copy);
        for (Field field : meta.fields) {
            Object value = read(field, object);
            if (value instanceof RealmModel) {
                value = copy(value, done);
            } else if (value instanceof RealmList) {
                RealmList list = new RealmList();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmModel ? copy(item, done) : item);
                }
                value = list;
            }
            write(field, copy, value);
        }
        return copy;
    }

    // ---- JSON ----

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E upsertJson(Class<E> clazz, JSONObject json) {
        checkWrite();
        try {
            return (E) fromJson(clazz, json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not map JSON to " + clazz.getSimpleName(), e);
        }
    }

    /** Updates only the keys the JSON has, on the row with its primary key (or a new row). */
    private RealmObject fromJson(Class<?> clazz, JSONObject json) throws JSONException {
        Meta meta = meta(clazz);
        RealmObject target = null;
        if (meta.primaryKey != null) {
            String key = meta.primaryKey.getName();
            if (!json.has(key)) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field '" + key + "'.");
            }
            Object keyValue = jsonValue(meta.primaryKey, meta.primaryKey.getType(), json.get(key), null);
            target = findByKey(clazz, meta.primaryKey, keyValue);
        }
        if (target == null) {
            target = add(clazz, meta.newInstance());
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Field field = meta.byName.get(key);
            if (field != null) {
                write(field, target, jsonValue(field, field.getType(), json.get(key), read(field, target)));
            }
        }
        return target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object jsonValue(Field field, Class<?> type, Object value, Object current) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName() + "' to null.");
            }
            if (RealmList.class.isAssignableFrom(type)) {
                return emptied(current);
            }
            return null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return number(field, value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return number(field, value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return number(field, value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return number(field, value).floatValue();
        }
        if (type == short.class || type == Short.class) {
            return number(field, value).shortValue();
        }
        if (type == byte.class || type == Byte.class) {
            return number(field, value).byteValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if ("true".equalsIgnoreCase(String.valueOf(value)) || "false".equalsIgnoreCase(String.valueOf(value))) {
                return Boolean.parseBoolean(String.valueOf(value));
            }
            throw new IllegalArgumentException("Field '" + field.getName() + "' expects a boolean, got " + value);
        }
        if (RealmModel.class.isAssignableFrom(type)) {
            return fromJson(type, asObject(field, value));
        }
        if (RealmList.class.isAssignableFrom(type)) {
            Class<?> itemType = itemType(field);
            if (!(value instanceof JSONArray)) {
                throw new IllegalArgumentException("Field '" + field.getName() + "' expects a JSON array, got " + value);
            }
            JSONArray array = (JSONArray) value;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(jsonValue(field, itemType, array.get(i), null));
            }
            RealmList list = emptied(current);
            list.addAll(items);
            return list;
        }
        // Any other field type, such as Date or byte[], throws here, unlike Realm, which can read
        // those types from JSON.
        throw new IllegalArgumentException("Field '" + field.getName() + "' of type " + type.getSimpleName() + " can't be read from JSON here.");
    }

    @SuppressWarnings("rawtypes")
    private static RealmList emptied(Object current) {
        RealmList list = current instanceof RealmList ? (RealmList) current : new RealmList();
        list.clear();
        return list;
    }

    private static JSONObject asObject(Field field, Object value) {
        if (!(value instanceof JSONObject)) {
            throw new IllegalArgumentException("Field '" + field.getName() + "' expects a JSON object, got " + value);
        }
        return (JSONObject) value;
    }

    private static Number number(Field field, Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Field '" + field.getName() + "' expects a number, got " + value);
        }
    }

    private static Class<?> itemType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (item instanceof Class) {
                return (Class<?>) item;
            }
            if (item instanceof java.lang.reflect.WildcardType) {
                Type[] upper = ((java.lang.reflect.WildcardType) item).getUpperBounds();
                if (upper.length > 0 && upper[0] instanceof Class) {
                    return (Class<?>) upper[0];
                }
            }
        }
        throw new IllegalArgumentException("Can't tell the item type of list field '" + field.getName() + "'.");
    }

    // ---- deletes ----

    synchronized void deleteClass(Class<?> clazz) {
        checkWrite();
        remove(new ArrayList<Object>(table(clazz)));
    }

    /** Deletes stored objects (all of one store); false when there were none. */
    static boolean deleteAll(Collection<?> objects) {
        RealmStore store = null;
        List<Object> rows = new ArrayList<>();
        for (Object object : objects) {
            if (!(object instanceof RealmObject) || ((RealmObject) object).realm$store == null) {
                throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
            }
            RealmObject row = (RealmObject) object;
            if (row.realm$deleted) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
            }
            store = row.realm$store;
            rows.add(row);
        }
        if (store == null) {
            return false;
        }
        synchronized (store) {
            store.checkWrite();
            store.remove(rows);
        }
        return true;
    }

    /** Removes the rows and, as the real Realm does, every link to them. */
    private void remove(List<Object> rows) {
        if (rows.isEmpty()) {
            return;
        }
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        gone.addAll(rows);
        for (Object object : rows) {
            RealmObject row = (RealmObject) object;
            List<RealmObject> table = table(row.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
            row.realm$deleted = true;
        }
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            Meta meta = meta(entry.getKey());
            for (RealmObject row : entry.getValue()) {
                for (Field field : meta.fields) {
                    Object value = read(field, row);
                    if (value != null && gone.contains(value)) {
                        write(field, row, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(gone::contains);
                    }
                }
            }
        }
    }
}
