// Stand-in for Realm Java's io.realm.RealmResults: a snapshot list of the stored models that a
// query matched (the models themselves are the stored ones, so edits to them persist).
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    private final Class<E> clazz;

    RealmResults(Class<E> clazz, Collection<E> items) {
        super(items);
        this.clazz = clazz;
    }

    /** A new result list ordered by the field, ascending; nulls come first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName) {
        final java.lang.reflect.Field field = RealmStore.meta(clazz).field(fieldName);
        List<E> sorted = new ArrayList<>(this);
        sorted.sort(new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                Object va = RealmStore.read(field, a);
                Object vb = RealmStore.read(field, b);
                if (va == null || vb == null) {
                    return va == null ? (vb == null ? 0 : -1) : 1;
                }
                if (va instanceof Number && vb instanceof Number) {
                    return Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
                }
                return ((Comparable) va).compareTo(vb);
            }
        });
        return new RealmResults<>(clazz, sorted);
    }

    /** Deletes every model of these results from its Realm and empties the list. */
    public boolean deleteAllFromRealm() {
        boolean any = RealmStore.deleteAll(this);
        clear();
        return any;
    }
}
