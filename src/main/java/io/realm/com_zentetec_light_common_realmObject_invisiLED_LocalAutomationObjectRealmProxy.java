/*
 * Maps the LocalAutomationObject model onto one row of a Realm table. The nested column-info class
 * looks up the column index of each of the 22 properties once per schema. The instance accessors
 * then read and write the bound row through proxyState using those indexes. The static methods
 * create or refresh rows from a JSONObject, a JSON stream, unmanaged objects or iterators of them,
 * and createDetachedCopy builds unmanaged copies down to a depth limit. A proxy is usable only
 * after realm$injectObjectContext has taken the realm, row and column info from the thread-local
 * object context, which callers set just before construction and clear right after. The eight
 * AutomationShadow link lists are delegated element by element to the AutomationShadow proxy's
 * matching static method, sharing one identity cache so that an object reached twice maps to a
 * single row.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.zentetec.light.common.realmObject.AutomationShadow;
import com.zentetec.light.common.realmObject.invisiLED.LocalAutomationObject;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy subclass of the model. Every persisted property accessor is overridden to read or write
 * the bound row instead of a Java field. The eight AutomationShadow lists and the two primitive
 * lists are exposed as RealmList views over that row's list columns. An instance stays tied to one
 * realm and one row for its whole life, both taken from the thread-local object context when it is
 * constructed.
 */
public class com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy extends LocalAutomationObject
        implements RealmObjectProxy, com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface {

    /**
     * Holds the column index of each property for the table in one particular schema, looked up by
     * property name once so the accessors never search by name at run time. The two copy overrides
     * produce mutable or frozen clones. They must transfer every index field, or a clone would
     * read the wrong column.
     */
    static final class LocalAutomationObjectColumnInfo extends ColumnInfo {
        /**
         * The index fields below are filled by the constructor in the same order the schema
         * declares the properties. Each is passed as the column argument to the Row, Table and
         * OsList calls throughout this file.
         */
        long location_addrIndex;
        long locationIdIndex;
        long addrIndex;
        long nameIndex;
        long cpuListIndex;
        long typeIndex;
        long enabledIndex;
        long fixtureIndex;
        long groupIndex;
        long occSensorsIndex;
        long fixtWhenOccIndex;
        long grpWhenOccIndex;
        long fixtWhenUnoccIndex;
        long grpWhenUnoccIndex;
        long fixtWhenDisabledIndex;
        long grpWhenDisabledIndex;
        long lightSensorIndex;
        long daylightGroupIndex;
        long minTargetLevelIndex;
        long maxTargetLevelIndex;
        long isFavoriteIndex;
        long bgNameIndex;
        /**
         * Highest column index the schema reports for this table. OsObjectBuilder receives it in
         * copy and update so it can size its buffer to cover every column.
         */
        long maxColumnIndexValue;

        /**
         * Resolves each of the 22 property names against the LocalAutomationObject object schema.
         * addColumnDetails records the column in the base class and also returns the index, so the
         * field and the base class always agree.
         */
        LocalAutomationObjectColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 22 matches the number of addColumnDetails calls below. Adding a
            // property means raising this number and adding a call, or the base class's map is
            // sized too small.
            super(22);
            // The lookup depends on the realm's schema containing a class named
            // LocalAutomationObject, so this model must be part of the realm's configuration.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("LocalAutomationObject");
            // For every property here the internal column name equals the Java field name, which
            // is why each name appears twice.
            this.location_addrIndex = addColumnDetails("location_addr", "location_addr", objectSchemaInfo);
            this.locationIdIndex = addColumnDetails("locationId", "locationId", objectSchemaInfo);
            this.addrIndex = addColumnDetails("addr", "addr", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
            this.cpuListIndex = addColumnDetails("cpuList", "cpuList", objectSchemaInfo);
            this.typeIndex = addColumnDetails("type", "type", objectSchemaInfo);
            this.enabledIndex = addColumnDetails("enabled", "enabled", objectSchemaInfo);
            this.fixtureIndex = addColumnDetails("fixture", "fixture", objectSchemaInfo);
            this.groupIndex = addColumnDetails("group", "group", objectSchemaInfo);
            this.occSensorsIndex = addColumnDetails("occSensors", "occSensors", objectSchemaInfo);
            this.fixtWhenOccIndex = addColumnDetails("fixtWhenOcc", "fixtWhenOcc", objectSchemaInfo);
            this.grpWhenOccIndex = addColumnDetails("grpWhenOcc", "grpWhenOcc", objectSchemaInfo);
            this.fixtWhenUnoccIndex = addColumnDetails("fixtWhenUnocc", "fixtWhenUnocc", objectSchemaInfo);
            this.grpWhenUnoccIndex = addColumnDetails("grpWhenUnocc", "grpWhenUnocc", objectSchemaInfo);
            this.fixtWhenDisabledIndex = addColumnDetails("fixtWhenDisabled", "fixtWhenDisabled", objectSchemaInfo);
            this.grpWhenDisabledIndex = addColumnDetails("grpWhenDisabled", "grpWhenDisabled", objectSchemaInfo);
            this.lightSensorIndex = addColumnDetails("lightSensor", "lightSensor", objectSchemaInfo);
            this.daylightGroupIndex = addColumnDetails("daylightGroup", "daylightGroup", objectSchemaInfo);
            this.minTargetLevelIndex = addColumnDetails("minTargetLevel", "minTargetLevel", objectSchemaInfo);
            this.maxTargetLevelIndex = addColumnDetails("maxTargetLevel", "maxTargetLevel", objectSchemaInfo);
            this.isFavoriteIndex = addColumnDetails("isFavorite", "isFavorite", objectSchemaInfo);
            this.bgNameIndex = addColumnDetails("bgName", "bgName", objectSchemaInfo);
            // Read after all columns are registered, so it covers every index assigned above.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Clone constructor used by copy(boolean). The base constructor handles the mutable flag
         * and the shared column details, then copy(src, this) transfers the index fields the base
         * class does not know about.
         */
        LocalAutomationObjectColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a new instance with the same indexes, letting the base class hand out frozen or
         * mutable snapshots without knowing this subclass's fields.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new LocalAutomationObjectColumnInfo(this, mutable);
        }

        /**
         * Transfers every column index field one by one. The casts assume both arguments are
         * LocalAutomationObjectColumnInfo, which holds for the calls made from this class and its
         * clone constructor.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            LocalAutomationObjectColumnInfo src = (LocalAutomationObjectColumnInfo) rawSrc;
            LocalAutomationObjectColumnInfo dst = (LocalAutomationObjectColumnInfo) rawDst;
            dst.location_addrIndex = src.location_addrIndex;
            dst.locationIdIndex = src.locationIdIndex;
            dst.addrIndex = src.addrIndex;
            dst.nameIndex = src.nameIndex;
            dst.cpuListIndex = src.cpuListIndex;
            dst.typeIndex = src.typeIndex;
            dst.enabledIndex = src.enabledIndex;
            dst.fixtureIndex = src.fixtureIndex;
            dst.groupIndex = src.groupIndex;
            dst.occSensorsIndex = src.occSensorsIndex;
            dst.fixtWhenOccIndex = src.fixtWhenOccIndex;
            dst.grpWhenOccIndex = src.grpWhenOccIndex;
            dst.fixtWhenUnoccIndex = src.fixtWhenUnoccIndex;
            dst.grpWhenUnoccIndex = src.grpWhenUnoccIndex;
            dst.fixtWhenDisabledIndex = src.fixtWhenDisabledIndex;
            dst.grpWhenDisabledIndex = src.grpWhenDisabledIndex;
            dst.lightSensorIndex = src.lightSensorIndex;
            dst.daylightGroupIndex = src.daylightGroupIndex;
            dst.minTargetLevelIndex = src.minTargetLevelIndex;
            dst.maxTargetLevelIndex = src.maxTargetLevelIndex;
            dst.isFavoriteIndex = src.isFavoriteIndex;
            dst.bgNameIndex = src.bgNameIndex;
            // maxColumnIndexValue is carried over as well, because copy and update read it from
            // whichever instance they are given.
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     * It describes the table this proxy expects, independent of any open realm.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext. Every accessor uses it to find its column, so it must
     * come from the same realm as the bound row.
     */
    private LocalAutomationObjectColumnInfo columnInfo;
    /**
     * Holds the realm, the row and the construction flags for this proxy. It stays null until
     * realm$injectObjectContext runs, and that method uses the null check so it binds only once.
     */
    private ProxyState<LocalAutomationObject> proxyState;
    /**
     * Lazily created wrapper around this row's cpuList string column. Later getter calls reuse it,
     * so callers always see the same RealmList instance.
     */
    private RealmList<String> cpuListRealmList;
    /**
     * Lazy wrappers for the eight AutomationShadow link lists. Each is created on the first getter
     * call and then returned unchanged on every later call through this proxy.
     */
    private RealmList<AutomationShadow> fixtureRealmList;
    private RealmList<AutomationShadow> groupRealmList;
    /**
     * Lazy wrapper for the occSensors integer list column, created and cached the same way as
     * cpuListRealmList.
     */
    private RealmList<Integer> occSensorsRealmList;
    private RealmList<AutomationShadow> fixtWhenOccRealmList;
    private RealmList<AutomationShadow> grpWhenOccRealmList;
    private RealmList<AutomationShadow> fixtWhenUnoccRealmList;
    private RealmList<AutomationShadow> grpWhenUnoccRealmList;
    private RealmList<AutomationShadow> fixtWhenDisabledRealmList;
    private RealmList<AutomationShadow> grpWhenDisabledRealmList;

    /**
     * Runs after realm$injectObjectContext has set proxyState, since the body dereferences it
     * directly. Marking construction as finished switches every setter from the construction-time
     * default path to writing through the live row.
     */
    com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm, row and column info stored in the thread-local object
     * context. Callers must fill that context immediately before creating the proxy and clear it
     * afterwards, as newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject do.
     */
    @Override
    public void realm$injectObjectContext() {
        // Already bound. A second run would build a fresh ProxyState and lose the
        // finished-construction flag, so it returns at once.
        if (this.proxyState != null) {
            return;
        }
        // The context is per thread, so the values read here are the ones set by the code
        // constructing this proxy on the same thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (LocalAutomationObjectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<LocalAutomationObject>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether setter calls made during construction may write default values. Every
        // caller in this file passes false, so those calls are dropped for proxies built here.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Names of list fields whose defaults the list setters must skip during construction. The
        // paths in this file pass either an empty list or the list fields present in the incoming
        // JSON.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the location_addr primary key string from the bound row. The cast does nothing and is
     * allowed by the annotation above; the value is null when the row's key is null.
     */
    @SuppressWarnings("cast")
    public String realmGet$location_addr() {
        // Confirms the realm instance is still usable before touching the native row. Every getter
        // and setter starts with this check.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.location_addrIndex);
    }

    /**
     * The primary key cannot be rewritten through a proxy. While construction is unfinished the
     * call is silently ignored; afterwards it always throws once the realm check passes.
     */
    public void realmSet$location_addr(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they are set.
        proxyState.getRealm$realm().checkIfValid();
        // Throws even when value equals the current key, so the field-writing paths in this file
        // never call this setter on a managed object.
        throw new io.realm.exceptions.RealmException("Primary key field 'location_addr' cannot be changed after object was created.");
    }

    /**
     * Returns the nullable locationId string, or null when the column holds null.
     */
    @SuppressWarnings("cast")
    public String realmGet$locationId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.locationIdIndex);
    }

    /**
     * Writes locationId. The schema declares it nullable, so a null argument stores a column null
     * instead of throwing.
     */
    public void realmSet$locationId(String value) {
        // During construction, the write goes straight to the table with the default flag set, but
        // only when acceptDefaultValue is true. Otherwise the call has no effect and the row keeps
        // the value it was created with.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The Row setters are bypassed here in favour of Table setters that take an explicit
            // row index and the trailing default flag of true.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.locationIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.locationIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Normal path once construction is finished: a validity check, then the Row setters store
        // the string or a null.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.locationIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.locationIdIndex, value);
        }
    }

    /**
     * The column stores a 64-bit integer. Values written through realmSet$addr start as an int, so
     * the narrowing cast returns them unchanged.
     */
    public int realmGet$addr() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.addrIndex);
    }

    /**
     * Required integer column, so there is no null branch. During construction the value is
     * written only when acceptDefaultValue allows it, flagged as a default.
     */
    public void realmSet$addr(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.addrIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.addrIndex, value);
    }

    /**
     * Returns the nullable name string; null comes back when the column is null.
     */
    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Same two-phase write as realmSet$locationId: a default-flagged table write during
     * construction if allowed, otherwise a checked row write. A null argument is stored as a
     * column null.
     */
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
        }
    }

    /**
     * Returns a live RealmList over the string list column. The first call builds it from the
     * row's OsList and later calls return the same object, so changes made through it go straight
     * to the database.
     */
    public RealmList<String> realmGet$cpuList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (cpuListRealmList != null) {
            // Cached wrapper from an earlier call, still backed by the same OsList of this row.
            return cpuListRealmList;
        } else {
            // STRING_LIST tells the row which kind of primitive list to open for this column.
            OsList osList = proxyState.getRow$realm().getValueList(columnInfo.cpuListIndex, RealmFieldType.STRING_LIST);
            cpuListRealmList = new RealmList<java.lang.String>(java.lang.String.class, osList, proxyState.getRealm$realm());
            return cpuListRealmList;
        }
    }

    /**
     * Replaces the whole string list. Existing entries are removed and the new ones appended in
     * order, so a null argument leaves an empty list rather than a null column.
     */
    public void realmSet$cpuList(RealmList<String> value) {
        // During construction the list is skipped entirely when defaults are not accepted or when
        // cpuList is in the exclude list. This is how a list supplied by JSON avoids being written
        // twice.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("cpuList")) {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        // Opens a fresh OsList for the column rather than using the cached RealmList, so writes
        // work whether or not the getter was called before.
        OsList osList =  proxyState.getRow$realm().getValueList(columnInfo.cpuListIndex, RealmFieldType.STRING_LIST);
        // Clearing first means that writing the same three strings as before still leaves exactly
        // three entries, not six.
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (java.lang.String str : value) {
            // Null elements are kept as list nulls, which the schema allows because the list's
            // required flag is false. For example, ["a", null, "b"] stores three entries with the
            // middle one null.
            if (str == null) {
                osList.addNull();
            } else {
                osList.addString(str);
            }
        }
    }

    /**
     * Returns the required type integer as an int; there is no null case.
     */
    public int realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeIndex);
    }

    /**
     * Two-phase write of the type integer, following the same construction rule as realmSet$addr.
     */
    public void realmSet$type(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeIndex, value);
    }

    /**
     * Reads the required enabled boolean; the boolean cast does nothing.
     */
    public boolean realmGet$enabled() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.enabledIndex);
    }

    /**
     * Writes enabled. The call is dropped during construction unless defaults are accepted,
     * written with the default flag if they are, and written normally once construction is
     * finished.
     */
    public void realmSet$enabled(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.enabledIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.enabledIndex, value);
    }

    /**
     * Returns the live list of linked AutomationShadow rows. getModelList opens the link column,
     * and the wrapper is cached so every later call returns the same list.
     */
    public RealmList<AutomationShadow> realmGet$fixture() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fixtureRealmList != null) {
            // The cached wrapper stays valid because it is bound to this row's link column, not to
            // a snapshot of its contents.
            return fixtureRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtureIndex);
            fixtureRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>(com.zentetec.light.common.realmObject.AutomationShadow.class, osList, proxyState.getRealm$realm());
            return fixtureRealmList;
        }
    }

    /**
     * Replaces the fixture links with the objects in value. While construction is unfinished,
     * unmanaged elements are first copied into the realm so each has a row to link to.
     */
    public void realmSet$fixture(RealmList<AutomationShadow> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the list is written only when fixture is not in the exclude
            // list. An excluded field returns without touching the column.
            if (!proxyState.getExcludeFields$realm().contains("fixture")) {
                // An unmanaged list may hold objects that are not yet in the realm. They are
                // copied in so every element has a row index before the links are written.
                if (value != null && !value.isManaged()) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<com.zentetec.light.common.realmObject.AutomationShadow> original = value;
                    value = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
                    for (com.zentetec.light.common.realmObject.AutomationShadow item : original) {
                        // Null items and items that are already managed are kept as they are. Only
                        // unmanaged items go through copyToRealm, and the managed copy it returns
                        // is what gets linked.
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }
        // From here on, the same code serves construction-time and normal calls; checkIfValid
        // guards the realm before the OsList is opened.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtureIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // The sizes match here, so each slot is overwritten in place. For example, three
            // current links and a three-element value replace slots 0, 1 and 2 without ever
            // emptying the column.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                // Each element must be a valid managed object of this realm before its row index
                // is taken. The check runs for every element before that element's link is
                // written.
                proxyState.checkValidObject(linkedObject);
                // A link stores the target's row index, read through the element's own proxy
                // state. This is why every element must be a RealmObjectProxy by this point.
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Sizes differ, or value is null: all links are removed, then rebuilt by appending.
            // For example, going from three links to two removes all three and appends two.
            osList.removeAll();
            // A null argument leaves the link list empty instead of failing.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Returns the cached live RealmList over the group link column, creating it on the first call
     * from getModelList.
     */
    public RealmList<AutomationShadow> realmGet$group() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (groupRealmList != null) {
            return groupRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.groupIndex);
            groupRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>(com.zentetec.light.common.realmObject.AutomationShadow.class, osList, proxyState.getRealm$realm());
            return groupRealmList;
        }
    }

    /**
     * Same replacement rules as realmSet$fixture, applied to the group column: copy unmanaged
     * items during construction, then overwrite in place for equal sizes or clear and append
     * otherwise.
     */
    public void realmSet$group(RealmList<AutomationShadow> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // If group is excluded during construction, the caller fills it later, so nothing is
            // written here.
            if (!proxyState.getExcludeFields$realm().contains("group")) {
                // A managed list passes through untouched because all of its elements already have
                // rows.
                if (value != null && !value.isManaged()) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<com.zentetec.light.common.realmObject.AutomationShadow> original = value;
                    value = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
                    for (com.zentetec.light.common.realmObject.AutomationShadow item : original) {
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.groupIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Equal lengths take the in-place path. A two-element list assigned over two current
            // links sets slot 0 and slot 1 directly.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Clearing before appending; a zero-length value replacing two current links leaves
            // the list empty after this line, and the loop below adds nothing.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Live view of the occSensors integer list, cached after the first call like cpuList.
     */
    public RealmList<Integer> realmGet$occSensors() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (occSensorsRealmList != null) {
            return occSensorsRealmList;
        } else {
            // INTEGER_LIST selects the integer variant of the primitive list for this column.
            OsList osList = proxyState.getRow$realm().getValueList(columnInfo.occSensorsIndex, RealmFieldType.INTEGER_LIST);
            occSensorsRealmList = new RealmList<java.lang.Integer>(java.lang.Integer.class, osList, proxyState.getRealm$realm());
            return occSensorsRealmList;
        }
    }

    /**
     * Replaces the occSensors list with value, leaving it empty for null. The construction-time
     * rules match realmSet$cpuList.
     */
    public void realmSet$occSensors(RealmList<Integer> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("occSensors")) {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList =  proxyState.getRow$realm().getValueList(columnInfo.occSensorsIndex, RealmFieldType.INTEGER_LIST);
        // Old entries are removed first, so the stored list always mirrors value exactly.
        osList.removeAll();
        if (value == null) {
            return;
        }
        // Boxed Integers are widened to long for storage and null elements are kept as nulls: [4,
        // null, 7] stores 4, null, 7.
        for (java.lang.Integer integer : (List<java.lang.Integer>) value) {
            if (integer == null) {
                osList.addNull();
            } else {
                osList.addLong(integer.longValue());
            }
        }
    }

    /**
     * Live view of the fixtWhenOcc link list, cached after it is first created.
     */
    public RealmList<AutomationShadow> realmGet$fixtWhenOcc() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fixtWhenOccRealmList != null) {
            return fixtWhenOccRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenOccIndex);
            fixtWhenOccRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>(com.zentetec.light.common.realmObject.AutomationShadow.class, osList, proxyState.getRealm$realm());
            return fixtWhenOccRealmList;
        }
    }

    /**
     * Replaces the fixtWhenOcc links. The body follows the same copy, exclude and equal-size rules
     * as realmSet$fixture, but targets the fixtWhenOcc column.
     */
    public void realmSet$fixtWhenOcc(RealmList<AutomationShadow> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (!proxyState.getExcludeFields$realm().contains("fixtWhenOcc")) {
                // Only an unmanaged list is rebuilt. Its unmanaged items are swapped for managed
                // copies, in the original order.
                if (value != null && !value.isManaged()) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<com.zentetec.light.common.realmObject.AutomationShadow> original = value;
                    value = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
                    for (com.zentetec.light.common.realmObject.AutomationShadow item : original) {
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenOccIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Equal sizes: position i takes the row index of value.get(i), so the link order
            // follows value exactly.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Any size mismatch clears the column first, then appends each element's row index in
            // the order given.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Live view of the grpWhenOcc link list, cached after it is first created.
     */
    public RealmList<AutomationShadow> realmGet$grpWhenOcc() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (grpWhenOccRealmList != null) {
            return grpWhenOccRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenOccIndex);
            grpWhenOccRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>(com.zentetec.light.common.realmObject.AutomationShadow.class, osList, proxyState.getRealm$realm());
            return grpWhenOccRealmList;
        }
    }

    /**
     * Replaces the grpWhenOcc links with value, under the same rules as the other link setters.
     */
    public void realmSet$grpWhenOcc(RealmList<AutomationShadow> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (!proxyState.getExcludeFields$realm().contains("grpWhenOcc")) {
                if (value != null && !value.isManaged()) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<com.zentetec.light.common.realmObject.AutomationShadow> original = value;
                    value = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
                    for (com.zentetec.light.common.realmObject.AutomationShadow item : original) {
                        // A null item in an unmanaged list is carried over as null. Only items
                        // that are not yet managed are copied into the realm.
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenOccIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Equal sizes: each position is set directly, then validated and linked one element at
            // a time.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Unequal sizes or a null value: the old links go first, then each element is
            // validated and appended.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Live view of the fixtWhenUnocc link list, cached after it is first created.
     */
    public RealmList<AutomationShadow> realmGet$fixtWhenUnocc() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fixtWhenUnoccRealmList != null) {
            return fixtWhenUnoccRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenUnoccIndex);
            fixtWhenUnoccRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>(com.zentetec.light.common.realmObject.AutomationShadow.class, osList, proxyState.getRealm$realm());
            return fixtWhenUnoccRealmList;
        }
    }

    /**
     * Replaces the fixtWhenUnocc links. The construction and write rules are those of
     * realmSet$fixture.
     */
    public void realmSet$fixtWhenUnocc(RealmList<AutomationShadow> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The exclude list matters only while construction is unfinished. Once the proxy is
            // built, every call writes.
            if (!proxyState.getExcludeFields$realm().contains("fixtWhenUnocc")) {
                if (value != null && !value.isManaged()) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<com.zentetec.light.common.realmObject.AutomationShadow> original = value;
                    value = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
                    for (com.zentetec.light.common.realmObject.AutomationShadow item : original) {
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenUnoccIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Same-size update overwrites positions. A one-link list set to a different single
            // object changes only slot 0.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Different size: the column is cleared, then every element's row index is added in
            // the order given.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Live view of the grpWhenUnocc link list, cached after it is first created.
     */
    public RealmList<AutomationShadow> realmGet$grpWhenUnocc() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (grpWhenUnoccRealmList != null) {
            return grpWhenUnoccRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenUnoccIndex);
            grpWhenUnoccRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>(com.zentetec.light.common.realmObject.AutomationShadow.class, osList, proxyState.getRealm$realm());
            return grpWhenUnoccRealmList;
        }
    }

    /**
     * Replaces the grpWhenUnocc links, following the shared link-list setter rules.
     */
    public void realmSet$grpWhenUnocc(RealmList<AutomationShadow> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (!proxyState.getExcludeFields$realm().contains("grpWhenUnocc")) {
                // During construction, an unmanaged value is rebuilt into a new RealmList whose
                // unmanaged items have been replaced by their managed copies.
                if (value != null && !value.isManaged()) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<com.zentetec.light.common.realmObject.AutomationShadow> original = value;
                    value = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
                    for (com.zentetec.light.common.realmObject.AutomationShadow item : original) {
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenUnoccIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Equal lengths take the overwrite path, so reading from value and writing the column
            // cannot interfere with each other.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Otherwise the column is emptied and rebuilt; a null value stops right after the
            // clear.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Live view of the fixtWhenDisabled link list, cached after it is first created.
     */
    public RealmList<AutomationShadow> realmGet$fixtWhenDisabled() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fixtWhenDisabledRealmList != null) {
            return fixtWhenDisabledRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenDisabledIndex);
            fixtWhenDisabledRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>(com.zentetec.light.common.realmObject.AutomationShadow.class, osList, proxyState.getRealm$realm());
            return fixtWhenDisabledRealmList;
        }
    }

    /**
     * Replaces the fixtWhenDisabled links, using the same copy, exclude and equal-size logic as
     * the other link setters.
     */
    public void realmSet$fixtWhenDisabled(RealmList<AutomationShadow> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (!proxyState.getExcludeFields$realm().contains("fixtWhenDisabled")) {
                if (value != null && !value.isManaged()) {
                    // copyToRealm needs a Realm rather than the base type, so the proxy's realm is
                    // cast here. This path runs only during construction.
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<com.zentetec.light.common.realmObject.AutomationShadow> original = value;
                    value = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
                    for (com.zentetec.light.common.realmObject.AutomationShadow item : original) {
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenDisabledIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Overwrite in place when both lists hold the same number of elements.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Clear and append in every other case, including null.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Live view of the grpWhenDisabled link list, cached after it is first created.
     */
    public RealmList<AutomationShadow> realmGet$grpWhenDisabled() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (grpWhenDisabledRealmList != null) {
            return grpWhenDisabledRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenDisabledIndex);
            grpWhenDisabledRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>(com.zentetec.light.common.realmObject.AutomationShadow.class, osList, proxyState.getRealm$realm());
            return grpWhenDisabledRealmList;
        }
    }

    /**
     * Replaces the grpWhenDisabled links. This is the last of the eight link setters, and it has
     * the same structure as the others.
     */
    public void realmSet$grpWhenDisabled(RealmList<AutomationShadow> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (!proxyState.getExcludeFields$realm().contains("grpWhenDisabled")) {
                // A managed value is used as is. An unmanaged one is rebuilt so every element has
                // a managed row before linking.
                if (value != null && !value.isManaged()) {
                    final Realm realm = (Realm) proxyState.getRealm$realm();
                    final RealmList<com.zentetec.light.common.realmObject.AutomationShadow> original = value;
                    value = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
                    for (com.zentetec.light.common.realmObject.AutomationShadow item : original) {
                        if (item == null || RealmObject.isManaged(item)) {
                            value.add(item);
                        } else {
                            value.add(realm.copyToRealm(item));
                        }
                    }
                }
            } else {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenDisabledIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value != null && value.size() == osList.size()) {
            // Positions are replaced one by one when the sizes match, so a list assigned to itself
            // stays unchanged.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Otherwise the existing links are removed and the new ones appended in order; null
            // leaves the list empty.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Reads the required lightSensor integer, narrowed to int from the stored long.
     */
    public int realmGet$lightSensor() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.lightSensorIndex);
    }

    /**
     * Writes lightSensor: a default-flagged table write during construction when allowed, a
     * checked row write afterwards.
     */
    public void realmSet$lightSensor(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.lightSensorIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lightSensorIndex, value);
    }

    /**
     * Reads the required daylightGroup integer as an int.
     */
    public int realmGet$daylightGroup() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.daylightGroupIndex);
    }

    /**
     * Writes daylightGroup with the same two-phase rule as the other integer setters.
     */
    public void realmSet$daylightGroup(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.daylightGroupIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.daylightGroupIndex, value);
    }

    /**
     * Reads minTargetLevel as an int. Nothing here relates it to maxTargetLevel, so any ordering
     * between the two is up to the callers.
     */
    public int realmGet$minTargetLevel() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.minTargetLevelIndex);
    }

    /**
     * Writes minTargetLevel with the two-phase rule. No range check is applied, so any int is
     * stored as given.
     */
    public void realmSet$minTargetLevel(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.minTargetLevelIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.minTargetLevelIndex, value);
    }

    /**
     * Reads maxTargetLevel as an int.
     */
    public int realmGet$maxTargetLevel() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.maxTargetLevelIndex);
    }

    /**
     * Writes maxTargetLevel. Like minTargetLevel, it is stored without any check against the other
     * level.
     */
    public void realmSet$maxTargetLevel(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.maxTargetLevelIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.maxTargetLevelIndex, value);
    }

    /**
     * Reads the required isFavorite boolean.
     */
    public boolean realmGet$isFavorite() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFavoriteIndex);
    }

    /**
     * Writes isFavorite with the two-phase rule used by realmSet$enabled.
     */
    public void realmSet$isFavorite(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isFavoriteIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isFavoriteIndex, value);
    }

    /**
     * Returns the nullable bgName string; null comes back when the column is null.
     */
    @SuppressWarnings("cast")
    public String realmGet$bgName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bgNameIndex);
    }

    /**
     * Writes bgName, storing a column null for a null argument, under the same two-phase rule as
     * the other nullable strings.
     */
    public void realmSet$bgName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bgNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.bgNameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bgNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.bgNameIndex, value);
        }
    }

    /**
     * Describes the table this proxy expects: 22 persisted properties and 0 computed ones, in the
     * same order as the column-info constructor. A property added here must also get an index
     * field, a copy line and handling in every copy and insert path.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LocalAutomationObject", 22, 0);
        // The three booleans mark primary key, indexed and required. location_addr is the indexed
        // primary key yet may be null, which is why every lookup below searches for a null key
        // when the value is null.
        builder.addPersistedProperty("location_addr", RealmFieldType.STRING, true, true, false);
        // A plain nullable string, neither key nor index.
        builder.addPersistedProperty("locationId", RealmFieldType.STRING, false, false, false);
        // Required integer, so null is rejected. This is why both JSON readers throw on a null
        // addr.
        builder.addPersistedProperty("addr", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        // String list whose elements are not required, matching the addNull calls in
        // realmSet$cpuList and in the insert paths.
        builder.addPersistedValueListProperty("cpuList", RealmFieldType.STRING_LIST, false);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("enabled", RealmFieldType.BOOLEAN, false, false, true);
        // Link-list column whose targets live in the AutomationShadow table. The other seven link
        // lists below use the same form.
        builder.addPersistedLinkProperty("fixture", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("group", RealmFieldType.LIST, "AutomationShadow");
        // Integer list with nullable elements, matching how occSensors handles nulls.
        builder.addPersistedValueListProperty("occSensors", RealmFieldType.INTEGER_LIST, false);
        builder.addPersistedLinkProperty("fixtWhenOcc", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("grpWhenOcc", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("fixtWhenUnocc", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("grpWhenUnocc", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("fixtWhenDisabled", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("grpWhenDisabled", RealmFieldType.LIST, "AutomationShadow");
        // This integer and the ones after it, plus isFavorite, are required. That is why each one
        // has a null check that throws in the JSON readers.
        builder.addPersistedProperty("lightSensor", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("daylightGroup", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("minTargetLevel", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("maxTargetLevel", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("isFavorite", RealmFieldType.BOOLEAN, false, false, true);
        // bgName is the last of the three nullable strings.
        builder.addPersistedProperty("bgName", RealmFieldType.STRING, false, false, false);
        // The description is fixed once built, and getExpectedObjectSchemaInfo returns this same
        // object every time.
        return builder.build();
    }

    /**
     * Returns the shared schema description built at class load; no realm is needed.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds column indexes for the LocalAutomationObject table in the given schema. The result is
     * what the static methods below take as their columnInfo argument.
     */
    public static LocalAutomationObjectColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new LocalAutomationObjectColumnInfo(schemaInfo);
    }

    /**
     * Creates or updates one object from a JSONObject. With update set, an existing row with the
     * same location_addr is bound and only the keys present in the JSON are written. Otherwise a
     * new row is created with that key. Keys missing from the JSON leave the row's current values
     * untouched.
     */
    public static LocalAutomationObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Collects the list fields the JSON supplies, so their construction-time defaults are
        // never written ahead of the JSON values.
        final List<String> excludeFields = new ArrayList<String>(10);
        com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(LocalAutomationObject.class);
            // The primary-key column index comes from the realm's own schema, so the lookup
            // matches that realm's column layout.
            long pkColumnIndex = ((LocalAutomationObjectColumnInfo) realm.getSchema().getColumnInfo(LocalAutomationObject.class)).location_addrIndex;
            long rowIndex = Table.NO_MATCH;
            // A JSON null key searches for the row whose key is null, since the key column is
            // nullable.
            if (json.isNull("location_addr")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("location_addr"));
            }
            // Only a match binds an existing row. With no match, obj stays null and creation below
            // takes over.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context holds the found row with acceptDefaultValue false just long
                    // enough for the proxy constructor to read it through
                    // realm$injectObjectContext.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(LocalAutomationObject.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy();
                } finally {
                    // Cleared in finally so a failing constructor cannot leave this row in the
                    // thread's context for the next object created.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row had the key. A new row must be created, and that
        // requires the primary key from the JSON.
        if (obj == null) {
            // Each list field present in the JSON is excluded from construction-time defaults,
            // because it is written from the JSON further down.
            if (json.has("cpuList")) {
                excludeFields.add("cpuList");
            }
            if (json.has("fixture")) {
                excludeFields.add("fixture");
            }
            if (json.has("group")) {
                excludeFields.add("group");
            }
            if (json.has("occSensors")) {
                excludeFields.add("occSensors");
            }
            if (json.has("fixtWhenOcc")) {
                excludeFields.add("fixtWhenOcc");
            }
            if (json.has("grpWhenOcc")) {
                excludeFields.add("grpWhenOcc");
            }
            if (json.has("fixtWhenUnocc")) {
                excludeFields.add("fixtWhenUnocc");
            }
            if (json.has("grpWhenUnocc")) {
                excludeFields.add("grpWhenUnocc");
            }
            if (json.has("fixtWhenDisabled")) {
                excludeFields.add("fixtWhenDisabled");
            }
            if (json.has("grpWhenDisabled")) {
                excludeFields.add("grpWhenDisabled");
            }
            // The key is required for creation. A JSON null still creates a row, with a null key.
            if (json.has("location_addr")) {
                if (json.isNull("location_addr")) {
                    // Creates the row with the given key, passing true for accepting defaults
                    // along with the exclude list. It fails if the key already exists, which the
                    // update branch avoids by binding to the existing row.
                    obj = (io.realm.com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy) realm.createObjectInternal(LocalAutomationObject.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy) realm.createObjectInternal(LocalAutomationObject.class, json.getString("location_addr"), true, excludeFields);
                }
            } else {
                // Without a key no row can be created, so the call fails before any field is
                // written.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'location_addr'.");
            }
        }

        // From here the same field-writing code runs for found and new rows. The primary key is
        // never written again, because its setter would throw on a managed object.
        final com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface objProxy = (com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) obj;
        // Nullable string: a JSON null stores a column null, and a missing key leaves the current
        // value.
        if (json.has("locationId")) {
            if (json.isNull("locationId")) {
                objProxy.realmSet$locationId(null);
            } else {
                objProxy.realmSet$locationId((String) json.getString("locationId"));
            }
        }
        // Required integer: a JSON null throws, even though the fields handled before it have
        // already been written to the row.
        if (json.has("addr")) {
            if (json.isNull("addr")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'addr' to null.");
            } else {
                // getInt accepts a JSON number or a numeric string: "12" becomes 12, and 12.9 is
                // truncated to 12.
                objProxy.realmSet$addr((int) json.getInt("addr"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        // ProxyUtils applies the JSON value under the cpuList key to the live list, and also
        // decides what a missing or null key does.
        ProxyUtils.setRealmListWithJsonObject(objProxy.realmGet$cpuList(),
                json, "cpuList");
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            } else {
                objProxy.realmSet$type((int) json.getInt("type"));
            }
        }
        if (json.has("enabled")) {
            if (json.isNull("enabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enabled' to null.");
            } else {
                objProxy.realmSet$enabled((boolean) json.getBoolean("enabled"));
            }
        }
        // Link list: a JSON null clears the column through the setter, an array replaces the
        // contents, and a missing key leaves the links unchanged.
        if (json.has("fixture")) {
            if (json.isNull("fixture")) {
                objProxy.realmSet$fixture(null);
            } else {
                // Existing links are removed before appending, so the result holds exactly the
                // array's elements, in order.
                objProxy.realmGet$fixture().clear();
                JSONArray array = json.getJSONArray("fixture");
                for (int i = 0; i < array.length(); i++) {
                    // Each element becomes a managed AutomationShadow through that proxy's JSON
                    // method, called with the same update flag, and is then appended to the live
                    // list.
                    com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fixture().add(item);
                }
            }
        }
        // group follows the same null, replace or leave-alone rule as fixture.
        if (json.has("group")) {
            if (json.isNull("group")) {
                objProxy.realmSet$group(null);
            } else {
                objProxy.realmGet$group().clear();
                JSONArray array = json.getJSONArray("group");
                for (int i = 0; i < array.length(); i++) {
                    // Each nested group item is created or updated with the same update flag
                    // before it is linked.
                    com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$group().add(item);
                }
            }
        }
        // occSensors goes through ProxyUtils the same way as cpuList, with Integer elements.
        ProxyUtils.setRealmListWithJsonObject(objProxy.realmGet$occSensors(), json, "occSensors");
        // fixtWhenOcc: null clears, an array is rebuilt element by element, and a missing key
        // keeps the current links.
        if (json.has("fixtWhenOcc")) {
            if (json.isNull("fixtWhenOcc")) {
                objProxy.realmSet$fixtWhenOcc(null);
            } else {
                objProxy.realmGet$fixtWhenOcc().clear();
                JSONArray array = json.getJSONArray("fixtWhenOcc");
                for (int i = 0; i < array.length(); i++) {
                    com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fixtWhenOcc().add(item);
                }
            }
        }
        // grpWhenOcc follows the same three-way rule.
        if (json.has("grpWhenOcc")) {
            if (json.isNull("grpWhenOcc")) {
                objProxy.realmSet$grpWhenOcc(null);
            } else {
                objProxy.realmGet$grpWhenOcc().clear();
                JSONArray array = json.getJSONArray("grpWhenOcc");
                for (int i = 0; i < array.length(); i++) {
                    com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$grpWhenOcc().add(item);
                }
            }
        }
        // fixtWhenUnocc follows the same three-way rule.
        if (json.has("fixtWhenUnocc")) {
            if (json.isNull("fixtWhenUnocc")) {
                objProxy.realmSet$fixtWhenUnocc(null);
            } else {
                objProxy.realmGet$fixtWhenUnocc().clear();
                JSONArray array = json.getJSONArray("fixtWhenUnocc");
                for (int i = 0; i < array.length(); i++) {
                    com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fixtWhenUnocc().add(item);
                }
            }
        }
        // grpWhenUnocc follows the same three-way rule.
        if (json.has("grpWhenUnocc")) {
            if (json.isNull("grpWhenUnocc")) {
                objProxy.realmSet$grpWhenUnocc(null);
            } else {
                objProxy.realmGet$grpWhenUnocc().clear();
                JSONArray array = json.getJSONArray("grpWhenUnocc");
                for (int i = 0; i < array.length(); i++) {
                    com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$grpWhenUnocc().add(item);
                }
            }
        }
        // fixtWhenDisabled follows the same three-way rule.
        if (json.has("fixtWhenDisabled")) {
            if (json.isNull("fixtWhenDisabled")) {
                objProxy.realmSet$fixtWhenDisabled(null);
            } else {
                objProxy.realmGet$fixtWhenDisabled().clear();
                JSONArray array = json.getJSONArray("fixtWhenDisabled");
                for (int i = 0; i < array.length(); i++) {
                    com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fixtWhenDisabled().add(item);
                }
            }
        }
        // grpWhenDisabled follows the same rule; it is the last link list read from the JSON.
        if (json.has("grpWhenDisabled")) {
            if (json.isNull("grpWhenDisabled")) {
                objProxy.realmSet$grpWhenDisabled(null);
            } else {
                objProxy.realmGet$grpWhenDisabled().clear();
                JSONArray array = json.getJSONArray("grpWhenDisabled");
                for (int i = 0; i < array.length(); i++) {
                    com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$grpWhenDisabled().add(item);
                }
            }
        }
        // The remaining integers and the boolean are required. A null for any of them throws after
        // everything before it has been written.
        if (json.has("lightSensor")) {
            if (json.isNull("lightSensor")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lightSensor' to null.");
            } else {
                objProxy.realmSet$lightSensor((int) json.getInt("lightSensor"));
            }
        }
        if (json.has("daylightGroup")) {
            if (json.isNull("daylightGroup")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'daylightGroup' to null.");
            } else {
                objProxy.realmSet$daylightGroup((int) json.getInt("daylightGroup"));
            }
        }
        if (json.has("minTargetLevel")) {
            if (json.isNull("minTargetLevel")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'minTargetLevel' to null.");
            } else {
                objProxy.realmSet$minTargetLevel((int) json.getInt("minTargetLevel"));
            }
        }
        // maxTargetLevel is read without comparing it to minTargetLevel; both are stored as given.
        if (json.has("maxTargetLevel")) {
            if (json.isNull("maxTargetLevel")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'maxTargetLevel' to null.");
            } else {
                objProxy.realmSet$maxTargetLevel((int) json.getInt("maxTargetLevel"));
            }
        }
        // getBoolean accepts JSON true and false and also the strings "true" and "false".
        if (json.has("isFavorite")) {
            if (json.isNull("isFavorite")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFavorite' to null.");
            } else {
                objProxy.realmSet$isFavorite((boolean) json.getBoolean("isFavorite"));
            }
        }
        // bgName is nullable, so a null is stored rather than rejected.
        if (json.has("bgName")) {
            if (json.isNull("bgName")) {
                objProxy.realmSet$bgName(null);
            } else {
                objProxy.realmSet$bgName((String) json.getString("bgName"));
            }
        }
        // Returns the proxy bound to the created or updated row.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a new unmanaged LocalAutomationObject, then copies
     * it into the realm in a single step at the end. Unlike the JSONObject variant it has no
     * update mode. A stream without location_addr fails only after the whole object has been
     * consumed.
     */
    public static LocalAutomationObject createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain model instance, not a proxy. The setters below fill its fields, and nothing
        // reaches the realm until copyToRealm.
        final LocalAutomationObject obj = new LocalAutomationObject();
        final com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface objProxy = (com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) obj;
        // The reader must be positioned at the start of an object. Fields may arrive in any order,
        // since each name is matched separately.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("location_addr")) {
                // peek decides between reading a string and consuming a JSON null. The null is
                // skipped so the reader moves past it.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$location_addr((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$location_addr(null);
                }
                // Set whether the key was a string or a null, because a null key is allowed.
                jsonHasPrimaryKey = true;
            } else if (name.equals("locationId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$locationId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$locationId(null);
                }
            } else if (name.equals("addr")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$addr((int) reader.nextInt());
                } else {
                    // The null token is consumed before throwing, so the reader is already past
                    // the value if the caller catches the exception.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'addr' to null.");
                }
            } else if (name.equals("name")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$name((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                }
            } else if (name.equals("cpuList")) {
                // ProxyUtils reads the array, or a null, into a RealmList that replaces the
                // field's value.
                objProxy.realmSet$cpuList(ProxyUtils.createRealmListWithJsonStream(java.lang.String.class, reader));
            } else if (name.equals("type")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$type((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
                }
            } else if (name.equals("enabled")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$enabled((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enabled' to null.");
                }
            } else if (name.equals("fixture")) {
                // A JSON null is consumed and stored as a null list.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fixture(null);
                } else {
                    // A fresh empty list is set first so the getter in the loop returns it for
                    // appending.
                    objProxy.realmSet$fixture(new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
                    // The elements are read in order, each one a nested object, until the array
                    // closes.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each element goes to the AutomationShadow proxy's stream method, which
                        // reads that object from the same reader and returns the model to append.
                        com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fixture().add(item);
                    }
                    // Closes the array so the next field name can be read.
                    reader.endArray();
                }
            } else if (name.equals("group")) {
                // group: same null-or-array handling as fixture.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$group(null);
                } else {
                    objProxy.realmSet$group(new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$group().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("occSensors")) {
                // occSensors is read through ProxyUtils as a list of Integer.
                objProxy.realmSet$occSensors(ProxyUtils.createRealmListWithJsonStream(java.lang.Integer.class, reader));
            } else if (name.equals("fixtWhenOcc")) {
                // fixtWhenOcc: a null, or an array of nested objects read in order.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fixtWhenOcc(null);
                } else {
                    objProxy.realmSet$fixtWhenOcc(new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fixtWhenOcc().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("grpWhenOcc")) {
                // grpWhenOcc: same handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$grpWhenOcc(null);
                } else {
                    objProxy.realmSet$grpWhenOcc(new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$grpWhenOcc().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("fixtWhenUnocc")) {
                // fixtWhenUnocc: same handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fixtWhenUnocc(null);
                } else {
                    objProxy.realmSet$fixtWhenUnocc(new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fixtWhenUnocc().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("grpWhenUnocc")) {
                // grpWhenUnocc: same handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$grpWhenUnocc(null);
                } else {
                    objProxy.realmSet$grpWhenUnocc(new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$grpWhenUnocc().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("fixtWhenDisabled")) {
                // fixtWhenDisabled: same handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fixtWhenDisabled(null);
                } else {
                    objProxy.realmSet$fixtWhenDisabled(new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fixtWhenDisabled().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("grpWhenDisabled")) {
                // grpWhenDisabled: same handling; the last link list in the stream reader.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$grpWhenDisabled(null);
                } else {
                    objProxy.realmSet$grpWhenDisabled(new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$grpWhenDisabled().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("lightSensor")) {
                // lightSensor is required: a number is read, while a null is consumed and
                // rejected.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$lightSensor((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lightSensor' to null.");
                }
            } else if (name.equals("daylightGroup")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$daylightGroup((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'daylightGroup' to null.");
                }
            } else if (name.equals("minTargetLevel")) {
                // minTargetLevel is read with nextInt, which fails if the value is not an integer
                // that fits in an int.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$minTargetLevel((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'minTargetLevel' to null.");
                }
            } else if (name.equals("maxTargetLevel")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$maxTargetLevel((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'maxTargetLevel' to null.");
                }
            } else if (name.equals("isFavorite")) {
                // isFavorite is required, and nextBoolean reads true or false.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isFavorite((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isFavorite' to null.");
                }
            } else if (name.equals("bgName")) {
                // bgName is nullable; a null is consumed and stored as null.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$bgName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$bgName(null);
                }
            } else {
                // Unknown names have their values skipped, so extra keys in the stream do not stop
                // the read.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so the caller's reader sits right after this object.
        reader.endObject();
        // Checked only after the loop, because the key may appear anywhere among the fields.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'location_addr'.");
        }
        // Writes the unmanaged object and its lists into the realm and returns the managed copy.
        return realm.copyToRealm(obj);
    }

    /**
     * Creates a proxy bound to an existing row. The thread-local context is filled, the
     * constructor reads it through realm$injectObjectContext, and the context is cleared so the
     * next object starts clean.
     */
    private static com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // With acceptDefaultValue false, any setter calls made during construction are dropped, so
        // the empty exclude list has no effect here.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(LocalAutomationObject.class), false, Collections.<String>emptyList());
        io.realm.com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy obj = new io.realm.com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed object for object. That is the object itself if it already belongs to this
     * realm, the cached result if it was already handled in this operation, an existing row
     * refreshed from object when update is set and the key matches, or a new copy otherwise.
     */
    public static LocalAutomationObject copyOrUpdate(Realm realm, LocalAutomationObjectColumnInfo columnInfo, LocalAutomationObject object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only proxies can already belong to a realm; plain model instances go straight to the
        // cache check.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = ((RealmObjectProxy)cachedRealmObject).realmGet$proxyState().getRealm$realm();
                // Thread ids are compared first: an object from another thread's realm instance is
                // rejected, whatever its path.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file path means the same realm, so the object is already managed here
                // and is returned as is.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to results within one copy operation. An object reached
        // twice, for example through two lists, yields one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LocalAutomationObject) cachedRealmObject;
        } else {
            io.realm.com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy realmObject = null;
            // Even with update set, the code can still fall back to a plain copy if no row has the
            // same key.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(LocalAutomationObject.class);
                long pkColumnIndex = columnInfo.location_addrIndex;
                String value = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$location_addr();
                long rowIndex = Table.NO_MATCH;
                // A null key searches for the row whose key is null.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // No existing row, so the copy branch creates one.
                    canUpdate = false;
                } else {
                    try {
                        // Binds a proxy to the found row through the thread-local context, using
                        // the columnInfo passed in.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy();
                        // Cached before update runs, so a nested object that links back to this
                        // one finds it in the cache instead of recursing forever.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }

            // Chooses between refreshing the found row and building a new one. copy receives the
            // original update flag so nested objects are also updated where their keys match.
            return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row holding all of newObject's plain fields, caches it, then fills the eight
     * link lists through the new proxy's getters.
     */
    public static LocalAutomationObject copy(Realm realm, LocalAutomationObjectColumnInfo columnInfo, LocalAutomationObject newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A second visit within the same operation returns the result of the first.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LocalAutomationObject) cachedRealmObject;
        } else {
            com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface realmSource = (com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) newObject;

            Table table = realm.getTable(LocalAutomationObject.class);
            // The builder collects values by column index and creates the row, primary key
            // included, in one call.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

            // Add all plain fields (not linked fields)
            builder.addString(columnInfo.location_addrIndex, realmSource.realmGet$location_addr());
            // Plain and value-list fields are all added before the row exists. Link lists are not,
            // because their targets may need this row to exist first.
            builder.addString(columnInfo.locationIdIndex, realmSource.realmGet$locationId());
            builder.addInteger(columnInfo.addrIndex, realmSource.realmGet$addr());
            builder.addString(columnInfo.nameIndex, realmSource.realmGet$name());
            builder.addStringList(columnInfo.cpuListIndex, realmSource.realmGet$cpuList());
            builder.addInteger(columnInfo.typeIndex, realmSource.realmGet$type());
            builder.addBoolean(columnInfo.enabledIndex, realmSource.realmGet$enabled());
            builder.addIntegerList(columnInfo.occSensorsIndex, realmSource.realmGet$occSensors());
            builder.addInteger(columnInfo.lightSensorIndex, realmSource.realmGet$lightSensor());
            builder.addInteger(columnInfo.daylightGroupIndex, realmSource.realmGet$daylightGroup());
            builder.addInteger(columnInfo.minTargetLevelIndex, realmSource.realmGet$minTargetLevel());
            builder.addInteger(columnInfo.maxTargetLevelIndex, realmSource.realmGet$maxTargetLevel());
            builder.addBoolean(columnInfo.isFavoriteIndex, realmSource.realmGet$isFavorite());
            builder.addString(columnInfo.bgNameIndex, realmSource.realmGet$bgName());

            // Create the underlying object and cache it before setting any object/objectlist references
            // This will allow us to break any circular dependencies by using the object cache.
            Row row = builder.createNewObject();
            // Wraps the row just created by the builder in a proxy, so the link lists can be
            // filled through its getters.
            io.realm.com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy realmObjectCopy = newProxyInstance(realm, row);
            // Caching the proxy here lets a cycle that leads back to newObject resolve to this
            // row.
            cache.put(newObject, realmObjectCopy);

            // Finally add all fields that reference other Realm Objects, either directly or through a list
            {
                // If the source list is present it is copied element by element into the new row's
                // list. A null source leaves the new list as created.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtureList = realmSource.realmGet$fixture();
                if (fixtureList != null) {
                    RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtureRealmList = realmObjectCopy.realmGet$fixture();
                    // Clears the live list before appending.
                    fixtureRealmList.clear();
                    for (int i = 0; i < fixtureList.size(); i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow fixtureItem = fixtureList.get(i);
                        // Elements already handled in this operation are reused from the cache.
                        com.zentetec.light.common.realmObject.AutomationShadow cachefixture = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(fixtureItem);
                        if (cachefixture != null) {
                            fixtureRealmList.add(cachefixture);
                        } else {
                            // Otherwise the element is copied or updated through the
                            // AutomationShadow proxy with the same update flag, cache and flags,
                            // and the result is appended.
                            fixtureRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), fixtureItem, update, cache, flags));
                        }
                    }
                }
            }

            {
                // group: the same cache-or-copy process, element by element.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> groupList = realmSource.realmGet$group();
                if (groupList != null) {
                    RealmList<com.zentetec.light.common.realmObject.AutomationShadow> groupRealmList = realmObjectCopy.realmGet$group();
                    groupRealmList.clear();
                    for (int i = 0; i < groupList.size(); i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow groupItem = groupList.get(i);
                        com.zentetec.light.common.realmObject.AutomationShadow cachegroup = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(groupItem);
                        if (cachegroup != null) {
                            groupRealmList.add(cachegroup);
                        } else {
                            groupRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), groupItem, update, cache, flags));
                        }
                    }
                }
            }

            {
                // fixtWhenOcc: the same cache-or-copy process.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenOccList = realmSource.realmGet$fixtWhenOcc();
                if (fixtWhenOccList != null) {
                    RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenOccRealmList = realmObjectCopy.realmGet$fixtWhenOcc();
                    fixtWhenOccRealmList.clear();
                    for (int i = 0; i < fixtWhenOccList.size(); i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow fixtWhenOccItem = fixtWhenOccList.get(i);
                        com.zentetec.light.common.realmObject.AutomationShadow cachefixtWhenOcc = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(fixtWhenOccItem);
                        if (cachefixtWhenOcc != null) {
                            fixtWhenOccRealmList.add(cachefixtWhenOcc);
                        } else {
                            fixtWhenOccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), fixtWhenOccItem, update, cache, flags));
                        }
                    }
                }
            }

            {
                // grpWhenOcc: the same cache-or-copy process.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenOccList = realmSource.realmGet$grpWhenOcc();
                if (grpWhenOccList != null) {
                    RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenOccRealmList = realmObjectCopy.realmGet$grpWhenOcc();
                    grpWhenOccRealmList.clear();
                    for (int i = 0; i < grpWhenOccList.size(); i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow grpWhenOccItem = grpWhenOccList.get(i);
                        com.zentetec.light.common.realmObject.AutomationShadow cachegrpWhenOcc = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(grpWhenOccItem);
                        if (cachegrpWhenOcc != null) {
                            grpWhenOccRealmList.add(cachegrpWhenOcc);
                        } else {
                            grpWhenOccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), grpWhenOccItem, update, cache, flags));
                        }
                    }
                }
            }

            {
                // fixtWhenUnocc: the same cache-or-copy process.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenUnoccList = realmSource.realmGet$fixtWhenUnocc();
                if (fixtWhenUnoccList != null) {
                    RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenUnoccRealmList = realmObjectCopy.realmGet$fixtWhenUnocc();
                    fixtWhenUnoccRealmList.clear();
                    for (int i = 0; i < fixtWhenUnoccList.size(); i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow fixtWhenUnoccItem = fixtWhenUnoccList.get(i);
                        com.zentetec.light.common.realmObject.AutomationShadow cachefixtWhenUnocc = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(fixtWhenUnoccItem);
                        if (cachefixtWhenUnocc != null) {
                            fixtWhenUnoccRealmList.add(cachefixtWhenUnocc);
                        } else {
                            fixtWhenUnoccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), fixtWhenUnoccItem, update, cache, flags));
                        }
                    }
                }
            }

            {
                // grpWhenUnocc: the same cache-or-copy process.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenUnoccList = realmSource.realmGet$grpWhenUnocc();
                if (grpWhenUnoccList != null) {
                    RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenUnoccRealmList = realmObjectCopy.realmGet$grpWhenUnocc();
                    grpWhenUnoccRealmList.clear();
                    for (int i = 0; i < grpWhenUnoccList.size(); i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow grpWhenUnoccItem = grpWhenUnoccList.get(i);
                        com.zentetec.light.common.realmObject.AutomationShadow cachegrpWhenUnocc = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(grpWhenUnoccItem);
                        if (cachegrpWhenUnocc != null) {
                            grpWhenUnoccRealmList.add(cachegrpWhenUnocc);
                        } else {
                            grpWhenUnoccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), grpWhenUnoccItem, update, cache, flags));
                        }
                    }
                }
            }

            {
                // fixtWhenDisabled: the same cache-or-copy process.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenDisabledList = realmSource.realmGet$fixtWhenDisabled();
                if (fixtWhenDisabledList != null) {
                    RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenDisabledRealmList = realmObjectCopy.realmGet$fixtWhenDisabled();
                    fixtWhenDisabledRealmList.clear();
                    for (int i = 0; i < fixtWhenDisabledList.size(); i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow fixtWhenDisabledItem = fixtWhenDisabledList.get(i);
                        com.zentetec.light.common.realmObject.AutomationShadow cachefixtWhenDisabled = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(fixtWhenDisabledItem);
                        if (cachefixtWhenDisabled != null) {
                            fixtWhenDisabledRealmList.add(cachefixtWhenDisabled);
                        } else {
                            fixtWhenDisabledRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), fixtWhenDisabledItem, update, cache, flags));
                        }
                    }
                }
            }

            {
                // grpWhenDisabled: the same cache-or-copy process, for the last list.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenDisabledList = realmSource.realmGet$grpWhenDisabled();
                if (grpWhenDisabledList != null) {
                    RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenDisabledRealmList = realmObjectCopy.realmGet$grpWhenDisabled();
                    grpWhenDisabledRealmList.clear();
                    for (int i = 0; i < grpWhenDisabledList.size(); i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow grpWhenDisabledItem = grpWhenDisabledList.get(i);
                        com.zentetec.light.common.realmObject.AutomationShadow cachegrpWhenDisabled = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(grpWhenDisabledItem);
                        if (cachegrpWhenDisabled != null) {
                            grpWhenDisabledRealmList.add(cachegrpWhenDisabled);
                        } else {
                            grpWhenDisabledRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), grpWhenDisabledItem, update, cache, flags));
                        }
                    }
                }
            }

            // Returns the new proxy, which is also the cache entry for newObject, so later
            // references in the same operation link to this row.
            return realmObjectCopy;
        }
    }

    /**
     * Writes one object as a new row using static table calls, without creating proxies, and
     * returns the new row index. It throws if a row with the same key already exists. The cache
     * records each object inserted, so nested links reuse rows.
     */
    public static long insert(Realm realm, LocalAutomationObject object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm with this path is not inserted again; its own row
        // index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(LocalAutomationObject.class);
        // The native table pointer is handed to the static native setters below.
        long tableNativePtr = table.getNativePtr();
        LocalAutomationObjectColumnInfo columnInfo = (LocalAutomationObjectColumnInfo) realm.getSchema().getColumnInfo(LocalAutomationObject.class);
        long pkColumnIndex = columnInfo.location_addrIndex;
        long rowIndex = Table.NO_MATCH;
        // The key is read from the object whether it is managed elsewhere or unmanaged.
        String primaryKeyValue = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$location_addr();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A missing key creates the row with the key already set.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // A key already present is a duplicate, so the insert fails here before any other
            // field is written.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the lists are written, so a nested object that links back to this one
        // reuses this row.
        cache.put(object, rowIndex);
        String realmGet$locationId = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$locationId();
        // A null string is skipped because the row was just created, so the column keeps its
        // initial value.
        if (realmGet$locationId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationIdIndex, rowIndex, realmGet$locationId, false);
        }
        // The trailing false marks these as normal writes rather than defaults.
        Table.nativeSetLong(tableNativePtr, columnInfo.addrIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$addr(), false);
        String realmGet$name = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        RealmList<String> cpuListList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$cpuList();
        // A null list leaves the new row's list empty. Otherwise each element is appended, nulls
        // included.
        if (cpuListList != null) {
            OsList cpuListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.cpuListIndex);
            for (java.lang.String cpuListItem : cpuListList) {
                if (cpuListItem == null) {
                    cpuListOsList.addNull();
                } else {
                    cpuListOsList.addString(cpuListItem);
                }
            }
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$type(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$enabled(), false);

        // Each AutomationShadow is looked up in the cache by identity and inserted through its
        // proxy only if it is absent. The row index it returns is appended as a link.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtureList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixture();
        if (fixtureList != null) {
            OsList fixtureOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtureIndex);
            for (com.zentetec.light.common.realmObject.AutomationShadow fixtureItem : fixtureList) {
                Long cacheItemIndexfixture = cache.get(fixtureItem);
                if (cacheItemIndexfixture == null) {
                    cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtureItem, cache);
                }
                fixtureOsList.addRow(cacheItemIndexfixture);
            }
        }

        // group: the same cache-or-insert step for each element.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> groupList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$group();
        if (groupList != null) {
            OsList groupOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.groupIndex);
            for (com.zentetec.light.common.realmObject.AutomationShadow groupItem : groupList) {
                Long cacheItemIndexgroup = cache.get(groupItem);
                if (cacheItemIndexgroup == null) {
                    cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, groupItem, cache);
                }
                groupOsList.addRow(cacheItemIndexgroup);
            }
        }

        // occSensors elements are appended as longs, and nulls as nulls.
        RealmList<Integer> occSensorsList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$occSensors();
        if (occSensorsList != null) {
            OsList occSensorsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.occSensorsIndex);
            for (Integer occSensorsItem : occSensorsList) {
                if (occSensorsItem == null) {
                    occSensorsOsList.addNull();
                } else {
                    occSensorsOsList.addLong(occSensorsItem.longValue());
                }
            }
        }

        // fixtWhenOcc: the same cache-or-insert step for each element.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenOccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenOcc();
        if (fixtWhenOccList != null) {
            OsList fixtWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenOccIndex);
            for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenOccItem : fixtWhenOccList) {
                Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                if (cacheItemIndexfixtWhenOcc == null) {
                    cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenOccItem, cache);
                }
                fixtWhenOccOsList.addRow(cacheItemIndexfixtWhenOcc);
            }
        }

        // grpWhenOcc: the same cache-or-insert step.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenOccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenOcc();
        if (grpWhenOccList != null) {
            OsList grpWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenOccIndex);
            for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenOccItem : grpWhenOccList) {
                Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                if (cacheItemIndexgrpWhenOcc == null) {
                    cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenOccItem, cache);
                }
                grpWhenOccOsList.addRow(cacheItemIndexgrpWhenOcc);
            }
        }

        // fixtWhenUnocc: the same cache-or-insert step.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenUnoccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenUnocc();
        if (fixtWhenUnoccList != null) {
            OsList fixtWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenUnoccIndex);
            for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenUnoccItem : fixtWhenUnoccList) {
                Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                if (cacheItemIndexfixtWhenUnocc == null) {
                    cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenUnoccItem, cache);
                }
                fixtWhenUnoccOsList.addRow(cacheItemIndexfixtWhenUnocc);
            }
        }

        // grpWhenUnocc: the same cache-or-insert step.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenUnoccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenUnocc();
        if (grpWhenUnoccList != null) {
            OsList grpWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenUnoccIndex);
            for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenUnoccItem : grpWhenUnoccList) {
                Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                if (cacheItemIndexgrpWhenUnocc == null) {
                    cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenUnoccItem, cache);
                }
                grpWhenUnoccOsList.addRow(cacheItemIndexgrpWhenUnocc);
            }
        }

        // fixtWhenDisabled: the same cache-or-insert step.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenDisabledList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenDisabled();
        if (fixtWhenDisabledList != null) {
            OsList fixtWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenDisabledIndex);
            for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenDisabledItem : fixtWhenDisabledList) {
                Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                if (cacheItemIndexfixtWhenDisabled == null) {
                    cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenDisabledItem, cache);
                }
                fixtWhenDisabledOsList.addRow(cacheItemIndexfixtWhenDisabled);
            }
        }

        // grpWhenDisabled: the same cache-or-insert step.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenDisabledList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenDisabled();
        if (grpWhenDisabledList != null) {
            OsList grpWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenDisabledIndex);
            for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenDisabledItem : grpWhenDisabledList) {
                Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                if (cacheItemIndexgrpWhenDisabled == null) {
                    cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenDisabledItem, cache);
                }
                grpWhenDisabledOsList.addRow(cacheItemIndexgrpWhenDisabled);
            }
        }

        // The remaining primitives are written after the lists. They are separate columns, so the
        // order does not matter.
        Table.nativeSetLong(tableNativePtr, columnInfo.lightSensorIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$lightSensor(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.daylightGroupIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$daylightGroup(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.minTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$minTargetLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.maxTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$maxTargetLevel(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$isFavorite(), false);
        // A null bgName is skipped for the same reason as locationId and name.
        String realmGet$bgName = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$bgName();
        if (realmGet$bgName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
        }
        // Returns the index of the new row, which the caller can store as a link.
        return rowIndex;
    }

    /**
     * Batch form of insert: each object from the iterator is written under the same rules. Objects
     * already in the cache are skipped, so repeating an object in the iterator yields one row
     * rather than a duplicate-key failure.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(LocalAutomationObject.class);
        long tableNativePtr = table.getNativePtr();
        LocalAutomationObjectColumnInfo columnInfo = (LocalAutomationObjectColumnInfo) realm.getSchema().getColumnInfo(LocalAutomationObject.class);
        long pkColumnIndex = columnInfo.location_addrIndex;
        LocalAutomationObject object = null;
        while (objects.hasNext()) {
            object = (LocalAutomationObject) objects.next();
            // Skips objects already written during this batch, whether directly or as a nested
            // link of an earlier object.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object of this realm is only recorded with its row index, not
                    // written.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // From here each object goes through the same key lookup and field writes as the
                // single-object insert.
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$location_addr();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // A key already in the table fails the batch at this object; objects before it
                    // have already been written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the lists, so a later object or nested link that points here
                // reuses this row.
                cache.put(object, rowIndex);
                String realmGet$locationId = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$locationId();
                if (realmGet$locationId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locationIdIndex, rowIndex, realmGet$locationId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.addrIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$addr(), false);
                String realmGet$name = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                // cpuList elements are appended as strings or nulls.
                RealmList<String> cpuListList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$cpuList();
                if (cpuListList != null) {
                    OsList cpuListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.cpuListIndex);
                    for (java.lang.String cpuListItem : cpuListList) {
                        if (cpuListItem == null) {
                            cpuListOsList.addNull();
                        } else {
                            cpuListOsList.addString(cpuListItem);
                        }
                    }
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$type(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$enabled(), false);

                // fixture: cached rows are reused, and uncached elements are inserted through the
                // AutomationShadow proxy.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtureList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixture();
                if (fixtureList != null) {
                    OsList fixtureOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtureIndex);
                    for (com.zentetec.light.common.realmObject.AutomationShadow fixtureItem : fixtureList) {
                        Long cacheItemIndexfixture = cache.get(fixtureItem);
                        if (cacheItemIndexfixture == null) {
                            cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtureItem, cache);
                        }
                        fixtureOsList.addRow(cacheItemIndexfixture);
                    }
                }

                // group: same cache-or-insert step.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> groupList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$group();
                if (groupList != null) {
                    OsList groupOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.groupIndex);
                    for (com.zentetec.light.common.realmObject.AutomationShadow groupItem : groupList) {
                        Long cacheItemIndexgroup = cache.get(groupItem);
                        if (cacheItemIndexgroup == null) {
                            cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, groupItem, cache);
                        }
                        groupOsList.addRow(cacheItemIndexgroup);
                    }
                }

                // occSensors values are stored as longs or nulls.
                RealmList<Integer> occSensorsList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$occSensors();
                if (occSensorsList != null) {
                    OsList occSensorsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.occSensorsIndex);
                    for (Integer occSensorsItem : occSensorsList) {
                        if (occSensorsItem == null) {
                            occSensorsOsList.addNull();
                        } else {
                            occSensorsOsList.addLong(occSensorsItem.longValue());
                        }
                    }
                }

                // fixtWhenOcc: same cache-or-insert step.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenOccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenOcc();
                if (fixtWhenOccList != null) {
                    OsList fixtWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenOccIndex);
                    for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenOccItem : fixtWhenOccList) {
                        Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                        if (cacheItemIndexfixtWhenOcc == null) {
                            cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenOccItem, cache);
                        }
                        fixtWhenOccOsList.addRow(cacheItemIndexfixtWhenOcc);
                    }
                }

                // grpWhenOcc: same cache-or-insert step.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenOccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenOcc();
                if (grpWhenOccList != null) {
                    OsList grpWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenOccIndex);
                    for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenOccItem : grpWhenOccList) {
                        Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                        if (cacheItemIndexgrpWhenOcc == null) {
                            cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenOccItem, cache);
                        }
                        grpWhenOccOsList.addRow(cacheItemIndexgrpWhenOcc);
                    }
                }

                // fixtWhenUnocc: same cache-or-insert step.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenUnoccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenUnocc();
                if (fixtWhenUnoccList != null) {
                    OsList fixtWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenUnoccIndex);
                    for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenUnoccItem : fixtWhenUnoccList) {
                        Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                        if (cacheItemIndexfixtWhenUnocc == null) {
                            cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenUnoccItem, cache);
                        }
                        fixtWhenUnoccOsList.addRow(cacheItemIndexfixtWhenUnocc);
                    }
                }

                // grpWhenUnocc: same cache-or-insert step.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenUnoccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenUnocc();
                if (grpWhenUnoccList != null) {
                    OsList grpWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenUnoccIndex);
                    for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenUnoccItem : grpWhenUnoccList) {
                        Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                        if (cacheItemIndexgrpWhenUnocc == null) {
                            cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenUnoccItem, cache);
                        }
                        grpWhenUnoccOsList.addRow(cacheItemIndexgrpWhenUnocc);
                    }
                }

                // fixtWhenDisabled: same cache-or-insert step.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenDisabledList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenDisabled();
                if (fixtWhenDisabledList != null) {
                    OsList fixtWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenDisabledIndex);
                    for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenDisabledItem : fixtWhenDisabledList) {
                        Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                        if (cacheItemIndexfixtWhenDisabled == null) {
                            cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenDisabledItem, cache);
                        }
                        fixtWhenDisabledOsList.addRow(cacheItemIndexfixtWhenDisabled);
                    }
                }

                // grpWhenDisabled: same cache-or-insert step.
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenDisabledList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenDisabled();
                if (grpWhenDisabledList != null) {
                    OsList grpWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenDisabledIndex);
                    for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenDisabledItem : grpWhenDisabledList) {
                        Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                        if (cacheItemIndexgrpWhenDisabled == null) {
                            cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenDisabledItem, cache);
                        }
                        grpWhenDisabledOsList.addRow(cacheItemIndexgrpWhenDisabled);
                    }
                }

                // The last primitive fields for this object; a null bgName is skipped below.
                Table.nativeSetLong(tableNativePtr, columnInfo.lightSensorIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$lightSensor(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.daylightGroupIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$daylightGroup(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.minTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$minTargetLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.maxTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$maxTargetLevel(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$isFavorite(), false);
                String realmGet$bgName = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$bgName();
                if (realmGet$bgName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
                }
            }
        }
    }

    /**
     * Writes one object into the row with its primary key, creating that row if it is missing and
     * otherwise overwriting every field, then returns the row index. Unlike insert, nulls and
     * empty lists replace the old values.
     */
    public static long insertOrUpdate(Realm realm, LocalAutomationObject object, Map<RealmModel, Long> cache) {
        // An object already managed by this realm is left alone and its row index returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(LocalAutomationObject.class);
        long tableNativePtr = table.getNativePtr();
        LocalAutomationObjectColumnInfo columnInfo = (LocalAutomationObjectColumnInfo) realm.getSchema().getColumnInfo(LocalAutomationObject.class);
        long pkColumnIndex = columnInfo.location_addrIndex;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$location_addr();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // An existing key is not an error here; the found row is reused and overwritten.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before the lists, so nested objects that link back here reuse this row.
        cache.put(object, rowIndex);
        String realmGet$locationId = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$locationId();
        if (realmGet$locationId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationIdIndex, rowIndex, realmGet$locationId, false);
        } else {
            // The row may hold an earlier value, so a null explicitly clears it instead of being
            // skipped.
            Table.nativeSetNull(tableNativePtr, columnInfo.locationIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.addrIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$addr(), false);
        String realmGet$name = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            // Same explicit null as locationId, so a stale name does not survive the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        // The existing value list is emptied first. A null source leaves it empty, and otherwise
        // it ends up holding exactly the source elements.
        OsList cpuListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.cpuListIndex);
        cpuListOsList.removeAll();
        RealmList<java.lang.String> cpuListList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$cpuList();
        if (cpuListList != null) {
            for (java.lang.String cpuListItem : cpuListList) {
                if (cpuListItem == null) {
                    cpuListOsList.addNull();
                } else {
                    cpuListOsList.addString(cpuListItem);
                }
            }
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$type(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$enabled(), false);
        // Opens the existing link list so its current size can be compared with the source list.
        OsList fixtureOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtureIndex);
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtureList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixture();
        if (fixtureList != null && fixtureList.size() == fixtureOsList.size()) {
            // Sizes match, so each position is set in place. For example, two current links and a
            // two-element source replace slots 0 and 1 without a clear.
            int objects = fixtureList.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow fixtureItem = fixtureList.get(i);
                Long cacheItemIndexfixture = cache.get(fixtureItem);
                if (cacheItemIndexfixture == null) {
                    // An element not yet seen in this operation is inserted or updated through the
                    // AutomationShadow proxy, which returns its row index.
                    cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtureItem, cache);
                }
                fixtureOsList.setRow(i, cacheItemIndexfixture);
            }
        } else {
            // Sizes differ, or the source is null: every link is removed, then the source
            // elements, if any, are appended.
            fixtureOsList.removeAll();
            if (fixtureList != null) {
                for (com.zentetec.light.common.realmObject.AutomationShadow fixtureItem : fixtureList) {
                    Long cacheItemIndexfixture = cache.get(fixtureItem);
                    if (cacheItemIndexfixture == null) {
                        cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtureItem, cache);
                    }
                    fixtureOsList.addRow(cacheItemIndexfixture);
                }
            }
        }

        // group: the same in-place or clear-and-append choice, with elements resolved through the
        // cache or the AutomationShadow proxy.
        OsList groupOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.groupIndex);
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> groupList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$group();
        if (groupList != null && groupList.size() == groupOsList.size()) {
            int objects = groupList.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow groupItem = groupList.get(i);
                Long cacheItemIndexgroup = cache.get(groupItem);
                if (cacheItemIndexgroup == null) {
                    cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, groupItem, cache);
                }
                groupOsList.setRow(i, cacheItemIndexgroup);
            }
        } else {
            groupOsList.removeAll();
            if (groupList != null) {
                for (com.zentetec.light.common.realmObject.AutomationShadow groupItem : groupList) {
                    Long cacheItemIndexgroup = cache.get(groupItem);
                    if (cacheItemIndexgroup == null) {
                        cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, groupItem, cache);
                    }
                    groupOsList.addRow(cacheItemIndexgroup);
                }
            }
        }

        // occSensors is cleared, then refilled from the source, nulls included.
        OsList occSensorsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.occSensorsIndex);
        occSensorsOsList.removeAll();
        RealmList<java.lang.Integer> occSensorsList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$occSensors();
        if (occSensorsList != null) {
            for (java.lang.Integer occSensorsItem : occSensorsList) {
                if (occSensorsItem == null) {
                    occSensorsOsList.addNull();
                } else {
                    occSensorsOsList.addLong(occSensorsItem.longValue());
                }
            }
        }
        // fixtWhenOcc: the same size comparison decides between setRow and a rebuild.
        OsList fixtWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenOccIndex);
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenOccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenOcc();
        if (fixtWhenOccList != null && fixtWhenOccList.size() == fixtWhenOccOsList.size()) {
            int objects = fixtWhenOccList.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow fixtWhenOccItem = fixtWhenOccList.get(i);
                Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                if (cacheItemIndexfixtWhenOcc == null) {
                    cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenOccItem, cache);
                }
                fixtWhenOccOsList.setRow(i, cacheItemIndexfixtWhenOcc);
            }
        } else {
            fixtWhenOccOsList.removeAll();
            if (fixtWhenOccList != null) {
                for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenOccItem : fixtWhenOccList) {
                    Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                    if (cacheItemIndexfixtWhenOcc == null) {
                        cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenOccItem, cache);
                    }
                    fixtWhenOccOsList.addRow(cacheItemIndexfixtWhenOcc);
                }
            }
        }

        // grpWhenOcc: the same size-based choice.
        OsList grpWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenOccIndex);
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenOccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenOcc();
        if (grpWhenOccList != null && grpWhenOccList.size() == grpWhenOccOsList.size()) {
            int objects = grpWhenOccList.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow grpWhenOccItem = grpWhenOccList.get(i);
                Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                if (cacheItemIndexgrpWhenOcc == null) {
                    cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenOccItem, cache);
                }
                grpWhenOccOsList.setRow(i, cacheItemIndexgrpWhenOcc);
            }
        } else {
            grpWhenOccOsList.removeAll();
            if (grpWhenOccList != null) {
                for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenOccItem : grpWhenOccList) {
                    Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                    if (cacheItemIndexgrpWhenOcc == null) {
                        cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenOccItem, cache);
                    }
                    grpWhenOccOsList.addRow(cacheItemIndexgrpWhenOcc);
                }
            }
        }

        // fixtWhenUnocc: the same size-based choice.
        OsList fixtWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenUnoccIndex);
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenUnoccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenUnocc();
        if (fixtWhenUnoccList != null && fixtWhenUnoccList.size() == fixtWhenUnoccOsList.size()) {
            int objects = fixtWhenUnoccList.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow fixtWhenUnoccItem = fixtWhenUnoccList.get(i);
                Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                if (cacheItemIndexfixtWhenUnocc == null) {
                    cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenUnoccItem, cache);
                }
                fixtWhenUnoccOsList.setRow(i, cacheItemIndexfixtWhenUnocc);
            }
        } else {
            fixtWhenUnoccOsList.removeAll();
            if (fixtWhenUnoccList != null) {
                for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenUnoccItem : fixtWhenUnoccList) {
                    Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                    if (cacheItemIndexfixtWhenUnocc == null) {
                        cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenUnoccItem, cache);
                    }
                    fixtWhenUnoccOsList.addRow(cacheItemIndexfixtWhenUnocc);
                }
            }
        }

        // grpWhenUnocc: the same size-based choice.
        OsList grpWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenUnoccIndex);
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenUnoccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenUnocc();
        if (grpWhenUnoccList != null && grpWhenUnoccList.size() == grpWhenUnoccOsList.size()) {
            int objects = grpWhenUnoccList.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow grpWhenUnoccItem = grpWhenUnoccList.get(i);
                Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                if (cacheItemIndexgrpWhenUnocc == null) {
                    cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenUnoccItem, cache);
                }
                grpWhenUnoccOsList.setRow(i, cacheItemIndexgrpWhenUnocc);
            }
        } else {
            grpWhenUnoccOsList.removeAll();
            if (grpWhenUnoccList != null) {
                for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenUnoccItem : grpWhenUnoccList) {
                    Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                    if (cacheItemIndexgrpWhenUnocc == null) {
                        cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenUnoccItem, cache);
                    }
                    grpWhenUnoccOsList.addRow(cacheItemIndexgrpWhenUnocc);
                }
            }
        }

        // fixtWhenDisabled: the same size-based choice.
        OsList fixtWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenDisabledIndex);
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenDisabledList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenDisabled();
        if (fixtWhenDisabledList != null && fixtWhenDisabledList.size() == fixtWhenDisabledOsList.size()) {
            int objects = fixtWhenDisabledList.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow fixtWhenDisabledItem = fixtWhenDisabledList.get(i);
                Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                if (cacheItemIndexfixtWhenDisabled == null) {
                    cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenDisabledItem, cache);
                }
                fixtWhenDisabledOsList.setRow(i, cacheItemIndexfixtWhenDisabled);
            }
        } else {
            fixtWhenDisabledOsList.removeAll();
            if (fixtWhenDisabledList != null) {
                for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenDisabledItem : fixtWhenDisabledList) {
                    Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                    if (cacheItemIndexfixtWhenDisabled == null) {
                        cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenDisabledItem, cache);
                    }
                    fixtWhenDisabledOsList.addRow(cacheItemIndexfixtWhenDisabled);
                }
            }
        }

        // grpWhenDisabled: the same size-based choice, for the last link list.
        OsList grpWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenDisabledIndex);
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenDisabledList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenDisabled();
        if (grpWhenDisabledList != null && grpWhenDisabledList.size() == grpWhenDisabledOsList.size()) {
            int objects = grpWhenDisabledList.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow grpWhenDisabledItem = grpWhenDisabledList.get(i);
                Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                if (cacheItemIndexgrpWhenDisabled == null) {
                    cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenDisabledItem, cache);
                }
                grpWhenDisabledOsList.setRow(i, cacheItemIndexgrpWhenDisabled);
            }
        } else {
            grpWhenDisabledOsList.removeAll();
            if (grpWhenDisabledList != null) {
                for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenDisabledItem : grpWhenDisabledList) {
                    Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                    if (cacheItemIndexgrpWhenDisabled == null) {
                        cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenDisabledItem, cache);
                    }
                    grpWhenDisabledOsList.addRow(cacheItemIndexgrpWhenDisabled);
                }
            }
        }

        // Required primitives are always overwritten with the source values.
        Table.nativeSetLong(tableNativePtr, columnInfo.lightSensorIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$lightSensor(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.daylightGroupIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$daylightGroup(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.minTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$minTargetLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.maxTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$maxTargetLevel(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$isFavorite(), false);
        String realmGet$bgName = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$bgName();
        if (realmGet$bgName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
        } else {
            // A null bgName clears any value left in the row.
            Table.nativeSetNull(tableNativePtr, columnInfo.bgNameIndex, rowIndex, false);
        }
        // Returns the row index, whether the row was created or reused.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: each object not already cached is written into the row with
     * its key, creating it if missing. The same object met twice is written once.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(LocalAutomationObject.class);
        long tableNativePtr = table.getNativePtr();
        LocalAutomationObjectColumnInfo columnInfo = (LocalAutomationObjectColumnInfo) realm.getSchema().getColumnInfo(LocalAutomationObject.class);
        long pkColumnIndex = columnInfo.location_addrIndex;
        LocalAutomationObject object = null;
        while (objects.hasNext()) {
            object = (LocalAutomationObject) objects.next();
            // Objects already handled in this batch, directly or as nested links, are skipped.
            if(!cache.containsKey(object)) {
                // Managed objects of this realm are recorded with their row index and not
                // rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$location_addr();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A missing key creates the row, and an existing key reuses it; no duplicate error
                // is raised.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                // Cached before the list fields so nested links back to this object resolve to
                // this row.
                cache.put(object, rowIndex);
                String realmGet$locationId = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$locationId();
                if (realmGet$locationId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locationIdIndex, rowIndex, realmGet$locationId, false);
                } else {
                    // Null strings explicitly clear any old value in a reused row.
                    Table.nativeSetNull(tableNativePtr, columnInfo.locationIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.addrIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$addr(), false);
                String realmGet$name = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                // The cpuList column is emptied before being refilled from the source.
                OsList cpuListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.cpuListIndex);
                cpuListOsList.removeAll();
                RealmList<java.lang.String> cpuListList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$cpuList();
                if (cpuListList != null) {
                    for (java.lang.String cpuListItem : cpuListList) {
                        if (cpuListItem == null) {
                            cpuListOsList.addNull();
                        } else {
                            cpuListOsList.addString(cpuListItem);
                        }
                    }
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$type(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$enabled(), false);
                OsList fixtureOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtureIndex);
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtureList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixture();
                // fixture: equal sizes set positions in place, otherwise the list is cleared and
                // rebuilt.
                if (fixtureList != null && fixtureList.size() == fixtureOsList.size()) {
                    int objectsSize = fixtureList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow fixtureItem = fixtureList.get(i);
                        Long cacheItemIndexfixture = cache.get(fixtureItem);
                        if (cacheItemIndexfixture == null) {
                            cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtureItem, cache);
                        }
                        fixtureOsList.setRow(i, cacheItemIndexfixture);
                    }
                } else {
                    fixtureOsList.removeAll();
                    if (fixtureList != null) {
                        for (com.zentetec.light.common.realmObject.AutomationShadow fixtureItem : fixtureList) {
                            Long cacheItemIndexfixture = cache.get(fixtureItem);
                            if (cacheItemIndexfixture == null) {
                                cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtureItem, cache);
                            }
                            fixtureOsList.addRow(cacheItemIndexfixture);
                        }
                    }
                }

                // group: same size-based choice.
                OsList groupOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.groupIndex);
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> groupList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$group();
                if (groupList != null && groupList.size() == groupOsList.size()) {
                    int objectsSize = groupList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow groupItem = groupList.get(i);
                        Long cacheItemIndexgroup = cache.get(groupItem);
                        if (cacheItemIndexgroup == null) {
                            cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, groupItem, cache);
                        }
                        groupOsList.setRow(i, cacheItemIndexgroup);
                    }
                } else {
                    groupOsList.removeAll();
                    if (groupList != null) {
                        for (com.zentetec.light.common.realmObject.AutomationShadow groupItem : groupList) {
                            Long cacheItemIndexgroup = cache.get(groupItem);
                            if (cacheItemIndexgroup == null) {
                                cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, groupItem, cache);
                            }
                            groupOsList.addRow(cacheItemIndexgroup);
                        }
                    }
                }

                // occSensors cleared and refilled, nulls included.
                OsList occSensorsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.occSensorsIndex);
                occSensorsOsList.removeAll();
                RealmList<java.lang.Integer> occSensorsList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$occSensors();
                if (occSensorsList != null) {
                    for (java.lang.Integer occSensorsItem : occSensorsList) {
                        if (occSensorsItem == null) {
                            occSensorsOsList.addNull();
                        } else {
                            occSensorsOsList.addLong(occSensorsItem.longValue());
                        }
                    }
                }
                // fixtWhenOcc: same size-based choice.
                OsList fixtWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenOccIndex);
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenOccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenOcc();
                if (fixtWhenOccList != null && fixtWhenOccList.size() == fixtWhenOccOsList.size()) {
                    int objectsSize = fixtWhenOccList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow fixtWhenOccItem = fixtWhenOccList.get(i);
                        Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                        if (cacheItemIndexfixtWhenOcc == null) {
                            cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenOccItem, cache);
                        }
                        fixtWhenOccOsList.setRow(i, cacheItemIndexfixtWhenOcc);
                    }
                } else {
                    fixtWhenOccOsList.removeAll();
                    if (fixtWhenOccList != null) {
                        for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenOccItem : fixtWhenOccList) {
                            Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                            if (cacheItemIndexfixtWhenOcc == null) {
                                cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenOccItem, cache);
                            }
                            fixtWhenOccOsList.addRow(cacheItemIndexfixtWhenOcc);
                        }
                    }
                }

                // grpWhenOcc: same size-based choice.
                OsList grpWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenOccIndex);
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenOccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenOcc();
                if (grpWhenOccList != null && grpWhenOccList.size() == grpWhenOccOsList.size()) {
                    int objectsSize = grpWhenOccList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow grpWhenOccItem = grpWhenOccList.get(i);
                        Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                        if (cacheItemIndexgrpWhenOcc == null) {
                            cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenOccItem, cache);
                        }
                        grpWhenOccOsList.setRow(i, cacheItemIndexgrpWhenOcc);
                    }
                } else {
                    grpWhenOccOsList.removeAll();
                    if (grpWhenOccList != null) {
                        for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenOccItem : grpWhenOccList) {
                            Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                            if (cacheItemIndexgrpWhenOcc == null) {
                                cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenOccItem, cache);
                            }
                            grpWhenOccOsList.addRow(cacheItemIndexgrpWhenOcc);
                        }
                    }
                }

                // fixtWhenUnocc: same size-based choice.
                OsList fixtWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenUnoccIndex);
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenUnoccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenUnocc();
                if (fixtWhenUnoccList != null && fixtWhenUnoccList.size() == fixtWhenUnoccOsList.size()) {
                    int objectsSize = fixtWhenUnoccList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow fixtWhenUnoccItem = fixtWhenUnoccList.get(i);
                        Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                        if (cacheItemIndexfixtWhenUnocc == null) {
                            cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenUnoccItem, cache);
                        }
                        fixtWhenUnoccOsList.setRow(i, cacheItemIndexfixtWhenUnocc);
                    }
                } else {
                    fixtWhenUnoccOsList.removeAll();
                    if (fixtWhenUnoccList != null) {
                        for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenUnoccItem : fixtWhenUnoccList) {
                            Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                            if (cacheItemIndexfixtWhenUnocc == null) {
                                cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenUnoccItem, cache);
                            }
                            fixtWhenUnoccOsList.addRow(cacheItemIndexfixtWhenUnocc);
                        }
                    }
                }

                // grpWhenUnocc: same size-based choice.
                OsList grpWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenUnoccIndex);
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenUnoccList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenUnocc();
                if (grpWhenUnoccList != null && grpWhenUnoccList.size() == grpWhenUnoccOsList.size()) {
                    int objectsSize = grpWhenUnoccList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow grpWhenUnoccItem = grpWhenUnoccList.get(i);
                        Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                        if (cacheItemIndexgrpWhenUnocc == null) {
                            cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenUnoccItem, cache);
                        }
                        grpWhenUnoccOsList.setRow(i, cacheItemIndexgrpWhenUnocc);
                    }
                } else {
                    grpWhenUnoccOsList.removeAll();
                    if (grpWhenUnoccList != null) {
                        for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenUnoccItem : grpWhenUnoccList) {
                            Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                            if (cacheItemIndexgrpWhenUnocc == null) {
                                cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenUnoccItem, cache);
                            }
                            grpWhenUnoccOsList.addRow(cacheItemIndexgrpWhenUnocc);
                        }
                    }
                }

                // fixtWhenDisabled: same size-based choice.
                OsList fixtWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenDisabledIndex);
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenDisabledList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$fixtWhenDisabled();
                if (fixtWhenDisabledList != null && fixtWhenDisabledList.size() == fixtWhenDisabledOsList.size()) {
                    int objectsSize = fixtWhenDisabledList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow fixtWhenDisabledItem = fixtWhenDisabledList.get(i);
                        Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                        if (cacheItemIndexfixtWhenDisabled == null) {
                            cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenDisabledItem, cache);
                        }
                        fixtWhenDisabledOsList.setRow(i, cacheItemIndexfixtWhenDisabled);
                    }
                } else {
                    fixtWhenDisabledOsList.removeAll();
                    if (fixtWhenDisabledList != null) {
                        for (com.zentetec.light.common.realmObject.AutomationShadow fixtWhenDisabledItem : fixtWhenDisabledList) {
                            Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                            if (cacheItemIndexfixtWhenDisabled == null) {
                                cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenDisabledItem, cache);
                            }
                            fixtWhenDisabledOsList.addRow(cacheItemIndexfixtWhenDisabled);
                        }
                    }
                }

                // grpWhenDisabled: same size-based choice.
                OsList grpWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenDisabledIndex);
                RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenDisabledList = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) object).realmGet$grpWhenDisabled();
                if (grpWhenDisabledList != null && grpWhenDisabledList.size() == grpWhenDisabledOsList.size()) {
                    int objectsSize = grpWhenDisabledList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        com.zentetec.light.common.realmObject.AutomationShadow grpWhenDisabledItem = grpWhenDisabledList.get(i);
                        Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                        if (cacheItemIndexgrpWhenDisabled == null) {
                            cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenDisabledItem, cache);
                        }
                        grpWhenDisabledOsList.setRow(i, cacheItemIndexgrpWhenDisabled);
                    }
                } else {
                    grpWhenDisabledOsList.removeAll();
                    if (grpWhenDisabledList != null) {
                        for (com.zentetec.light.common.realmObject.AutomationShadow grpWhenDisabledItem : grpWhenDisabledList) {
                            Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                            if (cacheItemIndexgrpWhenDisabled == null) {
                                cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenDisabledItem, cache);
                            }
                            grpWhenDisabledOsList.addRow(cacheItemIndexgrpWhenDisabled);
                        }
                    }
                }

                // The remaining primitives overwrite the row, and bgName is set or cleared below.
                Table.nativeSetLong(tableNativePtr, columnInfo.lightSensorIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$lightSensor(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.daylightGroupIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$daylightGroup(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.minTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$minTargetLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.maxTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$maxTargetLevel(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$isFavorite(), false);
                String realmGet$bgName = ((com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface)object).realmGet$bgName();
                if (realmGet$bgName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bgNameIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged LocalAutomationObject from a managed one, following link lists down to
     * maxDepth. The cache maps each source object to its copy and the shallowest depth it was
     * reached at, so shared or cyclic references reuse one copy.
     */
    public static LocalAutomationObject createDetachedCopy(LocalAutomationObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the depth limit, or with no source, there is nothing to copy, and the caller stores
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already in the cache
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        // The result is either a reused cached copy or a fresh unmanaged instance.
        LocalAutomationObject unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so its links were followed at
                // least this far and the copy is returned as is.
                return (LocalAutomationObject)cachedObject.object;
            }
            // Reached at a shallower depth than before, so the same copy is refilled and its links
            // can go one level deeper. For example, first seen at depth 2 and now at depth 1, with
            // maxDepth 2, its lists are copied again instead of left null.
            unmanagedObject = (LocalAutomationObject)cachedObject.object;
            // Records the new shallowest depth so later visits compare against it.
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new LocalAutomationObject();
            // Cached before the fields are filled, so a link back to this object returns this copy
            // instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        // Both views use the accessor interface, so the setters write plain fields on the copy and
        // the getters read the managed row.
        com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface unmanagedCopy = (com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) unmanagedObject;
        com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface realmSource = (com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) realmObject;
        // The key is copied directly; an unmanaged copy does not go through the proxy setter that
        // rejects key changes.
        unmanagedCopy.realmSet$location_addr(realmSource.realmGet$location_addr());
        unmanagedCopy.realmSet$locationId(realmSource.realmGet$locationId());
        unmanagedCopy.realmSet$addr(realmSource.realmGet$addr());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        // Value lists are copied into fresh unmanaged RealmLists, whatever the depth.
        unmanagedCopy.realmSet$cpuList(new RealmList<java.lang.String>());
        // addAll copies the strings, so later changes to the managed list do not reach the copy.
        unmanagedCopy.realmGet$cpuList().addAll(realmSource.realmGet$cpuList());
        unmanagedCopy.realmSet$type(realmSource.realmGet$type());
        unmanagedCopy.realmSet$enabled(realmSource.realmGet$enabled());

        // Deep copy of fixture
        if (currentDepth == maxDepth) {
            // At the depth limit the link lists are set to null rather than emptied. With maxDepth
            // 0, all eight lists of the returned copy are null.
            unmanagedCopy.realmSet$fixture(null);
        } else {
            // Below the limit, each linked AutomationShadow is detached at one level deeper.
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> managedfixtureList = realmSource.realmGet$fixture();
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> unmanagedfixtureList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            // The empty list is set on the copy first and then filled, so the copy holds exactly
            // this list.
            unmanagedCopy.realmSet$fixture(unmanagedfixtureList);
            // For example, with currentDepth 0 and maxDepth 1, each child is detached at depth 1.
            int nextDepth = currentDepth + 1;
            int size = managedfixtureList.size();
            for (int i = 0; i < size; i++) {
                // The AutomationShadow proxy applies the same depth and cache rules to each
                // element.
                com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedfixtureList.get(i), nextDepth, maxDepth, cache);
                unmanagedfixtureList.add(item);
            }
        }

        // Deep copy of group
        if (currentDepth == maxDepth) {
            // group is nulled at the limit or detached element by element, like fixture.
            unmanagedCopy.realmSet$group(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> managedgroupList = realmSource.realmGet$group();
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> unmanagedgroupList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            unmanagedCopy.realmSet$group(unmanagedgroupList);
            int nextDepth = currentDepth + 1;
            int size = managedgroupList.size();
            for (int i = 0; i < size; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedgroupList.get(i), nextDepth, maxDepth, cache);
                unmanagedgroupList.add(item);
            }
        }

        // occSensors is copied in full, like cpuList, at every depth.
        unmanagedCopy.realmSet$occSensors(new RealmList<java.lang.Integer>());
        unmanagedCopy.realmGet$occSensors().addAll(realmSource.realmGet$occSensors());

        // Deep copy of fixtWhenOcc
        if (currentDepth == maxDepth) {
            // fixtWhenOcc is null at the limit or detached one level deeper.
            unmanagedCopy.realmSet$fixtWhenOcc(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> managedfixtWhenOccList = realmSource.realmGet$fixtWhenOcc();
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> unmanagedfixtWhenOccList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            unmanagedCopy.realmSet$fixtWhenOcc(unmanagedfixtWhenOccList);
            int nextDepth = currentDepth + 1;
            int size = managedfixtWhenOccList.size();
            for (int i = 0; i < size; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedfixtWhenOccList.get(i), nextDepth, maxDepth, cache);
                unmanagedfixtWhenOccList.add(item);
            }
        }

        // Deep copy of grpWhenOcc
        if (currentDepth == maxDepth) {
            // grpWhenOcc: same depth rule.
            unmanagedCopy.realmSet$grpWhenOcc(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> managedgrpWhenOccList = realmSource.realmGet$grpWhenOcc();
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> unmanagedgrpWhenOccList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            unmanagedCopy.realmSet$grpWhenOcc(unmanagedgrpWhenOccList);
            int nextDepth = currentDepth + 1;
            int size = managedgrpWhenOccList.size();
            for (int i = 0; i < size; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedgrpWhenOccList.get(i), nextDepth, maxDepth, cache);
                unmanagedgrpWhenOccList.add(item);
            }
        }

        // Deep copy of fixtWhenUnocc
        if (currentDepth == maxDepth) {
            // fixtWhenUnocc: same depth rule.
            unmanagedCopy.realmSet$fixtWhenUnocc(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> managedfixtWhenUnoccList = realmSource.realmGet$fixtWhenUnocc();
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> unmanagedfixtWhenUnoccList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            unmanagedCopy.realmSet$fixtWhenUnocc(unmanagedfixtWhenUnoccList);
            int nextDepth = currentDepth + 1;
            int size = managedfixtWhenUnoccList.size();
            for (int i = 0; i < size; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedfixtWhenUnoccList.get(i), nextDepth, maxDepth, cache);
                unmanagedfixtWhenUnoccList.add(item);
            }
        }

        // Deep copy of grpWhenUnocc
        if (currentDepth == maxDepth) {
            // grpWhenUnocc: same depth rule.
            unmanagedCopy.realmSet$grpWhenUnocc(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> managedgrpWhenUnoccList = realmSource.realmGet$grpWhenUnocc();
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> unmanagedgrpWhenUnoccList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            unmanagedCopy.realmSet$grpWhenUnocc(unmanagedgrpWhenUnoccList);
            int nextDepth = currentDepth + 1;
            int size = managedgrpWhenUnoccList.size();
            for (int i = 0; i < size; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedgrpWhenUnoccList.get(i), nextDepth, maxDepth, cache);
                unmanagedgrpWhenUnoccList.add(item);
            }
        }

        // Deep copy of fixtWhenDisabled
        if (currentDepth == maxDepth) {
            // fixtWhenDisabled: same depth rule.
            unmanagedCopy.realmSet$fixtWhenDisabled(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> managedfixtWhenDisabledList = realmSource.realmGet$fixtWhenDisabled();
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> unmanagedfixtWhenDisabledList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            unmanagedCopy.realmSet$fixtWhenDisabled(unmanagedfixtWhenDisabledList);
            int nextDepth = currentDepth + 1;
            int size = managedfixtWhenDisabledList.size();
            for (int i = 0; i < size; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedfixtWhenDisabledList.get(i), nextDepth, maxDepth, cache);
                unmanagedfixtWhenDisabledList.add(item);
            }
        }

        // Deep copy of grpWhenDisabled
        if (currentDepth == maxDepth) {
            // grpWhenDisabled: same depth rule, for the last link list.
            unmanagedCopy.realmSet$grpWhenDisabled(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> managedgrpWhenDisabledList = realmSource.realmGet$grpWhenDisabled();
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> unmanagedgrpWhenDisabledList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            unmanagedCopy.realmSet$grpWhenDisabled(unmanagedgrpWhenDisabledList);
            int nextDepth = currentDepth + 1;
            int size = managedgrpWhenDisabledList.size();
            for (int i = 0; i < size; i++) {
                com.zentetec.light.common.realmObject.AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedgrpWhenDisabledList.get(i), nextDepth, maxDepth, cache);
                unmanagedgrpWhenDisabledList.add(item);
            }
        }

        // The remaining primitives and bgName are copied as read from the row.
        unmanagedCopy.realmSet$lightSensor(realmSource.realmGet$lightSensor());
        unmanagedCopy.realmSet$daylightGroup(realmSource.realmGet$daylightGroup());
        unmanagedCopy.realmSet$minTargetLevel(realmSource.realmGet$minTargetLevel());
        unmanagedCopy.realmSet$maxTargetLevel(realmSource.realmGet$maxTargetLevel());
        unmanagedCopy.realmSet$isFavorite(realmSource.realmGet$isFavorite());
        unmanagedCopy.realmSet$bgName(realmSource.realmGet$bgName());

        // Returns the copy; it is also in the cache under realmObject.
        return unmanagedObject;
    }

    /**
     * Overwrites the existing row behind realmObject with every field of newObject in one builder
     * call, and returns realmObject. Link elements are resolved from the cache or copied with
     * update forced on.
     */
    static LocalAutomationObject update(Realm realm, LocalAutomationObjectColumnInfo columnInfo, LocalAutomationObject realmObject, LocalAutomationObject newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface realmObjectTarget = (com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) realmObject;
        com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface realmObjectSource = (com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface) newObject;
        Table table = realm.getTable(LocalAutomationObject.class);
        // The builder gathers every column value before updateExistingObject writes them together.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // The key comes from newObject, and since the row was found by that key the value is
        // unchanged.
        builder.addString(columnInfo.location_addrIndex, realmObjectSource.realmGet$location_addr());
        builder.addString(columnInfo.locationIdIndex, realmObjectSource.realmGet$locationId());
        builder.addInteger(columnInfo.addrIndex, realmObjectSource.realmGet$addr());
        builder.addString(columnInfo.nameIndex, realmObjectSource.realmGet$name());
        // The source's string list replaces the stored one as a whole.
        builder.addStringList(columnInfo.cpuListIndex, realmObjectSource.realmGet$cpuList());
        builder.addInteger(columnInfo.typeIndex, realmObjectSource.realmGet$type());
        builder.addBoolean(columnInfo.enabledIndex, realmObjectSource.realmGet$enabled());
        // A non-null source list is rebuilt with a managed object for each element.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtureList = realmObjectSource.realmGet$fixture();
        if (fixtureList != null) {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtureRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            for (int i = 0; i < fixtureList.size(); i++) {
                com.zentetec.light.common.realmObject.AutomationShadow fixtureItem = fixtureList.get(i);
                // Elements already resolved in this operation come from the cache.
                com.zentetec.light.common.realmObject.AutomationShadow cachefixture = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(fixtureItem);
                if (cachefixture != null) {
                    fixtureRealmList.add(cachefixture);
                } else {
                    // Uncached elements go through the AutomationShadow proxy's copyOrUpdate with
                    // update set to true, so matching rows are refreshed rather than duplicated.
                    fixtureRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), fixtureItem, true, cache, flags));
                }
            }
            // The resolved list replaces the fixture links when the builder writes.
            builder.addObjectList(columnInfo.fixtureIndex, fixtureRealmList);
        } else {
            // A null source list empties the column instead of keeping the old links.
            builder.addObjectList(columnInfo.fixtureIndex, new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
        }
        // group: resolved the same way, with null becoming an empty list.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> groupList = realmObjectSource.realmGet$group();
        if (groupList != null) {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> groupRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            for (int i = 0; i < groupList.size(); i++) {
                com.zentetec.light.common.realmObject.AutomationShadow groupItem = groupList.get(i);
                com.zentetec.light.common.realmObject.AutomationShadow cachegroup = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(groupItem);
                if (cachegroup != null) {
                    groupRealmList.add(cachegroup);
                } else {
                    groupRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), groupItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.groupIndex, groupRealmList);
        } else {
            builder.addObjectList(columnInfo.groupIndex, new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
        }
        // occSensors replaces the stored integer list.
        builder.addIntegerList(columnInfo.occSensorsIndex, realmObjectSource.realmGet$occSensors());
        // fixtWhenOcc: resolved the same way.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenOccList = realmObjectSource.realmGet$fixtWhenOcc();
        if (fixtWhenOccList != null) {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenOccRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            for (int i = 0; i < fixtWhenOccList.size(); i++) {
                com.zentetec.light.common.realmObject.AutomationShadow fixtWhenOccItem = fixtWhenOccList.get(i);
                com.zentetec.light.common.realmObject.AutomationShadow cachefixtWhenOcc = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(fixtWhenOccItem);
                if (cachefixtWhenOcc != null) {
                    fixtWhenOccRealmList.add(cachefixtWhenOcc);
                } else {
                    fixtWhenOccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), fixtWhenOccItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.fixtWhenOccIndex, fixtWhenOccRealmList);
        } else {
            builder.addObjectList(columnInfo.fixtWhenOccIndex, new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
        }
        // grpWhenOcc: resolved the same way.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenOccList = realmObjectSource.realmGet$grpWhenOcc();
        if (grpWhenOccList != null) {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenOccRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            for (int i = 0; i < grpWhenOccList.size(); i++) {
                com.zentetec.light.common.realmObject.AutomationShadow grpWhenOccItem = grpWhenOccList.get(i);
                com.zentetec.light.common.realmObject.AutomationShadow cachegrpWhenOcc = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(grpWhenOccItem);
                if (cachegrpWhenOcc != null) {
                    grpWhenOccRealmList.add(cachegrpWhenOcc);
                } else {
                    grpWhenOccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), grpWhenOccItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.grpWhenOccIndex, grpWhenOccRealmList);
        } else {
            builder.addObjectList(columnInfo.grpWhenOccIndex, new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
        }
        // fixtWhenUnocc: resolved the same way.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenUnoccList = realmObjectSource.realmGet$fixtWhenUnocc();
        if (fixtWhenUnoccList != null) {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenUnoccRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            for (int i = 0; i < fixtWhenUnoccList.size(); i++) {
                com.zentetec.light.common.realmObject.AutomationShadow fixtWhenUnoccItem = fixtWhenUnoccList.get(i);
                com.zentetec.light.common.realmObject.AutomationShadow cachefixtWhenUnocc = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(fixtWhenUnoccItem);
                if (cachefixtWhenUnocc != null) {
                    fixtWhenUnoccRealmList.add(cachefixtWhenUnocc);
                } else {
                    fixtWhenUnoccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), fixtWhenUnoccItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.fixtWhenUnoccIndex, fixtWhenUnoccRealmList);
        } else {
            builder.addObjectList(columnInfo.fixtWhenUnoccIndex, new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
        }
        // grpWhenUnocc: resolved the same way.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenUnoccList = realmObjectSource.realmGet$grpWhenUnocc();
        if (grpWhenUnoccList != null) {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenUnoccRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            for (int i = 0; i < grpWhenUnoccList.size(); i++) {
                com.zentetec.light.common.realmObject.AutomationShadow grpWhenUnoccItem = grpWhenUnoccList.get(i);
                com.zentetec.light.common.realmObject.AutomationShadow cachegrpWhenUnocc = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(grpWhenUnoccItem);
                if (cachegrpWhenUnocc != null) {
                    grpWhenUnoccRealmList.add(cachegrpWhenUnocc);
                } else {
                    grpWhenUnoccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), grpWhenUnoccItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.grpWhenUnoccIndex, grpWhenUnoccRealmList);
        } else {
            builder.addObjectList(columnInfo.grpWhenUnoccIndex, new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
        }
        // fixtWhenDisabled: resolved the same way.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenDisabledList = realmObjectSource.realmGet$fixtWhenDisabled();
        if (fixtWhenDisabledList != null) {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> fixtWhenDisabledRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            for (int i = 0; i < fixtWhenDisabledList.size(); i++) {
                com.zentetec.light.common.realmObject.AutomationShadow fixtWhenDisabledItem = fixtWhenDisabledList.get(i);
                com.zentetec.light.common.realmObject.AutomationShadow cachefixtWhenDisabled = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(fixtWhenDisabledItem);
                if (cachefixtWhenDisabled != null) {
                    fixtWhenDisabledRealmList.add(cachefixtWhenDisabled);
                } else {
                    fixtWhenDisabledRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), fixtWhenDisabledItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.fixtWhenDisabledIndex, fixtWhenDisabledRealmList);
        } else {
            builder.addObjectList(columnInfo.fixtWhenDisabledIndex, new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
        }
        // grpWhenDisabled: resolved the same way.
        RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenDisabledList = realmObjectSource.realmGet$grpWhenDisabled();
        if (grpWhenDisabledList != null) {
            RealmList<com.zentetec.light.common.realmObject.AutomationShadow> grpWhenDisabledRealmList = new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>();
            for (int i = 0; i < grpWhenDisabledList.size(); i++) {
                com.zentetec.light.common.realmObject.AutomationShadow grpWhenDisabledItem = grpWhenDisabledList.get(i);
                com.zentetec.light.common.realmObject.AutomationShadow cachegrpWhenDisabled = (com.zentetec.light.common.realmObject.AutomationShadow) cache.get(grpWhenDisabledItem);
                if (cachegrpWhenDisabled != null) {
                    grpWhenDisabledRealmList.add(cachegrpWhenDisabled);
                } else {
                    grpWhenDisabledRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.AutomationShadow.class), grpWhenDisabledItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.grpWhenDisabledIndex, grpWhenDisabledRealmList);
        } else {
            builder.addObjectList(columnInfo.grpWhenDisabledIndex, new RealmList<com.zentetec.light.common.realmObject.AutomationShadow>());
        }
        // The remaining scalar fields are added last, in schema order.
        builder.addInteger(columnInfo.lightSensorIndex, realmObjectSource.realmGet$lightSensor());
        builder.addInteger(columnInfo.daylightGroupIndex, realmObjectSource.realmGet$daylightGroup());
        builder.addInteger(columnInfo.minTargetLevelIndex, realmObjectSource.realmGet$minTargetLevel());
        builder.addInteger(columnInfo.maxTargetLevelIndex, realmObjectSource.realmGet$maxTargetLevel());
        builder.addBoolean(columnInfo.isFavoriteIndex, realmObjectSource.realmGet$isFavorite());
        builder.addString(columnInfo.bgNameIndex, realmObjectSource.realmGet$bgName());
        // Writes all the collected values into the row already bound to realmObject.
        builder.updateExistingObject();
        // Returns the same proxy, which the caller has already cached.
        return realmObject;
    }

    /**
     * Lists every field in braces, giving link and value lists only as their type and size, for
     * example "RealmList<AutomationShadow>[3]". An object whose row is no longer valid prints a
     * fixed marker instead of its fields.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Checked first because the getters below would fail on an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LocalAutomationObject = proxy[");
        stringBuilder.append("{location_addr:");
        // Null strings are shown as the text null.
        stringBuilder.append(realmGet$location_addr() != null ? realmGet$location_addr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{locationId:");
        stringBuilder.append(realmGet$locationId() != null ? realmGet$locationId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addr:");
        stringBuilder.append(realmGet$addr());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cpuList:");
        // Only the size is read, so printing never walks the elements.
        stringBuilder.append("RealmList<String>[").append(realmGet$cpuList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enabled:");
        stringBuilder.append(realmGet$enabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fixture:");
        stringBuilder.append("RealmList<AutomationShadow>[").append(realmGet$fixture().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{group:");
        stringBuilder.append("RealmList<AutomationShadow>[").append(realmGet$group().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{occSensors:");
        stringBuilder.append("RealmList<Integer>[").append(realmGet$occSensors().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fixtWhenOcc:");
        stringBuilder.append("RealmList<AutomationShadow>[").append(realmGet$fixtWhenOcc().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{grpWhenOcc:");
        stringBuilder.append("RealmList<AutomationShadow>[").append(realmGet$grpWhenOcc().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fixtWhenUnocc:");
        stringBuilder.append("RealmList<AutomationShadow>[").append(realmGet$fixtWhenUnocc().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{grpWhenUnocc:");
        stringBuilder.append("RealmList<AutomationShadow>[").append(realmGet$grpWhenUnocc().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fixtWhenDisabled:");
        stringBuilder.append("RealmList<AutomationShadow>[").append(realmGet$fixtWhenDisabled().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{grpWhenDisabled:");
        stringBuilder.append("RealmList<AutomationShadow>[").append(realmGet$grpWhenDisabled().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lightSensor:");
        stringBuilder.append(realmGet$lightSensor());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{daylightGroup:");
        stringBuilder.append(realmGet$daylightGroup());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{minTargetLevel:");
        stringBuilder.append(realmGet$minTargetLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maxTargetLevel:");
        stringBuilder.append(realmGet$maxTargetLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFavorite:");
        stringBuilder.append(realmGet$isFavorite());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bgName:");
        stringBuilder.append(realmGet$bgName() != null ? realmGet$bgName() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the realm and row binding to the copy and insert paths, which read row indexes
     * through it.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the realm path, table name and row index, so two proxies for the same row in the same
     * realm file hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Starts from 17 and folds each part in with 31 * result + part.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its halves: index 5 gives 5, and index
        // 4294967299 gives 1 XOR 4294967299, which casts to 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point to the same row index of the
     * same table in a realm with the same path. The field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so only another proxy of this exact class can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy aLocalAutomationObject = (com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLocalAutomationObject.proxyState.getRealm$realm().getPath();
        // Paths are compared with null treated as equal to null.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLocalAutomationObject.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // A different row index means a different object, even in the same table.
        if (proxyState.getRow$realm().getIndex() != aLocalAutomationObject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Returns the model's simple name, which matches the name used in the schema description.
     */
    public static String getSimpleClassName() {
        return "LocalAutomationObject";
    }

    /**
     * Holds the internal table class name as a compile-time constant, the same value as
     * getSimpleClassName.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "LocalAutomationObject";
    }
}
