// Stand-in for Realm Java's io.realm.RealmQuery: conditions on one model class's fields, all of
// which a row must meet (the code only joins conditions with and()).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmStore.Meta meta;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private int openGroups;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.meta = RealmStore.meta(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return order(fieldName, value, true);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return order(fieldName, value, false);
    }

    public RealmQuery<E> beginGroup() {
        openGroups++;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (openGroups == 0) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        openGroups--;
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmResults<E> findAll() {
        checkGroups();
        // The list returned here is a fixed snapshot of the rows that matched when it was built,
        // unlike Realm, whose RealmResults update live as later commits add, change or delete
        // matching rows.
        return new RealmResults<>(clazz, realm.store.find(clazz, conditions));
    }

    public E findFirst() {
        checkGroups();
        List<E> found = realm.store.find(clazz, conditions);
        return found.isEmpty() ? null : found.get(0);
    }

    private void checkGroups() {
        if (realm.isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (openGroups != 0) {
            throw new UnsupportedOperationException("Missing an endGroup() call");
        }
    }

    private RealmQuery<E> compare(String fieldName, final Object value, final boolean equal) {
        // Only a plain field of this class is found here, so a dotted path into a linked object
        // throws, unlike Realm, which follows links named that way in queries.
        final Field field = meta.field(fieldName);
        checkType(field, value);
        conditions.add(row -> RealmStore.sameValue(RealmStore.read(field, row), value) == equal);
        return this;
    }

    private RealmQuery<E> order(String fieldName, final Number value, final boolean less) {
        final Field field = meta.field(fieldName);
        checkType(field, value);
        conditions.add(row -> {
            Object current = RealmStore.read(field, row);
            if (!(current instanceof Number)) {
                return false;
            }
            int c = Double.compare(((Number) current).doubleValue(), value.doubleValue());
            return less ? c < 0 : c > 0;
        });
        return this;
    }

    private static void checkType(Field field, Object value) {
        if (value == null) {
            if (field.getType().isPrimitive()) {
                throw new IllegalArgumentException("Field '" + field.getName() + "' is not nullable.");
            }
            return;
        }
        Class<?> type = field.getType();
        boolean fits;
        if (type == String.class) {
            fits = value instanceof String;
        } else if (type == boolean.class || type == Boolean.class) {
            fits = value instanceof Boolean;
        } else {
            fits = value instanceof Number && (type.isPrimitive() || Number.class.isAssignableFrom(type));
        }
        if (!fits) {
            throw new IllegalArgumentException("Field '" + field.getName() + "' of type " + type.getSimpleName()
                    + " can't be compared with " + value.getClass().getSimpleName() + ".");
        }
    }
}
