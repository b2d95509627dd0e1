// Stand-in for Realm Java's io.realm.RealmObject: the base class of the models. The in-memory
// store marks the instances it holds through the transient fields below.
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** The store that holds this instance, or null while it is not stored. */
    transient RealmStore realm$store;
    /** Set once the stored instance has been deleted. */
    transient boolean realm$deleted;

    public RealmObject() {
    }

    /** False once the stored object was deleted; an object that was never stored is valid. */
    public final boolean isValid() {
        return !realm$deleted;
    }

    /** Deletes this stored object; it is then no longer valid. */
    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        RealmStore.deleteAll(java.util.Collections.singletonList(this));
    }
}
