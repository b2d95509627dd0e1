// Stand-in for Realm Java's io.realm.RealmList: a plain list; the in-memory store (RealmStore)
// swaps the models it holds for the stored ones when the owner is saved.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    /** Deletes every stored model of this list from its Realm and empties the list. */
    public boolean deleteAllFromRealm() {
        boolean any = RealmStore.deleteAll(this);
        clear();
        return any;
    }
}
