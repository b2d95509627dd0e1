// Stand-in for Realm Java's io.realm.Realm (the real library needs its native core, which can't
// load on a desktop JVM). An in-memory database: one RealmStore per configured file, shared by
// every Realm instance of it; queries return the stored instances, so edits made in a
// transaction persist. Like the real one, a thread gets the same instance back until it has
// closed it as often as it got it.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm implements Closeable {
    static volatile Context applicationContext;
    private static volatile RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> THREAD_REALMS = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmConfiguration configuration;
    final RealmStore store;
    private final Thread thread = Thread.currentThread();
    private final Handler handler;
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private int openCount;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.forPath(configuration.getPath());
        Looper looper = Looper.myLooper();
        this.handler = looper != null ? new Handler(looper) : null;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        // A new application (as each Robolectric test makes) gets its own files folder, so the
        // default file, and with it the store, follows the latest context.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The real Realm.init sets the context and default configuration only on its first call;
        // here each call replaces both and drops any configuration set before.
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** How often this thread has opened the file of the given configuration and not yet closed it. */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        Realm realm = THREAD_REALMS.get().get(configuration.getPath());
        return realm == null ? 0 : Math.max(realm.openCount, 0);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            throw new IllegalStateException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        Map<String, Realm> realms = THREAD_REALMS.get();
        Realm realm = realms.get(configuration.getPath());
        if (realm == null || realm.openCount == 0) {
            realm = new Realm(configuration);
            realms.put(configuration.getPath(), realm);
            realm.store.opened(realm);
        }
        realm.openCount++;
        return realm;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.lockForWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed because a transaction is not active");
        }
        try {
            store.settleLinks();
        } finally {
            inTransaction = false;
            store.unlockForWrite();
        }
        store.notifyCommitted();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Ends the open write; this store was edited in place, so nothing is rolled back. */
    public void cancelTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        inTransaction = false;
        store.unlockForWrite();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            // The real Realm rolls the write back here; this store was edited in place, so the
            // transaction is only ended.
            if (inTransaction) {
                inTransaction = false;
                store.unlockForWrite();
            }
            throw e;
        }
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (RealmStore.meta(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.upsert(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkWrite();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void insertOrUpdate(RealmModel object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(java.util.Collection<? extends RealmModel> objects) {
        checkWrite();
        for (RealmModel object : objects) {
            copyToRealmOrUpdate(object);
        }
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        return store.detachedCopy(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        for (E object : realmObjects) {
            copies.add(store.detachedCopy(object));
        }
        return copies;
    }

    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        checkWrite();
        try {
            return store.upsertJson(clazz, new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not create JSON object from string", e);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        store.deleteClass(clazz);
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        checkIfValid();
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.remove(listener);
    }

    /** Tells this instance's listeners, on its own thread's looper when it has one. */
    void changed() {
        if (listeners.isEmpty()) {
            return;
        }
        Runnable tell = new Runnable() {
            @Override
            public void run() {
                if (isClosed()) {
                    return;
                }
                for (RealmChangeListener<Realm> listener : listeners) {
                    listener.onChange(Realm.this);
                }
            }
        };
        if (handler != null) {
            handler.post(tell);
        } else {
            // With no looper on this instance's thread, the listeners run at once on the calling
            // thread; the real Realm instead throws from addChangeListener on such a thread.
            tell.run();
        }
    }

    public boolean isClosed() {
        return openCount <= 0;
    }

    @Override
    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (openCount <= 0) {
            return;
        }
        openCount--;
        if (openCount == 0) {
            if (inTransaction) {
                // The real Realm cancels an open write on close; edits here are already in place.
                inTransaction = false;
                store.unlockForWrite();
            }
            listeners.clear();
            store.closed(this);
        }
    }

    /**
     * Checks only that the instance is open; the real Realm also throws when a thread other than
     * the one that opened the instance uses it.
     */
    private void checkIfValid() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWrite() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
