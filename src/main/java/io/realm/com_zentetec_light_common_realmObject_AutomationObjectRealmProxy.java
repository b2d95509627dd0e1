/*
 * Maps the AutomationObject model onto one Realm table. Each instance is a managed view of one
 * row: its getters and setters read and write columns through a ProxyState built from a
 * thread-local object context. The static methods move data into that table from JSON, from
 * unmanaged objects or by direct native inserts, and createDetachedCopy moves it back out as plain
 * objects. AutomationObjectColumnInfo resolves the 19 property names to column indexes, and every
 * accessor and bulk writer goes through those indexes. Nine list properties hold integers or links
 * to AutomationShadow rows, and the static paths recurse into the AutomationShadow proxy with a
 * shared cache.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.zentetec.light.common.realmObject.AutomationObject;
import com.zentetec.light.common.realmObject.AutomationShadow;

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
 * No constructor call in this class runs on its own: each one is preceded by setting
 * BaseRealm.objectContext on the current thread. realm$injectObjectContext reads that context, and
 * the constructor body relies on the resulting proxyState. The static methods below are the entry
 * points that do this setup before they wrap or create rows.
 */
@SuppressWarnings("all")
public class com_zentetec_light_common_realmObject_AutomationObjectRealmProxy extends AutomationObject
    implements RealmObjectProxy, com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface {

    /**
     * Holds the column index of each persisted property, looked up by name in the live schema so
     * accessors do not depend on column order. Proxies built here take it from
     * realm.getSchema().getColumnInfo(AutomationObject.class) and read every column through these
     * fields.
     */
    static final class AutomationObjectColumnInfo extends ColumnInfo {
        long addrIndex;
        long nameIndex;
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
         * Highest column index of the table. copy and update pass it to OsObjectBuilder so the
         * builder knows the range of indexes it may be given.
         */
        long maxColumnIndexValue;

        AutomationObjectColumnInfo(OsSchemaInfo schemaInfo) {
            // 19 equals the number of addColumnDetails calls below. It has to change together with
            // those calls and with the count given to the schema builder in
            // createExpectedObjectSchemaInfo whenever a property is added or removed.
            super(19);
            // The lookup uses the internal class name, the same string returned by
            // getSimpleClassName and held in ClassNameHelper.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AutomationObject");
            // Each call pairs the Java field name with the column name, identical for every
            // property here, and returns that column's index in the opened file.
            this.addrIndex = addColumnDetails("addr", "addr", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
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
            // Read only after every column has been registered, so it covers all 19 indexes.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Builds a snapshot of another instance: the base class receives src and the mutable flag,
         * then copy fills every index field from src.
         */
        AutomationObjectColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Used by the base class to duplicate this info with the requested mutability.
            return new AutomationObjectColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts assume the same model; passing column info of another class fails with
            // ClassCastException before any index is copied.
            final AutomationObjectColumnInfo src = (AutomationObjectColumnInfo) rawSrc;
            final AutomationObjectColumnInfo dst = (AutomationObjectColumnInfo) rawDst;
            dst.addrIndex = src.addrIndex;
            dst.nameIndex = src.nameIndex;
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
            // maxColumnIndexValue is copied as well, since copy and update size their builders
            // from it.
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads. getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext. It stays null on an instance that never received a
     * context, and every accessor would then fail on it.
     */
    private AutomationObjectColumnInfo columnInfo;
    /**
     * Carries the Realm, the row, the default-value flag and the excluded field names. It is null
     * until realm$injectObjectContext runs, and the early return there keeps it from being
     * replaced later.
     */
    private ProxyState<AutomationObject> proxyState;
    /**
     * Lazily created wrappers over the row's list columns, one per list property. Each getter
     * fills its field on the first call and returns that same RealmList afterwards, so callers
     * share one live list per property.
     */
    private RealmList<AutomationShadow> fixtureRealmList;
    private RealmList<AutomationShadow> groupRealmList;
    /**
     * The one list of plain integer values. The other eight wrap link lists to AutomationShadow
     * rows.
     */
    private RealmList<Integer> occSensorsRealmList;
    private RealmList<AutomationShadow> fixtWhenOccRealmList;
    private RealmList<AutomationShadow> grpWhenOccRealmList;
    private RealmList<AutomationShadow> fixtWhenUnoccRealmList;
    private RealmList<AutomationShadow> grpWhenUnoccRealmList;
    private RealmList<AutomationShadow> fixtWhenDisabledRealmList;
    private RealmList<AutomationShadow> grpWhenDisabledRealmList;

    /**
     * setConstructionFinished dereferences proxyState, so realm$injectObjectContext must already
     * have set it when this body runs. Model setters that run before this point see
     * isUnderConstruction as true and take the default-value paths.
     */
    com_zentetec_light_common_realmObject_AutomationObjectRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // A second call keeps the state captured the first time, even if the thread-local context
        // has changed since.
        if (this.proxyState != null) {
            return;
        }

        // The context is thread-local, so the code creating the proxy must have set it on this
        // same thread just before construction.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (AutomationObjectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<AutomationObject>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether setters running during construction may write to the
        // row. newProxyInstance and the lookups of existing rows pass false, so field initializers
        // never overwrite stored data.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$addr() {
        // checkIfValid runs before every read and write, so a closed Realm or use from another
        // thread is reported here instead of reaching the native row.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long; the cast returns it as the int the model declares.
        return (int) proxyState.getRow$realm().getLong(columnInfo.addrIndex);
    }

    @Override
    public void realmSet$addr(int value) {
        // During construction the row already holds its key from creation, so any value from a
        // field initializer is dropped here rather than written.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key field, changing its value is not allowed after object creation!
        proxyState.getRealm$realm().checkIfValid();
        // Reached on any call after construction, even one passing the current value. No path in
        // this class rewrites addr on an existing row.
        throw new RealmException("Primary key field 'addr' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        // While under construction, values come from the model's field initializers. They are
        // written only when acceptDefaultValue is set, and the trailing true marks them as default
        // values.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            // Null is stored as a real null because the schema declares name as not required.
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.nameIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.nameIndex, row$realm.getIndex(), value, true);
            return;
        }
        // After construction the write goes straight to the row through the Row API.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeIndex);
    }

    @Override
    public void realmSet$type(int value) {
        // Same default-value gate as realmSet$name. Since type is a required int, there is no null
        // branch.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.typeIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // The widening cast keeps the sign, so -1 is stored as -1 in the long column.
        proxyState.getRow$realm().setLong(columnInfo.typeIndex, (long) value);
    }

    @Override
    public boolean realmGet$enabled() {
        proxyState.getRealm$realm().checkIfValid();
        // Boolean columns are read directly; the cast has no effect on the value.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.enabledIndex);
    }

    @Override
    public void realmSet$enabled(boolean value) {
        // Same construction gate as the other scalar setters. A plain boolean needs no null
        // handling.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.enabledIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.enabledIndex, value);
    }

    @Override
    public RealmList<AutomationShadow> realmGet$fixture() {
        // The first call wraps the row's link list in a RealmList and caches it; later calls skip
        // the native lookup. The cache stays correct because a proxy never moves to another row.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fixtureRealmList != null) {
            return fixtureRealmList;
        } else {
            // getModelList opens the link column for this row; the RealmList created next reads
            // and writes through this OsList.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtureIndex);
            fixtureRealmList = new RealmList<AutomationShadow>(AutomationShadow.class, osList, proxyState.getRealm$realm());
            return fixtureRealmList;
        }
    }

    @Override
    public void realmSet$fixture(RealmList<AutomationShadow> value) {
        // Writes the fixture link list. During construction nothing is written without
        // acceptDefaultValue, or when the field is excluded. createOrUpdateUsingJsonObject
        // excludes every list present in its JSON, so such lists are filled from the JSON instead.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("fixture")) {
                return;
            }
            // An unmanaged list cannot be linked as it is, so a new list is built: null and
            // already managed items are kept, and unmanaged items are first copied into the Realm
            // with copyToRealm. Only the construction path does this copying; later sets go
            // straight to the linking loop below.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<AutomationShadow> original = value;
                value = new RealmList<AutomationShadow>();
                for (AutomationShadow item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both the construction path that falls through and a normal set reach this point, so the
        // validity check covers each of them.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtureIndex);
        // Example: the row holds 3 links and value has 3 items, so slots 0 to 2 are overwritten in
        // place with setRow. With 2 items instead, the list is emptied and 2 rows appended. The
        // in-place branch matters when value is this same column's managed list, since emptying it
        // first would also empty the source.
        if (value != null && value.size() == osList.size()) {
            // Update existing field
            int i = 0;
            for (RealmModel object : value) {
                // checkValidObject runs on each element before its row index is read. An element
                // that cannot be linked ends the loop with an exception, after the earlier slots
                // have already been written.
                proxyState.checkValidObject(object);
                osList.setRow(i++, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // A null value empties the list and returns, so a managed object is left with an empty
            // list, never a null one.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.addRow(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public RealmList<AutomationShadow> realmGet$group() {
        // Same lazy caching as realmGet$fixture, bound to the group column.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (groupRealmList != null) {
            return groupRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.groupIndex);
            groupRealmList = new RealmList<AutomationShadow>(AutomationShadow.class, osList, proxyState.getRealm$realm());
            return groupRealmList;
        }
    }

    @Override
    public void realmSet$group(RealmList<AutomationShadow> value) {
        // Mirrors realmSet$fixture for the group column: the same construction gate, the same
        // copying of unmanaged items and the same in-place or rebuild choice.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The JSON importer adds group to the exclusions whenever its JSON has that key, so
            // the default list is skipped.
            if (proxyState.getExcludeFields$realm().contains("group")) {
                return;
            }
            // Each unmanaged AutomationShadow becomes its own managed copy. The caller's objects
            // stay unmanaged, so later changes to them do not reach the stored links.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<AutomationShadow> original = value;
                value = new RealmList<AutomationShadow>();
                for (AutomationShadow item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.groupIndex);
        // Equal sizes take the in-place branch; for example, 4 stored links and 4 new items mean
        // four setRow calls and no removal.
        if (value != null && value.size() == osList.size()) {
            // Update existing field
            int i = 0;
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.setRow(i++, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Any size mismatch, including a null value, clears the stored links first.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.addRow(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public RealmList<Integer> realmGet$occSensors() {
        // Opened as an INTEGER_LIST value list, not a link list. Items come back as Integer and
        // may be null, because the schema declares the list values as not required.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (occSensorsRealmList != null) {
            return occSensorsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getValueList(columnInfo.occSensorsIndex, RealmFieldType.INTEGER_LIST);
            occSensorsRealmList = new RealmList<Integer>(Integer.class, osList, proxyState.getRealm$realm());
            return occSensorsRealmList;
        }
    }

    @Override
    public void realmSet$occSensors(RealmList<Integer> value) {
        // There is no copying step here: integers need no managing, so the construction path only
        // checks acceptDefaultValue and the exclusions.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("occSensors")) {
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getValueList(columnInfo.occSensorsIndex, RealmFieldType.INTEGER_LIST);
        // There is no in-place branch: the list is always cleared and refilled. For [4, null, 9]
        // the row ends up with 4, a null entry, then 9.
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (Object listItem : value) {
            if (listItem == null) {
                osList.addNull();
            } else {
                // Each Integer is unboxed and widened to long for the native list.
                osList.addLong(((Integer) listItem).longValue());
            }
        }
    }

    @Override
    public RealmList<AutomationShadow> realmGet$fixtWhenOcc() {
        // Same caching as the other link list getters, for the fixtWhenOcc column.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fixtWhenOccRealmList != null) {
            return fixtWhenOccRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenOccIndex);
            fixtWhenOccRealmList = new RealmList<AutomationShadow>(AutomationShadow.class, osList, proxyState.getRealm$realm());
            return fixtWhenOccRealmList;
        }
    }

    @Override
    public void realmSet$fixtWhenOcc(RealmList<AutomationShadow> value) {
        // Default-value and exclusion gates for fixtWhenOcc, the same as realmSet$fixture.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("fixtWhenOcc")) {
                return;
            }
            // Unmanaged lists are rebuilt with managed items before linking; managed lists pass
            // through unchanged.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<AutomationShadow> original = value;
                value = new RealmList<AutomationShadow>();
                for (AutomationShadow item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenOccIndex);
        // Same in-place overwrite when the sizes match, so assigning this column's own list to it
        // keeps its contents.
        if (value != null && value.size() == osList.size()) {
            // Update existing field
            int i = 0;
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.setRow(i++, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Mismatched sizes or null: the column is emptied, and a null value stops there.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.addRow(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public RealmList<AutomationShadow> realmGet$grpWhenOcc() {
        // Cached wrapper over the grpWhenOcc link column, created on the first call.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (grpWhenOccRealmList != null) {
            return grpWhenOccRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenOccIndex);
            grpWhenOccRealmList = new RealmList<AutomationShadow>(AutomationShadow.class, osList, proxyState.getRealm$realm());
            return grpWhenOccRealmList;
        }
    }

    @Override
    public void realmSet$grpWhenOcc(RealmList<AutomationShadow> value) {
        // Construction gate for grpWhenOcc; with acceptDefaultValue false the model's initial list
        // is never written.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("grpWhenOcc")) {
                return;
            }
            // Copies unmanaged AutomationShadow items with copyToRealm so that each one has a row
            // to link to.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<AutomationShadow> original = value;
                value = new RealmList<AutomationShadow>();
                for (AutomationShadow item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenOccIndex);
        // In-place overwrite keeps the list's length and replaces each slot's target row.
        if (value != null && value.size() == osList.size()) {
            // Update existing field
            int i = 0;
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.setRow(i++, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Rebuild path: removeAll, then one addRow for each element in order.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.addRow(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public RealmList<AutomationShadow> realmGet$fixtWhenUnocc() {
        // Cached wrapper over the fixtWhenUnocc link column.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fixtWhenUnoccRealmList != null) {
            return fixtWhenUnoccRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenUnoccIndex);
            fixtWhenUnoccRealmList = new RealmList<AutomationShadow>(AutomationShadow.class, osList, proxyState.getRealm$realm());
            return fixtWhenUnoccRealmList;
        }
    }

    @Override
    public void realmSet$fixtWhenUnocc(RealmList<AutomationShadow> value) {
        // Same gates as the other link list setters, keyed by the field name fixtWhenUnocc.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("fixtWhenUnocc")) {
                return;
            }
            // Null entries of an unmanaged list are kept as null. Unmanaged entries are replaced
            // by their managed copies.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<AutomationShadow> original = value;
                value = new RealmList<AutomationShadow>();
                for (AutomationShadow item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenUnoccIndex);
        // Equal length takes the setRow branch; the list is not emptied first.
        if (value != null && value.size() == osList.size()) {
            // Update existing field
            int i = 0;
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.setRow(i++, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // A different length or a null value empties fixtWhenUnocc before any rows are
            // appended.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.addRow(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public RealmList<AutomationShadow> realmGet$grpWhenUnocc() {
        // Cached wrapper over the grpWhenUnocc link column.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (grpWhenUnoccRealmList != null) {
            return grpWhenUnoccRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenUnoccIndex);
            grpWhenUnoccRealmList = new RealmList<AutomationShadow>(AutomationShadow.class, osList, proxyState.getRealm$realm());
            return grpWhenUnoccRealmList;
        }
    }

    @Override
    public void realmSet$grpWhenUnocc(RealmList<AutomationShadow> value) {
        // Construction gate for grpWhenUnocc, checked before any copying or linking.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("grpWhenUnocc")) {
                return;
            }
            // Items already managed are linked as they are; only unmanaged ones pass through
            // copyToRealm.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<AutomationShadow> original = value;
                value = new RealmList<AutomationShadow>();
                for (AutomationShadow item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenUnoccIndex);
        // For example, 2 stored links and 2 new items overwrite slots 0 and 1.
        if (value != null && value.size() == osList.size()) {
            // Update existing field
            int i = 0;
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.setRow(i++, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // For example, 2 stored links and 5 new items: clear, then append all 5.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.addRow(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public RealmList<AutomationShadow> realmGet$fixtWhenDisabled() {
        // Cached wrapper over the fixtWhenDisabled link column.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (fixtWhenDisabledRealmList != null) {
            return fixtWhenDisabledRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenDisabledIndex);
            fixtWhenDisabledRealmList = new RealmList<AutomationShadow>(AutomationShadow.class, osList, proxyState.getRealm$realm());
            return fixtWhenDisabledRealmList;
        }
    }

    @Override
    public void realmSet$fixtWhenDisabled(RealmList<AutomationShadow> value) {
        // Construction gate for fixtWhenDisabled: it skips the write when defaults are off or the
        // field is excluded.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("fixtWhenDisabled")) {
                return;
            }
            // The rebuilt list replaces value, so the loops below see only managed or null items.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<AutomationShadow> original = value;
                value = new RealmList<AutomationShadow>();
                for (AutomationShadow item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.fixtWhenDisabledIndex);
        // In-place overwrite when the lengths match, as in the other link setters.
        if (value != null && value.size() == osList.size()) {
            // Update existing field
            int i = 0;
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.setRow(i++, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Clear-and-append path; null stops right after the clear, leaving the list empty.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.addRow(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public RealmList<AutomationShadow> realmGet$grpWhenDisabled() {
        // Cached wrapper over the grpWhenDisabled link column.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (grpWhenDisabledRealmList != null) {
            return grpWhenDisabledRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenDisabledIndex);
            grpWhenDisabledRealmList = new RealmList<AutomationShadow>(AutomationShadow.class, osList, proxyState.getRealm$realm());
            return grpWhenDisabledRealmList;
        }
    }

    @Override
    public void realmSet$grpWhenDisabled(RealmList<AutomationShadow> value) {
        // Construction gate for grpWhenDisabled, the last link list property.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("grpWhenDisabled")) {
                return;
            }
            // Unmanaged items are copied into the Realm before they are linked.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<AutomationShadow> original = value;
                value = new RealmList<AutomationShadow>();
                for (AutomationShadow item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.grpWhenDisabledIndex);
        // In-place overwrite for equal lengths.
        if (value != null && value.size() == osList.size()) {
            // Update existing field
            int i = 0;
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.setRow(i++, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Rebuild for unequal lengths or a null value.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (RealmModel object : value) {
                proxyState.checkValidObject(object);
                osList.addRow(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$lightSensor() {
        proxyState.getRealm$realm().checkIfValid();
        // Returned as the int the model declares; the column stores a long.
        return (int) proxyState.getRow$realm().getLong(columnInfo.lightSensorIndex);
    }

    @Override
    public void realmSet$lightSensor(int value) {
        // Same default-value gate as the other int setters; during construction the write is
        // marked as default.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.lightSensorIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lightSensorIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$daylightGroup() {
        // Read through the index resolved for daylightGroup in the column info.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.daylightGroupIndex);
    }

    @Override
    public void realmSet$daylightGroup(int value) {
        // Construction writes are applied only with acceptDefaultValue and are flagged as default
        // values.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.daylightGroupIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.daylightGroupIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$minTargetLevel() {
        // minTargetLevel is a required int column, so a value is always present.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.minTargetLevelIndex);
    }

    @Override
    public void realmSet$minTargetLevel(int value) {
        // Same gate as the other scalar setters. Nothing here checks minTargetLevel against
        // maxTargetLevel.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.minTargetLevelIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.minTargetLevelIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$maxTargetLevel() {
        // maxTargetLevel is read the same way as minTargetLevel.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.maxTargetLevelIndex);
    }

    @Override
    public void realmSet$maxTargetLevel(int value) {
        // Same gate as the other scalar setters; any int is accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.maxTargetLevelIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.maxTargetLevelIndex, (long) value);
    }

    @Override
    public boolean realmGet$isFavorite() {
        proxyState.getRealm$realm().checkIfValid();
        // isFavorite is a required boolean column, so there is no null case.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFavoriteIndex);
    }

    @Override
    public void realmSet$isFavorite(boolean value) {
        // Construction writes of isFavorite follow the default-value rule of the other setters.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.isFavoriteIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isFavoriteIndex, value);
    }

    @Override
    public String realmGet$bgName() {
        proxyState.getRealm$realm().checkIfValid();
        // bgName is nullable, so this may return null.
        return proxyState.getRow$realm().getString(columnInfo.bgNameIndex);
    }

    @Override
    public void realmSet$bgName(String value) {
        // Same as realmSet$name: the construction path writes with the default flag, and null
        // becomes a stored null.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.bgNameIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.bgNameIndex, row$realm.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.bgNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.bgNameIndex, value);
    }

    /**
     * Declares the shape this model expects: 19 persisted properties and 0 computed ones. For
     * addPersistedProperty the three flags are primary key, indexed and required, so addr is a
     * required, indexed primary key, name and bgName may be null, and every int and boolean
     * property is required.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AutomationObject", 19, 0);
        builder.addPersistedProperty("addr", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("enabled", RealmFieldType.BOOLEAN, false, false, true);
        // Link lists name their target by its internal class name, so AutomationShadow must be
        // part of the same schema.
        builder.addPersistedLinkProperty("fixture", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("group", RealmFieldType.LIST, "AutomationShadow");
        // The false makes list entries nullable, which is why the occSensors writers call addNull
        // for null items.
        builder.addPersistedValueListProperty("occSensors", RealmFieldType.INTEGER_LIST, false);
        builder.addPersistedLinkProperty("fixtWhenOcc", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("grpWhenOcc", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("fixtWhenUnocc", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("grpWhenUnocc", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("fixtWhenDisabled", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedLinkProperty("grpWhenDisabled", RealmFieldType.LIST, "AutomationShadow");
        builder.addPersistedProperty("lightSensor", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("daylightGroup", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("minTargetLevel", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("maxTargetLevel", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("isFavorite", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("bgName", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load; callers must not change it.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Indexes come from the schema passed in, so they match that file's actual column layout.
     */
    public static AutomationObjectColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AutomationObjectColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "AutomationObject";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "AutomationObject";
    }

    /**
     * Creates or updates one row from a JSONObject. With update set and a matching addr, the
     * existing row is wrapped; otherwise a new row is created with addr from the JSON. Every key
     * present in the JSON is then written through the proxy setters, so keys missing from the JSON
     * leave stored values or defaults as they are.
     */
    public static AutomationObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
            boolean update) throws JSONException {
        // Capacity 9 matches the nine list properties, the only names ever added to this list.
        final List<String> excludeFields = new ArrayList<String>(9);
        com_zentetec_light_common_realmObject_AutomationObjectRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(AutomationObject.class);
            final AutomationObjectColumnInfo columnInfo = (AutomationObjectColumnInfo) realm.getSchema().getColumnInfo(AutomationObject.class);
            long pkColumnIndex = columnInfo.addrIndex;
            long rowIndex = Table.NO_MATCH;
            // A null addr skips the lookup, leaving rowIndex at NO_MATCH, so the update branch
            // falls through to creation.
            if (!json.isNull("addr")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("addr"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false so that wrapping an existing row does not
                    // overwrite its columns with the model's field initializers.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(AutomationObject.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_zentetec_light_common_realmObject_AutomationObjectRealmProxy();
                } finally {
                    // Cleared in finally so a failed construction does not leave the context set
                    // for the next proxy created on this thread.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. Lists present in the JSON are excluded
        // from default values, so the model's initial lists are not written only to be replaced
        // below. Example: {"addr":7,"group":[]} with update false gives excludeFields [group] and
        // a new row with addr 7.
        if (obj == null) {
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
            // A present but null addr passes null as the key. A missing addr throws before any row
            // is created.
            if (json.has("addr")) {
                if (json.isNull("addr")) {
                    obj = (io.realm.com_zentetec_light_common_realmObject_AutomationObjectRealmProxy) realm.createObjectInternal(AutomationObject.class, null, true, excludeFields);
                } else {
                    // getInt reads addr as an int for the new row's key.
                    obj = (io.realm.com_zentetec_light_common_realmObject_AutomationObjectRealmProxy) realm.createObjectInternal(AutomationObject.class, json.getInt("addr"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'addr'.");
            }
        }

        final com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface objProxy = (com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) obj;
        // From here on the same code serves both new and existing rows, writing only the keys the
        // JSON contains.
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        // Required int and boolean fields reject JSON null with IllegalArgumentException. Fields
        // handled earlier in this method have already been written by then.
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
        // A JSON null passes null to realmSet$fixture, which empties the list. An array first
        // clears the list, then each element is created or updated as an AutomationShadow with the
        // same update flag and appended in array order.
        if (json.has("fixture")) {
            if (json.isNull("fixture")) {
                objProxy.realmSet$fixture(null);
            } else {
                // realmGet$fixture returns the cached wrapper, so each call in the loop reaches
                // the same managed list.
                objProxy.realmGet$fixture().clear();
                JSONArray array = json.getJSONArray("fixture");
                for (int i = 0; i < array.length(); i++) {
                    AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fixture().add(item);
                }
            }
        }
        // Same null-or-array handling as fixture, for group.
        if (json.has("group")) {
            if (json.isNull("group")) {
                objProxy.realmSet$group(null);
            } else {
                objProxy.realmGet$group().clear();
                JSONArray array = json.getJSONArray("group");
                for (int i = 0; i < array.length(); i++) {
                    AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$group().add(item);
                }
            }
        }
        // Handed to ProxyUtils together with the managed occSensors list and its key. Unlike the
        // link lists, there is no has or isNull check in this method.
        ProxyUtils.setRealmListWithJsonObject(objProxy.realmGet$occSensors(), json, "occSensors");
        // Same null-or-array handling for fixtWhenOcc. Nested elements go through the
        // AutomationShadow JSON importer with this call's update flag.
        if (json.has("fixtWhenOcc")) {
            if (json.isNull("fixtWhenOcc")) {
                objProxy.realmSet$fixtWhenOcc(null);
            } else {
                objProxy.realmGet$fixtWhenOcc().clear();
                JSONArray array = json.getJSONArray("fixtWhenOcc");
                for (int i = 0; i < array.length(); i++) {
                    AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fixtWhenOcc().add(item);
                }
            }
        }
        // grpWhenOcc: null empties the list; an array clears it and appends imported items.
        if (json.has("grpWhenOcc")) {
            if (json.isNull("grpWhenOcc")) {
                objProxy.realmSet$grpWhenOcc(null);
            } else {
                objProxy.realmGet$grpWhenOcc().clear();
                JSONArray array = json.getJSONArray("grpWhenOcc");
                for (int i = 0; i < array.length(); i++) {
                    AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$grpWhenOcc().add(item);
                }
            }
        }
        // fixtWhenUnocc follows the same pattern, and items keep the JSON array order.
        if (json.has("fixtWhenUnocc")) {
            if (json.isNull("fixtWhenUnocc")) {
                objProxy.realmSet$fixtWhenUnocc(null);
            } else {
                objProxy.realmGet$fixtWhenUnocc().clear();
                JSONArray array = json.getJSONArray("fixtWhenUnocc");
                for (int i = 0; i < array.length(); i++) {
                    AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fixtWhenUnocc().add(item);
                }
            }
        }
        // grpWhenUnocc follows the same pattern.
        if (json.has("grpWhenUnocc")) {
            if (json.isNull("grpWhenUnocc")) {
                objProxy.realmSet$grpWhenUnocc(null);
            } else {
                objProxy.realmGet$grpWhenUnocc().clear();
                JSONArray array = json.getJSONArray("grpWhenUnocc");
                for (int i = 0; i < array.length(); i++) {
                    AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$grpWhenUnocc().add(item);
                }
            }
        }
        // fixtWhenDisabled follows the same pattern.
        if (json.has("fixtWhenDisabled")) {
            if (json.isNull("fixtWhenDisabled")) {
                objProxy.realmSet$fixtWhenDisabled(null);
            } else {
                objProxy.realmGet$fixtWhenDisabled().clear();
                JSONArray array = json.getJSONArray("fixtWhenDisabled");
                for (int i = 0; i < array.length(); i++) {
                    AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$fixtWhenDisabled().add(item);
                }
            }
        }
        // grpWhenDisabled, the last list key, follows the same pattern.
        if (json.has("grpWhenDisabled")) {
            if (json.isNull("grpWhenDisabled")) {
                objProxy.realmSet$grpWhenDisabled(null);
            } else {
                objProxy.realmGet$grpWhenDisabled().clear();
                JSONArray array = json.getJSONArray("grpWhenDisabled");
                for (int i = 0; i < array.length(); i++) {
                    AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$grpWhenDisabled().add(item);
                }
            }
        }
        // The remaining required ints reject null. Values are read with getInt, so for example a
        // JSON 12 sets lightSensor to 12.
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
        if (json.has("maxTargetLevel")) {
            if (json.isNull("maxTargetLevel")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'maxTargetLevel' to null.");
            } else {
                objProxy.realmSet$maxTargetLevel((int) json.getInt("maxTargetLevel"));
            }
        }
        // isFavorite is read with getBoolean. A JSON null throws, like the other required fields.
        if (json.has("isFavorite")) {
            if (json.isNull("isFavorite")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFavorite' to null.");
            } else {
                objProxy.realmSet$isFavorite((boolean) json.getBoolean("isFavorite"));
            }
        }
        // bgName accepts null, like name.
        if (json.has("bgName")) {
            if (json.isNull("bgName")) {
                objProxy.realmSet$bgName(null);
            } else {
                objProxy.realmSet$bgName((String) json.getString("bgName"));
            }
        }
        // Returns the managed proxy: the wrapped existing row in the update path, otherwise the
        // newly created one.
        return obj;
    }

    /**
     * Reads one JSON object from a streaming reader into a new unmanaged AutomationObject, then
     * copies the whole object into the Realm. Keys may come in any order, so the primary-key check
     * is made only after endObject, and unknown keys are skipped.
     */
    public static AutomationObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final AutomationObject obj = new AutomationObject();
        final com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface objProxy = (com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) obj;
        reader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("addr")) {
                // skipValue consumes the null token before the exception, so the reader is left
                // past that value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'addr' to null.");
                } else {
                    // obj is a plain AutomationObject, not a proxy, so this call does not reach
                    // the primary-key guard of this class's realmSet$addr.
                    objProxy.realmSet$addr((int) reader.nextInt());
                }
                // Records that addr was seen; the check after the loop depends on it.
                jsonHasPrimaryKey = true;
            } else if (name.equals("name")) {
                // A null name is kept as null on the unmanaged object.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                } else {
                    objProxy.realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
                } else {
                    objProxy.realmSet$type((int) reader.nextInt());
                }
            } else if (name.equals("enabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enabled' to null.");
                } else {
                    objProxy.realmSet$enabled((boolean) reader.nextBoolean());
                }
            } else if (name.equals("fixture")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fixture(null);
                } else {
                    // A fresh unmanaged RealmList is installed first. Each array element is then
                    // read by the AutomationShadow stream reader and appended in order.
                    objProxy.realmSet$fixture(new RealmList<AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fixture().add(item);
                    }
                    // endArray closes the array opened above, so the outer loop continues with the
                    // next key.
                    reader.endArray();
                }
            } else if (name.equals("group")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$group(null);
                } else {
                    // The same array handling as fixture, for group.
                    objProxy.realmSet$group(new RealmList<AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$group().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("occSensors")) {
                // ProxyUtils reads the integer list from the reader, and the result replaces
                // occSensors on the unmanaged object.
                objProxy.realmSet$occSensors(ProxyUtils.createRealmListWithJsonStream(Integer.class, reader));
            } else if (name.equals("fixtWhenOcc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fixtWhenOcc(null);
                } else {
                    // fixtWhenOcc: a new list is filled with elements parsed one at a time.
                    objProxy.realmSet$fixtWhenOcc(new RealmList<AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fixtWhenOcc().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("grpWhenOcc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$grpWhenOcc(null);
                } else {
                    // grpWhenOcc, read the same way.
                    objProxy.realmSet$grpWhenOcc(new RealmList<AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$grpWhenOcc().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("fixtWhenUnocc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fixtWhenUnocc(null);
                } else {
                    // fixtWhenUnocc, read the same way.
                    objProxy.realmSet$fixtWhenUnocc(new RealmList<AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fixtWhenUnocc().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("grpWhenUnocc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$grpWhenUnocc(null);
                } else {
                    // grpWhenUnocc, read the same way.
                    objProxy.realmSet$grpWhenUnocc(new RealmList<AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$grpWhenUnocc().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("fixtWhenDisabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$fixtWhenDisabled(null);
                } else {
                    // fixtWhenDisabled, read the same way.
                    objProxy.realmSet$fixtWhenDisabled(new RealmList<AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$fixtWhenDisabled().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("grpWhenDisabled")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$grpWhenDisabled(null);
                } else {
                    // grpWhenDisabled, read the same way.
                    objProxy.realmSet$grpWhenDisabled(new RealmList<AutomationShadow>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$grpWhenDisabled().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("lightSensor")) {
                // Required ints throw on null after consuming the token, like addr.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lightSensor' to null.");
                } else {
                    objProxy.realmSet$lightSensor((int) reader.nextInt());
                }
            } else if (name.equals("daylightGroup")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'daylightGroup' to null.");
                } else {
                    objProxy.realmSet$daylightGroup((int) reader.nextInt());
                }
            } else if (name.equals("minTargetLevel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'minTargetLevel' to null.");
                } else {
                    objProxy.realmSet$minTargetLevel((int) reader.nextInt());
                }
            } else if (name.equals("maxTargetLevel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'maxTargetLevel' to null.");
                } else {
                    objProxy.realmSet$maxTargetLevel((int) reader.nextInt());
                }
            } else if (name.equals("isFavorite")) {
                // isFavorite is read with nextBoolean; a null throws.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isFavorite' to null.");
                } else {
                    objProxy.realmSet$isFavorite((boolean) reader.nextBoolean());
                }
            } else if (name.equals("bgName")) {
                // bgName accepts null, which is stored as null on the unmanaged object.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$bgName(null);
                } else {
                    objProxy.realmSet$bgName((String) reader.nextString());
                }
            } else {
                // Unknown keys are consumed with skipValue, including nested objects or arrays, so
                // the reader stays in step.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Example: {"name":"x"} is parsed to the end, then throws here because addr never
        // appeared.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'addr'.");
        }
        // The managed copy returned by copyToRealm is the result, not obj itself.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy without applying field initializers: acceptDefaultValue
     * is false and no fields are excluded, so the row's stored values stay untouched.
     */
    private static com_zentetec_light_common_realmObject_AutomationObjectRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Default values are ignored for the new proxy
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(AutomationObject.class), false, Collections.<String>emptyList());
        com_zentetec_light_common_realmObject_AutomationObjectRealmProxy obj = new com_zentetec_light_common_realmObject_AutomationObjectRealmProxy();
        // Cleared as soon as the proxy exists; the proxy keeps what realm$injectObjectContext
        // captured from it.
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for turning an AutomationObject into a managed one. An object already managed at
     * this Realm's path is returned unchanged, and one reached earlier in the same operation comes
     * from cache. With update set, a row whose addr matches is overwritten by update; otherwise
     * copy creates a new row.
     */
    public static AutomationObject copyOrUpdate(Realm realm, AutomationObjectColumnInfo columnInfo, AutomationObject object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm realm$realm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Thread ids are compared before paths, so an object from another thread is
                // rejected even when it lives in the same file.
                if (realm$realm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the object already lives in this Realm. A managed object from a
                // different file on the same thread goes on to be copied.
                if (realm$realm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to the proxies made for them during this operation; a hit
        // means this object was reached again through a link list.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AutomationObject) cachedRealmObject;
        }

        com_zentetec_light_common_realmObject_AutomationObjectRealmProxy obj = null;
        boolean updateExisting = update;
        if (update) {
            Table table = realm.getTable(AutomationObject.class);
            long pkColumnIndex = columnInfo.addrIndex;
            // Looks up the source's int addr; for 42, this finds the first row whose addr column
            // holds 42, or returns NO_MATCH.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
            if (rowIndex == Table.NO_MATCH) {
                // With no matching row, copy creates one. update is still passed to copy so that
                // linked AutomationShadow objects are updated when they already exist.
                updateExisting = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    obj = new io.realm.com_zentetec_light_common_realmObject_AutomationObjectRealmProxy();
                    // The proxy is cached before update runs, so links back to this object resolve
                    // to this same proxy.
                    cache.put(object, (RealmObjectProxy) obj);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update writes into the wrapped existing row, while copy builds a new row.
        return (updateExisting) ? update(realm, columnInfo, obj, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from newObject. Scalar columns and occSensors are written through
     * OsObjectBuilder in one step; the proxy for the new row is then cached, and the eight link
     * lists are filled last.
     */
    public static AutomationObject copy(Realm realm, AutomationObjectColumnInfo columnInfo, AutomationObject newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (AutomationObject) cachedRealmObject;
        }

        com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface realmObjectSource = (com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) newObject;

        Table table = realm.getTable(AutomationObject.class);
        // maxColumnIndexValue and the import flags are passed to the builder, which collects
        // column values until createNewObject.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.addrIndex, realmObjectSource.realmGet$addr());
        // A null name is handed to the builder as null; the column is nullable.
        builder.addString(columnInfo.nameIndex, realmObjectSource.realmGet$name());
        builder.addInteger(columnInfo.typeIndex, realmObjectSource.realmGet$type());
        builder.addBoolean(columnInfo.enabledIndex, realmObjectSource.realmGet$enabled());
        // occSensors is written with the scalars because its integers are values, not links, and
        // need no cache lookup.
        builder.addIntegerList(columnInfo.occSensorsIndex, realmObjectSource.realmGet$occSensors());
        builder.addInteger(columnInfo.lightSensorIndex, realmObjectSource.realmGet$lightSensor());
        builder.addInteger(columnInfo.daylightGroupIndex, realmObjectSource.realmGet$daylightGroup());
        builder.addInteger(columnInfo.minTargetLevelIndex, realmObjectSource.realmGet$minTargetLevel());
        builder.addInteger(columnInfo.maxTargetLevelIndex, realmObjectSource.realmGet$maxTargetLevel());
        builder.addBoolean(columnInfo.isFavoriteIndex, realmObjectSource.realmGet$isFavorite());
        builder.addString(columnInfo.bgNameIndex, realmObjectSource.realmGet$bgName());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // The new row is wrapped through newProxyInstance, so the model's field initializers do
        // not touch the values just written.
        com_zentetec_light_common_realmObject_AutomationObjectRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        {
            // A null source list leaves the new row's list as it was created. A non-null one is
            // cleared and rebuilt in source order: items already in cache are linked directly, and
            // the rest are copied or updated through the AutomationShadow proxy with this call's
            // update flag and shared cache.
            RealmList<AutomationShadow> fixtureList = realmObjectSource.realmGet$fixture();
            if (fixtureList != null) {
                RealmList<AutomationShadow> fixtureRealmList = realmObjectCopy.realmGet$fixture();
                // Cleared before refilling, so the list ends up with exactly the source items.
                fixtureRealmList.clear();
                for (int i = 0; i < fixtureList.size(); i++) {
                    AutomationShadow fixtureItem = fixtureList.get(i);
                    AutomationShadow cacheitem = (AutomationShadow) cache.get(fixtureItem);
                    if (cacheitem != null) {
                        fixtureRealmList.add(cacheitem);
                    } else {
                        fixtureRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), fixtureItem, update, cache, flags));
                    }
                }
            }
        }

        {
            // group is copied the same way: a cache hit is reused, anything else goes through the
            // AutomationShadow copyOrUpdate.
            RealmList<AutomationShadow> groupList = realmObjectSource.realmGet$group();
            if (groupList != null) {
                RealmList<AutomationShadow> groupRealmList = realmObjectCopy.realmGet$group();
                groupRealmList.clear();
                for (int i = 0; i < groupList.size(); i++) {
                    AutomationShadow groupItem = groupList.get(i);
                    AutomationShadow cacheitem = (AutomationShadow) cache.get(groupItem);
                    if (cacheitem != null) {
                        groupRealmList.add(cacheitem);
                    } else {
                        groupRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), groupItem, update, cache, flags));
                    }
                }
            }
        }

        {
            // fixtWhenOcc: the same cache-first copying, in source order.
            RealmList<AutomationShadow> fixtWhenOccList = realmObjectSource.realmGet$fixtWhenOcc();
            if (fixtWhenOccList != null) {
                RealmList<AutomationShadow> fixtWhenOccRealmList = realmObjectCopy.realmGet$fixtWhenOcc();
                fixtWhenOccRealmList.clear();
                for (int i = 0; i < fixtWhenOccList.size(); i++) {
                    AutomationShadow fixtWhenOccItem = fixtWhenOccList.get(i);
                    AutomationShadow cacheitem = (AutomationShadow) cache.get(fixtWhenOccItem);
                    if (cacheitem != null) {
                        fixtWhenOccRealmList.add(cacheitem);
                    } else {
                        fixtWhenOccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), fixtWhenOccItem, update, cache, flags));
                    }
                }
            }
        }

        {
            // grpWhenOcc: the same cache-first copying.
            RealmList<AutomationShadow> grpWhenOccList = realmObjectSource.realmGet$grpWhenOcc();
            if (grpWhenOccList != null) {
                RealmList<AutomationShadow> grpWhenOccRealmList = realmObjectCopy.realmGet$grpWhenOcc();
                grpWhenOccRealmList.clear();
                for (int i = 0; i < grpWhenOccList.size(); i++) {
                    AutomationShadow grpWhenOccItem = grpWhenOccList.get(i);
                    AutomationShadow cacheitem = (AutomationShadow) cache.get(grpWhenOccItem);
                    if (cacheitem != null) {
                        grpWhenOccRealmList.add(cacheitem);
                    } else {
                        grpWhenOccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), grpWhenOccItem, update, cache, flags));
                    }
                }
            }
        }

        {
            // fixtWhenUnocc: the same cache-first copying.
            RealmList<AutomationShadow> fixtWhenUnoccList = realmObjectSource.realmGet$fixtWhenUnocc();
            if (fixtWhenUnoccList != null) {
                RealmList<AutomationShadow> fixtWhenUnoccRealmList = realmObjectCopy.realmGet$fixtWhenUnocc();
                fixtWhenUnoccRealmList.clear();
                for (int i = 0; i < fixtWhenUnoccList.size(); i++) {
                    AutomationShadow fixtWhenUnoccItem = fixtWhenUnoccList.get(i);
                    AutomationShadow cacheitem = (AutomationShadow) cache.get(fixtWhenUnoccItem);
                    if (cacheitem != null) {
                        fixtWhenUnoccRealmList.add(cacheitem);
                    } else {
                        fixtWhenUnoccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), fixtWhenUnoccItem, update, cache, flags));
                    }
                }
            }
        }

        {
            // grpWhenUnocc: the same cache-first copying.
            RealmList<AutomationShadow> grpWhenUnoccList = realmObjectSource.realmGet$grpWhenUnocc();
            if (grpWhenUnoccList != null) {
                RealmList<AutomationShadow> grpWhenUnoccRealmList = realmObjectCopy.realmGet$grpWhenUnocc();
                grpWhenUnoccRealmList.clear();
                for (int i = 0; i < grpWhenUnoccList.size(); i++) {
                    AutomationShadow grpWhenUnoccItem = grpWhenUnoccList.get(i);
                    AutomationShadow cacheitem = (AutomationShadow) cache.get(grpWhenUnoccItem);
                    if (cacheitem != null) {
                        grpWhenUnoccRealmList.add(cacheitem);
                    } else {
                        grpWhenUnoccRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), grpWhenUnoccItem, update, cache, flags));
                    }
                }
            }
        }

        {
            // fixtWhenDisabled: the same cache-first copying.
            RealmList<AutomationShadow> fixtWhenDisabledList = realmObjectSource.realmGet$fixtWhenDisabled();
            if (fixtWhenDisabledList != null) {
                RealmList<AutomationShadow> fixtWhenDisabledRealmList = realmObjectCopy.realmGet$fixtWhenDisabled();
                fixtWhenDisabledRealmList.clear();
                for (int i = 0; i < fixtWhenDisabledList.size(); i++) {
                    AutomationShadow fixtWhenDisabledItem = fixtWhenDisabledList.get(i);
                    AutomationShadow cacheitem = (AutomationShadow) cache.get(fixtWhenDisabledItem);
                    if (cacheitem != null) {
                        fixtWhenDisabledRealmList.add(cacheitem);
                    } else {
                        fixtWhenDisabledRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), fixtWhenDisabledItem, update, cache, flags));
                    }
                }
            }
        }

        {
            // grpWhenDisabled: the same cache-first copying.
            RealmList<AutomationShadow> grpWhenDisabledList = realmObjectSource.realmGet$grpWhenDisabled();
            if (grpWhenDisabledList != null) {
                RealmList<AutomationShadow> grpWhenDisabledRealmList = realmObjectCopy.realmGet$grpWhenDisabled();
                grpWhenDisabledRealmList.clear();
              for (int i = 0; i < grpWhenDisabledList.size(); i++) {
                  AutomationShadow grpWhenDisabledItem = grpWhenDisabledList.get(i);
                  AutomationShadow cacheitem = (AutomationShadow) cache.get(grpWhenDisabledItem);
                  if (cacheitem != null) {
                      grpWhenDisabledRealmList.add(cacheitem);
                  } else {
                      grpWhenDisabledRealmList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), grpWhenDisabledItem, update, cache, flags));
                  }
              }
            }
        }

        // Returns the new managed proxy, which is also the value stored in cache for newObject.
        return realmObjectCopy;
    }

    /**
     * Inserts one object through native calls without building a proxy, and returns its row index.
     * An object already managed at this Realm's path returns its own index without touching the
     * table or the cache. Otherwise a new row is created for addr; a row that already has this
     * addr makes the method throw, so insert never overwrites.
     */
    public static long insert(Realm realm, AutomationObject object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(AutomationObject.class);
        long tableNativePtr = table.getNativePtr();
        AutomationObjectColumnInfo columnInfo = (AutomationObjectColumnInfo) realm.getSchema().getColumnInfo(AutomationObject.class);
        long pkColumnIndex = columnInfo.addrIndex;
        long rowIndex = Table.NO_MATCH;
        // primaryKeyValue is also the value reported by the duplicate-key exception.
        Object primaryKeyValue = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
        } else {
            // Example: inserting addr 5 when a row with addr 5 exists throws here, before any
            // other column is written.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached as soon as the row exists, so later lookups of this object
        // during the same insert get this index instead of inserting it again.
        cache.put(object, rowIndex);
        String realmGet$name = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$name();
        // A null name writes nothing and leaves the new row's initial value in place.
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        // The trailing false marks these as ordinary writes, not default values.
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$type(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$enabled(), false);

        // Each AutomationShadow is looked up in cache first; ones not yet inserted go through the
        // AutomationShadow insert, and the row index is appended. A null list writes nothing.
        RealmList<AutomationShadow> fixtureList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixture();
        if (fixtureList != null) {
            OsList fixtureOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtureIndex);
            for (AutomationShadow fixtureItem : fixtureList) {
                Long cacheItemIndexfixture = cache.get(fixtureItem);
                if (cacheItemIndexfixture == null) {
                    cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtureItem, cache);
                }
                fixtureOsList.addRow(cacheItemIndexfixture);
            }
        }

        RealmList<AutomationShadow> groupList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$group();
        if (groupList != null) {
            OsList groupOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.groupIndex);
            for (AutomationShadow groupItem : groupList) {
                Long cacheItemIndexgroup = cache.get(groupItem);
                if (cacheItemIndexgroup == null) {
                    cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, groupItem, cache);
                }
                groupOsList.addRow(cacheItemIndexgroup);
            }
        }

        // Null entries become null list values; the others are unboxed for addLong.
        RealmList<Integer> occSensorsList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$occSensors();
        if (occSensorsList != null) {
            OsList occSensorsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.occSensorsIndex);
            for (Integer occSensorsItem : occSensorsList) {
                if (occSensorsItem == null) {
                    occSensorsOsList.addNull();
                } else {
                    occSensorsOsList.addLong(occSensorsItem);
                }
            }
        }

        // fixtWhenOcc is appended the same way: a cached index is reused, otherwise the item is
        // inserted first.
        RealmList<AutomationShadow> fixtWhenOccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenOcc();
        if (fixtWhenOccList != null) {
            OsList fixtWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenOccIndex);
            for (AutomationShadow fixtWhenOccItem : fixtWhenOccList) {
                Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                if (cacheItemIndexfixtWhenOcc == null) {
                    cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenOccItem, cache);
                }
                fixtWhenOccOsList.addRow(cacheItemIndexfixtWhenOcc);
            }
        }

        // grpWhenOcc: cache lookup, insert if absent, append.
        RealmList<AutomationShadow> grpWhenOccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenOcc();
        if (grpWhenOccList != null) {
            OsList grpWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenOccIndex);
            for (AutomationShadow grpWhenOccItem : grpWhenOccList) {
                Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                if (cacheItemIndexgrpWhenOcc == null) {
                    cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenOccItem, cache);
                }
                grpWhenOccOsList.addRow(cacheItemIndexgrpWhenOcc);
            }
        }

        // fixtWhenUnocc: cache lookup, insert if absent, append.
        RealmList<AutomationShadow> fixtWhenUnoccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenUnocc();
        if (fixtWhenUnoccList != null) {
            OsList fixtWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenUnoccIndex);
            for (AutomationShadow fixtWhenUnoccItem : fixtWhenUnoccList) {
                Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                if (cacheItemIndexfixtWhenUnocc == null) {
                    cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenUnoccItem, cache);
                }
                fixtWhenUnoccOsList.addRow(cacheItemIndexfixtWhenUnocc);
            }
        }

        // grpWhenUnocc: cache lookup, insert if absent, append.
        RealmList<AutomationShadow> grpWhenUnoccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenUnocc();
        if (grpWhenUnoccList != null) {
            OsList grpWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenUnoccIndex);
            for (AutomationShadow grpWhenUnoccItem : grpWhenUnoccList) {
                Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                if (cacheItemIndexgrpWhenUnocc == null) {
                    cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenUnoccItem, cache);
                }
                grpWhenUnoccOsList.addRow(cacheItemIndexgrpWhenUnocc);
            }
        }

        // fixtWhenDisabled: cache lookup, insert if absent, append.
        RealmList<AutomationShadow> fixtWhenDisabledList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenDisabled();
        if (fixtWhenDisabledList != null) {
            OsList fixtWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenDisabledIndex);
            for (AutomationShadow fixtWhenDisabledItem : fixtWhenDisabledList) {
                Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                if (cacheItemIndexfixtWhenDisabled == null) {
                    cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenDisabledItem, cache);
                }
                fixtWhenDisabledOsList.addRow(cacheItemIndexfixtWhenDisabled);
            }
        }

        // grpWhenDisabled: cache lookup, insert if absent, append.
        RealmList<AutomationShadow> grpWhenDisabledList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenDisabled();
        if (grpWhenDisabledList != null) {
            OsList grpWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenDisabledIndex);
            for (AutomationShadow grpWhenDisabledItem : grpWhenDisabledList) {
                Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                if (cacheItemIndexgrpWhenDisabled == null) {
                    cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenDisabledItem, cache);
                }
                grpWhenDisabledOsList.addRow(cacheItemIndexgrpWhenDisabled);
            }
        }

        // The remaining scalars are written after the lists; the order of native writes to one row
        // does not change the stored result.
        Table.nativeSetLong(tableNativePtr, columnInfo.lightSensorIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$lightSensor(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.daylightGroupIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$daylightGroup(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.minTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$minTargetLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.maxTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$maxTargetLevel(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$isFavorite(), false);
        // bgName, like name, is skipped when null.
        String realmGet$bgName = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$bgName();
        if (realmGet$bgName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
        }
        // Returns the index of the row just created.
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, column info and key index are fetched once for the whole
     * iterator. Objects already in cache are skipped entirely, managed objects at this path only
     * have their index cached, and all others follow the single-object rules, including the
     * duplicate-key exception.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(AutomationObject.class);
        long tableNativePtr = table.getNativePtr();
        AutomationObjectColumnInfo columnInfo = (AutomationObjectColumnInfo) realm.getSchema().getColumnInfo(AutomationObject.class);
        long pkColumnIndex = columnInfo.addrIndex;
        AutomationObject object = null;
        while (objects.hasNext()) {
            object = (AutomationObject) objects.next();
            // An object reached earlier, directly or through another object's links, is not
            // inserted twice.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // The managed object's own row index is cached so that later links to it
                    // resolve without another insert.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
                } else {
                    // A duplicate addr throws and stops the whole batch; objects handled before it
                    // stay inserted.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                // From here the columns are written exactly as in the single-object insert.
                String realmGet$name = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$type(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$enabled(), false);

                // fixture items are linked by cached index or inserted through the
                // AutomationShadow proxy.
                RealmList<AutomationShadow> fixtureList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixture();
                if (fixtureList != null) {
                    OsList fixtureOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtureIndex);
                    for (AutomationShadow fixtureItem : fixtureList) {
                        Long cacheItemIndexfixture = cache.get(fixtureItem);
                        if (cacheItemIndexfixture == null) {
                            cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtureItem, cache);
                        }
                        fixtureOsList.addRow(cacheItemIndexfixture);
                    }
                }

                RealmList<AutomationShadow> groupList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$group();
                if (groupList != null) {
                    OsList groupOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.groupIndex);
                    for (AutomationShadow groupItem : groupList) {
                        Long cacheItemIndexgroup = cache.get(groupItem);
                        if (cacheItemIndexgroup == null) {
                            cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, groupItem, cache);
                        }
                        groupOsList.addRow(cacheItemIndexgroup);
                    }
                }

                // occSensors values are appended, with null entries kept.
                RealmList<Integer> occSensorsList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$occSensors();
                if (occSensorsList != null) {
                    OsList occSensorsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.occSensorsIndex);
                    for (Integer occSensorsItem : occSensorsList) {
                        if (occSensorsItem == null) {
                            occSensorsOsList.addNull();
                        } else {
                            occSensorsOsList.addLong(occSensorsItem);
                        }
                    }
                }

                RealmList<AutomationShadow> fixtWhenOccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenOcc();
                if (fixtWhenOccList != null) {
                    OsList fixtWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenOccIndex);
                    for (AutomationShadow fixtWhenOccItem : fixtWhenOccList) {
                        Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                        if (cacheItemIndexfixtWhenOcc == null) {
                            cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenOccItem, cache);
                        }
                        fixtWhenOccOsList.addRow(cacheItemIndexfixtWhenOcc);
                    }
                }

                RealmList<AutomationShadow> grpWhenOccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenOcc();
                if (grpWhenOccList != null) {
                    OsList grpWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenOccIndex);
                    for (AutomationShadow grpWhenOccItem : grpWhenOccList) {
                        Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                        if (cacheItemIndexgrpWhenOcc == null) {
                            cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenOccItem, cache);
                        }
                        grpWhenOccOsList.addRow(cacheItemIndexgrpWhenOcc);
                    }
                }

                RealmList<AutomationShadow> fixtWhenUnoccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenUnocc();
                if (fixtWhenUnoccList != null) {
                    OsList fixtWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenUnoccIndex);
                    for (AutomationShadow fixtWhenUnoccItem : fixtWhenUnoccList) {
                        Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                        if (cacheItemIndexfixtWhenUnocc == null) {
                            cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenUnoccItem, cache);
                        }
                        fixtWhenUnoccOsList.addRow(cacheItemIndexfixtWhenUnocc);
                    }
                }

                RealmList<AutomationShadow> grpWhenUnoccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenUnocc();
                if (grpWhenUnoccList != null) {
                    OsList grpWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenUnoccIndex);
                    for (AutomationShadow grpWhenUnoccItem : grpWhenUnoccList) {
                        Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                        if (cacheItemIndexgrpWhenUnocc == null) {
                            cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenUnoccItem, cache);
                        }
                        grpWhenUnoccOsList.addRow(cacheItemIndexgrpWhenUnocc);
                    }
                }

                RealmList<AutomationShadow> fixtWhenDisabledList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenDisabled();
                if (fixtWhenDisabledList != null) {
                    OsList fixtWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenDisabledIndex);
                    for (AutomationShadow fixtWhenDisabledItem : fixtWhenDisabledList) {
                        Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                        if (cacheItemIndexfixtWhenDisabled == null) {
                            cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, fixtWhenDisabledItem, cache);
                        }
                        fixtWhenDisabledOsList.addRow(cacheItemIndexfixtWhenDisabled);
                    }
                }

                RealmList<AutomationShadow> grpWhenDisabledList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenDisabled();
                if (grpWhenDisabledList != null) {
                    OsList grpWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenDisabledIndex);
                    for (AutomationShadow grpWhenDisabledItem : grpWhenDisabledList) {
                        Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                        if (cacheItemIndexgrpWhenDisabled == null) {
                            cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insert(realm, grpWhenDisabledItem, cache);
                        }
                        grpWhenDisabledOsList.addRow(cacheItemIndexgrpWhenDisabled);
                    }
                }

                // The scalar writes finish this object before the loop moves on.
                Table.nativeSetLong(tableNativePtr, columnInfo.lightSensorIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$lightSensor(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.daylightGroupIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$daylightGroup(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.minTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$minTargetLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.maxTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$maxTargetLevel(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$isFavorite(), false);
                String realmGet$bgName = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$bgName();
                if (realmGet$bgName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
                }
            }
        }
    }

    /**
     * Like insert, except that a matching addr reuses that row instead of throwing, and every
     * column is written, nulls included, so the row ends up matching the object.
     */
    public static long insertOrUpdate(Realm realm, AutomationObject object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(AutomationObject.class);
        long tableNativePtr = table.getNativePtr();
        AutomationObjectColumnInfo columnInfo = (AutomationObjectColumnInfo) realm.getSchema().getColumnInfo(AutomationObject.class);
        long pkColumnIndex = columnInfo.addrIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
        }
        // With no existing row a new one is created; either way the code below writes all columns.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
        }
        cache.put(object, rowIndex);
        String realmGet$name = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            // Null is written explicitly because a reused row may still hold an older name. insert
            // can skip this because its rows are always new.
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$type(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$enabled(), false);

        // The OsList is opened before the size comparison, which chooses between in-place setRow
        // and clear-and-append.
        OsList fixtureOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtureIndex);
        RealmList<AutomationShadow> fixtureList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixture();
        // Example: the row holds 2 links and the source has 2 items, so slots 0 and 1 are set. A
        // null source list takes the else branch and leaves the list empty.
        if (fixtureList != null && fixtureList.size() == fixtureOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = fixtureList.size();
            for (int i = 0; i < objectCount; i++) {
                AutomationShadow fixtureItem = fixtureList.get(i);
                Long cacheItemIndexfixture = cache.get(fixtureItem);
                if (cacheItemIndexfixture == null) {
                    // Items not yet cached are inserted or updated through the AutomationShadow
                    // proxy, so a linked row with the same key is reused as well.
                    cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtureItem, cache);
                }
                fixtureOsList.setRow(i, cacheItemIndexfixture);
            }
        } else {
            // Sizes differ or the source is null: the old links are dropped first.
            fixtureOsList.removeAll();
            if (fixtureList != null) {
                for (AutomationShadow fixtureItem : fixtureList) {
                    Long cacheItemIndexfixture = cache.get(fixtureItem);
                    if (cacheItemIndexfixture == null) {
                        cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtureItem, cache);
                    }
                    fixtureOsList.addRow(cacheItemIndexfixture);
                }
            }
        }

        // group follows the same in-place or rebuild rule as fixture.
        OsList groupOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.groupIndex);
        RealmList<AutomationShadow> groupList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$group();
        if (groupList != null && groupList.size() == groupOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = groupList.size();
            for (int i = 0; i < objectCount; i++) {
                AutomationShadow groupItem = groupList.get(i);
                Long cacheItemIndexgroup = cache.get(groupItem);
                if (cacheItemIndexgroup == null) {
                    cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, groupItem, cache);
                }
                groupOsList.setRow(i, cacheItemIndexgroup);
            }
        } else {
            groupOsList.removeAll();
            if (groupList != null) {
                for (AutomationShadow groupItem : groupList) {
                    Long cacheItemIndexgroup = cache.get(groupItem);
                    if (cacheItemIndexgroup == null) {
                        cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, groupItem, cache);
                    }
                    groupOsList.addRow(cacheItemIndexgroup);
                }
            }
        }

        // occSensors is always cleared and refilled, so an existing row loses its old values:
        // [1,2,3] replaced by [4] leaves [4].
        OsList occSensorsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.occSensorsIndex);
        occSensorsOsList.removeAll();
        RealmList<Integer> occSensorsList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$occSensors();
        if (occSensorsList != null) {
            for (Integer occSensorsItem : occSensorsList) {
                if (occSensorsItem == null) {
                    occSensorsOsList.addNull();
                } else {
                    occSensorsOsList.addLong(occSensorsItem);
                }
            }
        }

        // fixtWhenOcc: in place when the lengths match, otherwise rebuilt.
        OsList fixtWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenOccIndex);
        RealmList<AutomationShadow> fixtWhenOccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenOcc();
        if (fixtWhenOccList != null && fixtWhenOccList.size() == fixtWhenOccOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = fixtWhenOccList.size();
            for (int i = 0; i < objectCount; i++) {
                AutomationShadow fixtWhenOccItem = fixtWhenOccList.get(i);
                Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                if (cacheItemIndexfixtWhenOcc == null) {
                    cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenOccItem, cache);
                }
                fixtWhenOccOsList.setRow(i, cacheItemIndexfixtWhenOcc);
            }
        } else {
            fixtWhenOccOsList.removeAll();
            if (fixtWhenOccList != null) {
                for (AutomationShadow fixtWhenOccItem : fixtWhenOccList) {
                    Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                    if (cacheItemIndexfixtWhenOcc == null) {
                        cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenOccItem, cache);
                    }
                    fixtWhenOccOsList.addRow(cacheItemIndexfixtWhenOcc);
                }
            }
        }

        // grpWhenOcc: in place when the lengths match, otherwise rebuilt.
        OsList grpWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenOccIndex);
        RealmList<AutomationShadow> grpWhenOccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenOcc();
        if (grpWhenOccList != null && grpWhenOccList.size() == grpWhenOccOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = grpWhenOccList.size();
            for (int i = 0; i < objectCount; i++) {
                AutomationShadow grpWhenOccItem = grpWhenOccList.get(i);
                Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                if (cacheItemIndexgrpWhenOcc == null) {
                    cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenOccItem, cache);
                }
                grpWhenOccOsList.setRow(i, cacheItemIndexgrpWhenOcc);
            }
        } else {
            grpWhenOccOsList.removeAll();
            if (grpWhenOccList != null) {
                for (AutomationShadow grpWhenOccItem : grpWhenOccList) {
                    Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                    if (cacheItemIndexgrpWhenOcc == null) {
                        cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenOccItem, cache);
                    }
                    grpWhenOccOsList.addRow(cacheItemIndexgrpWhenOcc);
                }
            }
        }

        // fixtWhenUnocc: in place when the lengths match, otherwise rebuilt.
        OsList fixtWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenUnoccIndex);
        RealmList<AutomationShadow> fixtWhenUnoccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenUnocc();
        if (fixtWhenUnoccList != null && fixtWhenUnoccList.size() == fixtWhenUnoccOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = fixtWhenUnoccList.size();
            for (int i = 0; i < objectCount; i++) {
                AutomationShadow fixtWhenUnoccItem = fixtWhenUnoccList.get(i);
                Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                if (cacheItemIndexfixtWhenUnocc == null) {
                    cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenUnoccItem, cache);
                }
                fixtWhenUnoccOsList.setRow(i, cacheItemIndexfixtWhenUnocc);
            }
        } else {
            fixtWhenUnoccOsList.removeAll();
            if (fixtWhenUnoccList != null) {
                for (AutomationShadow fixtWhenUnoccItem : fixtWhenUnoccList) {
                    Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                    if (cacheItemIndexfixtWhenUnocc == null) {
                        cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenUnoccItem, cache);
                    }
                    fixtWhenUnoccOsList.addRow(cacheItemIndexfixtWhenUnocc);
                }
            }
        }

        // grpWhenUnocc: in place when the lengths match, otherwise rebuilt.
        OsList grpWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenUnoccIndex);
        RealmList<AutomationShadow> grpWhenUnoccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenUnocc();
        if (grpWhenUnoccList != null && grpWhenUnoccList.size() == grpWhenUnoccOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = grpWhenUnoccList.size();
            for (int i = 0; i < objectCount; i++) {
                AutomationShadow grpWhenUnoccItem = grpWhenUnoccList.get(i);
                Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                if (cacheItemIndexgrpWhenUnocc == null) {
                    cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenUnoccItem, cache);
                }
                grpWhenUnoccOsList.setRow(i, cacheItemIndexgrpWhenUnocc);
            }
        } else {
            grpWhenUnoccOsList.removeAll();
            if (grpWhenUnoccList != null) {
                for (AutomationShadow grpWhenUnoccItem : grpWhenUnoccList) {
                    Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                    if (cacheItemIndexgrpWhenUnocc == null) {
                        cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenUnoccItem, cache);
                    }
                    grpWhenUnoccOsList.addRow(cacheItemIndexgrpWhenUnocc);
                }
            }
        }

        // fixtWhenDisabled: in place when the lengths match, otherwise rebuilt.
        OsList fixtWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenDisabledIndex);
        RealmList<AutomationShadow> fixtWhenDisabledList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenDisabled();
        if (fixtWhenDisabledList != null && fixtWhenDisabledList.size() == fixtWhenDisabledOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = fixtWhenDisabledList.size();
            for (int i = 0; i < objectCount; i++) {
                AutomationShadow fixtWhenDisabledItem = fixtWhenDisabledList.get(i);
                Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                if (cacheItemIndexfixtWhenDisabled == null) {
                    cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenDisabledItem, cache);
                }
                fixtWhenDisabledOsList.setRow(i, cacheItemIndexfixtWhenDisabled);
            }
        } else {
            fixtWhenDisabledOsList.removeAll();
            if (fixtWhenDisabledList != null) {
                for (AutomationShadow fixtWhenDisabledItem : fixtWhenDisabledList) {
                    Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                    if (cacheItemIndexfixtWhenDisabled == null) {
                        cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenDisabledItem, cache);
                    }
                    fixtWhenDisabledOsList.addRow(cacheItemIndexfixtWhenDisabled);
                }
            }
        }

        // grpWhenDisabled: in place when the lengths match, otherwise rebuilt.
        OsList grpWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenDisabledIndex);
        RealmList<AutomationShadow> grpWhenDisabledList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenDisabled();
        if (grpWhenDisabledList != null && grpWhenDisabledList.size() == grpWhenDisabledOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objectCount = grpWhenDisabledList.size();
            for (int i = 0; i < objectCount; i++) {
                AutomationShadow grpWhenDisabledItem = grpWhenDisabledList.get(i);
                Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                if (cacheItemIndexgrpWhenDisabled == null) {
                    cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenDisabledItem, cache);
                }
                grpWhenDisabledOsList.setRow(i, cacheItemIndexgrpWhenDisabled);
            }
        } else {
            grpWhenDisabledOsList.removeAll();
            if (grpWhenDisabledList != null) {
                for (AutomationShadow grpWhenDisabledItem : grpWhenDisabledList) {
                    Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                    if (cacheItemIndexgrpWhenDisabled == null) {
                        cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenDisabledItem, cache);
                    }
                    grpWhenDisabledOsList.addRow(cacheItemIndexgrpWhenDisabled);
                }
            }
        }

        // Required scalars are always overwritten with the object's values.
        Table.nativeSetLong(tableNativePtr, columnInfo.lightSensorIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$lightSensor(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.daylightGroupIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$daylightGroup(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.minTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$minTargetLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.maxTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$maxTargetLevel(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$isFavorite(), false);
        String realmGet$bgName = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$bgName();
        if (realmGet$bgName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
        } else {
            // A null bgName clears any earlier value on a reused row.
            Table.nativeSetNull(tableNativePtr, columnInfo.bgNameIndex, rowIndex, false);
        }
        // Returns the row index for new and updated rows alike.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, sharing one table lookup and one column-info lookup across the
     * iterator. Objects already in cache are skipped, and managed objects at this path only have
     * their index recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(AutomationObject.class);
        long tableNativePtr = table.getNativePtr();
        AutomationObjectColumnInfo columnInfo = (AutomationObjectColumnInfo) realm.getSchema().getColumnInfo(AutomationObject.class);
        long pkColumnIndex = columnInfo.addrIndex;
        AutomationObject object = null;
        while (objects.hasNext()) {
            object = (AutomationObject) objects.next();
            // Skipping cached objects keeps a shared AutomationObject from being written twice in
            // one batch.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
                }
                // Here a matching addr reuses the row; no duplicate-key exception is raised.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$addr());
                }
                cache.put(object, rowIndex);
                String realmGet$name = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    // As in the single-object form, null is written explicitly to clear older
                    // data.
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$type(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$enabled(), false);

                OsList fixtureOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtureIndex);
                RealmList<AutomationShadow> fixtureList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixture();
                // Link lists use the same equal-length in-place rule as the single-object
                // insertOrUpdate.
                if (fixtureList != null && fixtureList.size() == fixtureOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = fixtureList.size();
                    for (int i = 0; i < objectCount; i++) {
                        AutomationShadow fixtureItem = fixtureList.get(i);
                        Long cacheItemIndexfixture = cache.get(fixtureItem);
                        if (cacheItemIndexfixture == null) {
                            cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtureItem, cache);
                        }
                        fixtureOsList.setRow(i, cacheItemIndexfixture);
                    }
                } else {
                    fixtureOsList.removeAll();
                    if (fixtureList != null) {
                        for (AutomationShadow fixtureItem : fixtureList) {
                            Long cacheItemIndexfixture = cache.get(fixtureItem);
                            if (cacheItemIndexfixture == null) {
                                cacheItemIndexfixture = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtureItem, cache);
                            }
                            fixtureOsList.addRow(cacheItemIndexfixture);
                        }
                    }
                }

                OsList groupOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.groupIndex);
                RealmList<AutomationShadow> groupList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$group();
                if (groupList != null && groupList.size() == groupOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = groupList.size();
                    for (int i = 0; i < objectCount; i++) {
                        AutomationShadow groupItem = groupList.get(i);
                        Long cacheItemIndexgroup = cache.get(groupItem);
                        if (cacheItemIndexgroup == null) {
                            cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, groupItem, cache);
                        }
                        groupOsList.setRow(i, cacheItemIndexgroup);
                    }
                } else {
                    groupOsList.removeAll();
                    if (groupList != null) {
                        for (AutomationShadow groupItem : groupList) {
                            Long cacheItemIndexgroup = cache.get(groupItem);
                            if (cacheItemIndexgroup == null) {
                                cacheItemIndexgroup = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, groupItem, cache);
                            }
                            groupOsList.addRow(cacheItemIndexgroup);
                        }
                    }
                }

                // occSensors is cleared, then refilled from the object.
                OsList occSensorsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.occSensorsIndex);
                occSensorsOsList.removeAll();
                RealmList<Integer> occSensorsList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$occSensors();
                if (occSensorsList != null) {
                    for (Integer occSensorsItem : occSensorsList) {
                        if (occSensorsItem == null) {
                            occSensorsOsList.addNull();
                        } else {
                            occSensorsOsList.addLong(occSensorsItem);
                        }
                    }
                }

                OsList fixtWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenOccIndex);
                RealmList<AutomationShadow> fixtWhenOccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenOcc();
                if (fixtWhenOccList != null && fixtWhenOccList.size() == fixtWhenOccOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = fixtWhenOccList.size();
                    for (int i = 0; i < objectCount; i++) {
                        AutomationShadow fixtWhenOccItem = fixtWhenOccList.get(i);
                        Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                        if (cacheItemIndexfixtWhenOcc == null) {
                            cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenOccItem, cache);
                        }
                        fixtWhenOccOsList.setRow(i, cacheItemIndexfixtWhenOcc);
                    }
                } else {
                    fixtWhenOccOsList.removeAll();
                    if (fixtWhenOccList != null) {
                        for (AutomationShadow fixtWhenOccItem : fixtWhenOccList) {
                            Long cacheItemIndexfixtWhenOcc = cache.get(fixtWhenOccItem);
                            if (cacheItemIndexfixtWhenOcc == null) {
                                cacheItemIndexfixtWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenOccItem, cache);
                            }
                            fixtWhenOccOsList.addRow(cacheItemIndexfixtWhenOcc);
                        }
                    }
                }

                OsList grpWhenOccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenOccIndex);
                RealmList<AutomationShadow> grpWhenOccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenOcc();
                if (grpWhenOccList != null && grpWhenOccList.size() == grpWhenOccOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = grpWhenOccList.size();
                    for (int i = 0; i < objectCount; i++) {
                        AutomationShadow grpWhenOccItem = grpWhenOccList.get(i);
                        Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                        if (cacheItemIndexgrpWhenOcc == null) {
                            cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenOccItem, cache);
                        }
                        grpWhenOccOsList.setRow(i, cacheItemIndexgrpWhenOcc);
                    }
                } else {
                    grpWhenOccOsList.removeAll();
                    if (grpWhenOccList != null) {
                        for (AutomationShadow grpWhenOccItem : grpWhenOccList) {
                            Long cacheItemIndexgrpWhenOcc = cache.get(grpWhenOccItem);
                            if (cacheItemIndexgrpWhenOcc == null) {
                                cacheItemIndexgrpWhenOcc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenOccItem, cache);
                            }
                            grpWhenOccOsList.addRow(cacheItemIndexgrpWhenOcc);
                        }
                    }
                }

                OsList fixtWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenUnoccIndex);
                RealmList<AutomationShadow> fixtWhenUnoccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenUnocc();
                if (fixtWhenUnoccList != null && fixtWhenUnoccList.size() == fixtWhenUnoccOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = fixtWhenUnoccList.size();
                    for (int i = 0; i < objectCount; i++) {
                        AutomationShadow fixtWhenUnoccItem = fixtWhenUnoccList.get(i);
                        Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                        if (cacheItemIndexfixtWhenUnocc == null) {
                            cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenUnoccItem, cache);
                        }
                        fixtWhenUnoccOsList.setRow(i, cacheItemIndexfixtWhenUnocc);
                    }
                } else {
                    fixtWhenUnoccOsList.removeAll();
                    if (fixtWhenUnoccList != null) {
                        for (AutomationShadow fixtWhenUnoccItem : fixtWhenUnoccList) {
                            Long cacheItemIndexfixtWhenUnocc = cache.get(fixtWhenUnoccItem);
                            if (cacheItemIndexfixtWhenUnocc == null) {
                                cacheItemIndexfixtWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenUnoccItem, cache);
                            }
                            fixtWhenUnoccOsList.addRow(cacheItemIndexfixtWhenUnocc);
                        }
                    }
                }

                OsList grpWhenUnoccOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenUnoccIndex);
                RealmList<AutomationShadow> grpWhenUnoccList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenUnocc();
                if (grpWhenUnoccList != null && grpWhenUnoccList.size() == grpWhenUnoccOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = grpWhenUnoccList.size();
                    for (int i = 0; i < objectCount; i++) {
                        AutomationShadow grpWhenUnoccItem = grpWhenUnoccList.get(i);
                        Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                        if (cacheItemIndexgrpWhenUnocc == null) {
                            cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenUnoccItem, cache);
                        }
                        grpWhenUnoccOsList.setRow(i, cacheItemIndexgrpWhenUnocc);
                    }
                } else {
                    grpWhenUnoccOsList.removeAll();
                    if (grpWhenUnoccList != null) {
                        for (AutomationShadow grpWhenUnoccItem : grpWhenUnoccList) {
                            Long cacheItemIndexgrpWhenUnocc = cache.get(grpWhenUnoccItem);
                            if (cacheItemIndexgrpWhenUnocc == null) {
                                cacheItemIndexgrpWhenUnocc = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenUnoccItem, cache);
                            }
                            grpWhenUnoccOsList.addRow(cacheItemIndexgrpWhenUnocc);
                        }
                    }
                }

                OsList fixtWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.fixtWhenDisabledIndex);
                RealmList<AutomationShadow> fixtWhenDisabledList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$fixtWhenDisabled();
                if (fixtWhenDisabledList != null && fixtWhenDisabledList.size() == fixtWhenDisabledOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = fixtWhenDisabledList.size();
                    for (int i = 0; i < objectCount; i++) {
                        AutomationShadow fixtWhenDisabledItem = fixtWhenDisabledList.get(i);
                        Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                        if (cacheItemIndexfixtWhenDisabled == null) {
                            cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenDisabledItem, cache);
                        }
                        fixtWhenDisabledOsList.setRow(i, cacheItemIndexfixtWhenDisabled);
                    }
                } else {
                    fixtWhenDisabledOsList.removeAll();
                    if (fixtWhenDisabledList != null) {
                        for (AutomationShadow fixtWhenDisabledItem : fixtWhenDisabledList) {
                            Long cacheItemIndexfixtWhenDisabled = cache.get(fixtWhenDisabledItem);
                            if (cacheItemIndexfixtWhenDisabled == null) {
                                cacheItemIndexfixtWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, fixtWhenDisabledItem, cache);
                            }
                            fixtWhenDisabledOsList.addRow(cacheItemIndexfixtWhenDisabled);
                        }
                    }
                }

                OsList grpWhenDisabledOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.grpWhenDisabledIndex);
                RealmList<AutomationShadow> grpWhenDisabledList = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$grpWhenDisabled();
                if (grpWhenDisabledList != null && grpWhenDisabledList.size() == grpWhenDisabledOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectCount = grpWhenDisabledList.size();
                    for (int i = 0; i < objectCount; i++) {
                        AutomationShadow grpWhenDisabledItem = grpWhenDisabledList.get(i);
                        Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                        if (cacheItemIndexgrpWhenDisabled == null) {
                            cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenDisabledItem, cache);
                        }
                        grpWhenDisabledOsList.setRow(i, cacheItemIndexgrpWhenDisabled);
                    }
                } else {
                    grpWhenDisabledOsList.removeAll();
                    if (grpWhenDisabledList != null) {
                        for (AutomationShadow grpWhenDisabledItem : grpWhenDisabledList) {
                            Long cacheItemIndexgrpWhenDisabled = cache.get(grpWhenDisabledItem);
                            if (cacheItemIndexgrpWhenDisabled == null) {
                                cacheItemIndexgrpWhenDisabled = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.insertOrUpdate(realm, grpWhenDisabledItem, cache);
                            }
                            grpWhenDisabledOsList.addRow(cacheItemIndexgrpWhenDisabled);
                        }
                    }
                }

                Table.nativeSetLong(tableNativePtr, columnInfo.lightSensorIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$lightSensor(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.daylightGroupIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$daylightGroup(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.minTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$minTargetLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.maxTargetLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$maxTargetLevel(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$isFavorite(), false);
                String realmGet$bgName = ((com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) object).realmGet$bgName();
                // bgName is set or explicitly nulled, which finishes this object.
                if (realmGet$bgName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bgNameIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following link lists down to maxDepth. cache
     * maps each managed object to its copy and the shallowest depth it was copied at, so shared or
     * cyclic links produce one copy each.
     */
    public static AutomationObject createDetachedCopy(AutomationObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond maxDepth, or for a null object, the result is null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AutomationObject unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new AutomationObject();
            // Cached before the fields are filled, so a cycle back to this object returns this
            // same copy.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example with maxDepth 2: an object first met at depth 2 had its lists cut.
                // Meeting it again at depth 1 refills the same copy with deeper links, while
                // meeting it again at depth 2 returns it unchanged.
                return (AutomationObject)cachedObject.object;
            }
            unmanagedObject = (AutomationObject)cachedObject.object;
            // The shallower depth is recorded, so later encounters at this depth or deeper reuse
            // the copy.
            cachedObject.minDepth = currentDepth;
        }
        com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface unmanagedCopy = (com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) unmanagedObject;
        com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface realmSource = (com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) realmObject;
        // Scalars are copied at every depth, including maxDepth.
        unmanagedCopy.realmSet$addr(realmSource.realmGet$addr());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$type(realmSource.realmGet$type());
        unmanagedCopy.realmSet$enabled(realmSource.realmGet$enabled());

        // Deep copy of fixture
        if (currentDepth == maxDepth) {
            // At maxDepth the lists are set to null rather than left empty, which marks where
            // links were cut. For example, maxDepth 0 copies only the scalars and occSensors.
            unmanagedCopy.realmSet$fixture(null);
        } else {
            RealmList<AutomationShadow> managedfixtureList = realmSource.realmGet$fixture();
            RealmList<AutomationShadow> unmanagedfixtureList = new RealmList<AutomationShadow>();
            // The new list is installed on the copy, then filled with items copied one level
            // deeper, in source order.
            unmanagedCopy.realmSet$fixture(unmanagedfixtureList);
            int nextDepth = currentDepth + 1;
            int size = managedfixtureList.size();
            for (int i = 0; i < size; i++) {
                AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedfixtureList.get(i), nextDepth, maxDepth, cache);
                unmanagedfixtureList.add(item);
            }
        }

        // Deep copy of group
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$group(null);
        } else {
            RealmList<AutomationShadow> managedgroupList = realmSource.realmGet$group();
            RealmList<AutomationShadow> unmanagedgroupList = new RealmList<AutomationShadow>();
            unmanagedCopy.realmSet$group(unmanagedgroupList);
            int nextDepth = currentDepth + 1;
            int size = managedgroupList.size();
            for (int i = 0; i < size; i++) {
                AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedgroupList.get(i), nextDepth, maxDepth, cache);
                unmanagedgroupList.add(item);
            }
        }

        // occSensors is copied at every depth, even at maxDepth, because its integers are values,
        // not links.
        unmanagedCopy.realmSet$occSensors(new RealmList<Integer>());
        unmanagedCopy.realmGet$occSensors().addAll(realmSource.realmGet$occSensors());

        // Deep copy of fixtWhenOcc
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$fixtWhenOcc(null);
        } else {
            // fixtWhenOcc is copied one level deeper, like fixture.
            RealmList<AutomationShadow> managedfixtWhenOccList = realmSource.realmGet$fixtWhenOcc();
            RealmList<AutomationShadow> unmanagedfixtWhenOccList = new RealmList<AutomationShadow>();
            unmanagedCopy.realmSet$fixtWhenOcc(unmanagedfixtWhenOccList);
            int nextDepth = currentDepth + 1;
            int size = managedfixtWhenOccList.size();
            for (int i = 0; i < size; i++) {
                AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedfixtWhenOccList.get(i), nextDepth, maxDepth, cache);
                unmanagedfixtWhenOccList.add(item);
            }
        }

        // Deep copy of grpWhenOcc
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$grpWhenOcc(null);
        } else {
            // grpWhenOcc is copied one level deeper.
            RealmList<AutomationShadow> managedgrpWhenOccList = realmSource.realmGet$grpWhenOcc();
            RealmList<AutomationShadow> unmanagedgrpWhenOccList = new RealmList<AutomationShadow>();
            unmanagedCopy.realmSet$grpWhenOcc(unmanagedgrpWhenOccList);
            int nextDepth = currentDepth + 1;
            int size = managedgrpWhenOccList.size();
            for (int i = 0; i < size; i++) {
                AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedgrpWhenOccList.get(i), nextDepth, maxDepth, cache);
                unmanagedgrpWhenOccList.add(item);
            }
        }

        // Deep copy of fixtWhenUnocc
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$fixtWhenUnocc(null);
        } else {
            // fixtWhenUnocc is copied one level deeper.
            RealmList<AutomationShadow> managedfixtWhenUnoccList = realmSource.realmGet$fixtWhenUnocc();
            RealmList<AutomationShadow> unmanagedfixtWhenUnoccList = new RealmList<AutomationShadow>();
            unmanagedCopy.realmSet$fixtWhenUnocc(unmanagedfixtWhenUnoccList);
            int nextDepth = currentDepth + 1;
            int size = managedfixtWhenUnoccList.size();
            for (int i = 0; i < size; i++) {
                AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedfixtWhenUnoccList.get(i), nextDepth, maxDepth, cache);
                unmanagedfixtWhenUnoccList.add(item);
            }
        }

        // Deep copy of grpWhenUnocc
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$grpWhenUnocc(null);
        } else {
            // grpWhenUnocc is copied one level deeper.
            RealmList<AutomationShadow> managedgrpWhenUnoccList = realmSource.realmGet$grpWhenUnocc();
            RealmList<AutomationShadow> unmanagedgrpWhenUnoccList = new RealmList<AutomationShadow>();
            unmanagedCopy.realmSet$grpWhenUnocc(unmanagedgrpWhenUnoccList);
            int nextDepth = currentDepth + 1;
            int size = managedgrpWhenUnoccList.size();
            for (int i = 0; i < size; i++) {
                AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedgrpWhenUnoccList.get(i), nextDepth, maxDepth, cache);
                unmanagedgrpWhenUnoccList.add(item);
            }
        }

        // Deep copy of fixtWhenDisabled
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$fixtWhenDisabled(null);
        } else {
            // fixtWhenDisabled is copied one level deeper.
            RealmList<AutomationShadow> managedfixtWhenDisabledList = realmSource.realmGet$fixtWhenDisabled();
            RealmList<AutomationShadow> unmanagedfixtWhenDisabledList = new RealmList<AutomationShadow>();
            unmanagedCopy.realmSet$fixtWhenDisabled(unmanagedfixtWhenDisabledList);
            int nextDepth = currentDepth + 1;
            int size = managedfixtWhenDisabledList.size();
            for (int i = 0; i < size; i++) {
                AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedfixtWhenDisabledList.get(i), nextDepth, maxDepth, cache);
                unmanagedfixtWhenDisabledList.add(item);
            }
        }

        // Deep copy of grpWhenDisabled
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$grpWhenDisabled(null);
        } else {
            // grpWhenDisabled is copied one level deeper.
            RealmList<AutomationShadow> managedgrpWhenDisabledList = realmSource.realmGet$grpWhenDisabled();
            RealmList<AutomationShadow> unmanagedgrpWhenDisabledList = new RealmList<AutomationShadow>();
            unmanagedCopy.realmSet$grpWhenDisabled(unmanagedgrpWhenDisabledList);
            int nextDepth = currentDepth + 1;
            int size = managedgrpWhenDisabledList.size();
            for (int i = 0; i < size; i++) {
                AutomationShadow item = com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.createDetachedCopy(managedgrpWhenDisabledList.get(i), nextDepth, maxDepth, cache);
                unmanagedgrpWhenDisabledList.add(item);
            }
        }

        // The remaining scalars are copied last; their order does not matter on an unmanaged
        // object.
        unmanagedCopy.realmSet$lightSensor(realmSource.realmGet$lightSensor());
        unmanagedCopy.realmSet$daylightGroup(realmSource.realmGet$daylightGroup());
        unmanagedCopy.realmSet$minTargetLevel(realmSource.realmGet$minTargetLevel());
        unmanagedCopy.realmSet$maxTargetLevel(realmSource.realmGet$maxTargetLevel());
        unmanagedCopy.realmSet$isFavorite(realmSource.realmGet$isFavorite());
        unmanagedCopy.realmSet$bgName(realmSource.realmGet$bgName());

        // Returns the copy, which is also the object stored in cache.
        return unmanagedObject;
    }

    /**
     * Overwrites every column of the existing row behind realmObject with the values of newObject,
     * collected in one OsObjectBuilder, and then returns realmObject.
     */
    static AutomationObject update(Realm realm, AutomationObjectColumnInfo columnInfo, AutomationObject realmObject, AutomationObject newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface realmObjectTarget = (com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) realmObject;
        com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface realmObjectSource = (com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface) newObject;
        Table table = realm.getTable(AutomationObject.class);
        // Each column value is collected first; the row changes only at updateExistingObject.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // addr is passed too, and matches the row because copyOrUpdate found this row by that key.
        builder.addInteger(columnInfo.addrIndex, realmObjectSource.realmGet$addr());
        builder.addString(columnInfo.nameIndex, realmObjectSource.realmGet$name());
        builder.addInteger(columnInfo.typeIndex, realmObjectSource.realmGet$type());
        builder.addBoolean(columnInfo.enabledIndex, realmObjectSource.realmGet$enabled());
        // The source list is first mapped to managed AutomationShadow objects: cached ones are
        // reused, and others are copied or updated with update forced to true.
        RealmList<AutomationShadow> fixtureList = realmObjectSource.realmGet$fixture();
        if (fixtureList != null) {
            RealmList<AutomationShadow> managedfixtureList = new RealmList<AutomationShadow>();
            for (int i = 0; i < fixtureList.size(); i++) {
                AutomationShadow fixtureItem = fixtureList.get(i);
                AutomationShadow cachefixture = (AutomationShadow) cache.get(fixtureItem);
                if (cachefixture != null) {
                    managedfixtureList.add(cachefixture);
                } else {
                    managedfixtureList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), fixtureItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.fixtureIndex, managedfixtureList);
        } else {
            // A null source list is written as an empty list, so the row's old links are removed.
            builder.addObjectList(columnInfo.fixtureIndex, new RealmList<AutomationShadow>());
        }
        RealmList<AutomationShadow> groupList = realmObjectSource.realmGet$group();
        if (groupList != null) {
            RealmList<AutomationShadow> managedgroupList = new RealmList<AutomationShadow>();
            for (int i = 0; i < groupList.size(); i++) {
                AutomationShadow groupItem = groupList.get(i);
                AutomationShadow cachegroup = (AutomationShadow) cache.get(groupItem);
                if (cachegroup != null) {
                    managedgroupList.add(cachegroup);
                } else {
                    managedgroupList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), groupItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.groupIndex, managedgroupList);
        } else {
            builder.addObjectList(columnInfo.groupIndex, new RealmList<AutomationShadow>());
        }
        // occSensors is written from the source list as integer values.
        builder.addIntegerList(columnInfo.occSensorsIndex, realmObjectSource.realmGet$occSensors());
        // fixtWhenOcc is mapped to managed items the same way as fixture.
        RealmList<AutomationShadow> fixtWhenOccList = realmObjectSource.realmGet$fixtWhenOcc();
        if (fixtWhenOccList != null) {
            RealmList<AutomationShadow> managedfixtWhenOccList = new RealmList<AutomationShadow>();
            for (int i = 0; i < fixtWhenOccList.size(); i++) {
                AutomationShadow fixtWhenOccItem = fixtWhenOccList.get(i);
                AutomationShadow cachefixtWhenOcc = (AutomationShadow) cache.get(fixtWhenOccItem);
                if (cachefixtWhenOcc != null) {
                    managedfixtWhenOccList.add(cachefixtWhenOcc);
                } else {
                    managedfixtWhenOccList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), fixtWhenOccItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.fixtWhenOccIndex, managedfixtWhenOccList);
        } else {
            builder.addObjectList(columnInfo.fixtWhenOccIndex, new RealmList<AutomationShadow>());
        }
        // grpWhenOcc is mapped to managed items the same way.
        RealmList<AutomationShadow> grpWhenOccList = realmObjectSource.realmGet$grpWhenOcc();
        if (grpWhenOccList != null) {
            RealmList<AutomationShadow> managedgrpWhenOccList = new RealmList<AutomationShadow>();
            for (int i = 0; i < grpWhenOccList.size(); i++) {
                AutomationShadow grpWhenOccItem = grpWhenOccList.get(i);
                AutomationShadow cachegrpWhenOcc = (AutomationShadow) cache.get(grpWhenOccItem);
                if (cachegrpWhenOcc != null) {
                    managedgrpWhenOccList.add(cachegrpWhenOcc);
                } else {
                    managedgrpWhenOccList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), grpWhenOccItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.grpWhenOccIndex, managedgrpWhenOccList);
        } else {
            builder.addObjectList(columnInfo.grpWhenOccIndex, new RealmList<AutomationShadow>());
        }
        // fixtWhenUnocc is mapped to managed items the same way.
        RealmList<AutomationShadow> fixtWhenUnoccList = realmObjectSource.realmGet$fixtWhenUnocc();
        if (fixtWhenUnoccList != null) {
            RealmList<AutomationShadow> managedfixtWhenUnoccList = new RealmList<AutomationShadow>();
            for (int i = 0; i < fixtWhenUnoccList.size(); i++) {
                AutomationShadow fixtWhenUnoccItem = fixtWhenUnoccList.get(i);
                AutomationShadow cachefixtWhenUnocc = (AutomationShadow) cache.get(fixtWhenUnoccItem);
                if (cachefixtWhenUnocc != null) {
                    managedfixtWhenUnoccList.add(cachefixtWhenUnocc);
                } else {
                    managedfixtWhenUnoccList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), fixtWhenUnoccItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.fixtWhenUnoccIndex, managedfixtWhenUnoccList);
        } else {
            builder.addObjectList(columnInfo.fixtWhenUnoccIndex, new RealmList<AutomationShadow>());
        }
        // grpWhenUnocc is mapped to managed items the same way.
        RealmList<AutomationShadow> grpWhenUnoccList = realmObjectSource.realmGet$grpWhenUnocc();
        if (grpWhenUnoccList != null) {
            RealmList<AutomationShadow> managedgrpWhenUnoccList = new RealmList<AutomationShadow>();
            for (int i = 0; i < grpWhenUnoccList.size(); i++) {
                AutomationShadow grpWhenUnoccItem = grpWhenUnoccList.get(i);
                AutomationShadow cachegrpWhenUnocc = (AutomationShadow) cache.get(grpWhenUnoccItem);
                if (cachegrpWhenUnocc != null) {
                    managedgrpWhenUnoccList.add(cachegrpWhenUnocc);
                } else {
                    managedgrpWhenUnoccList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), grpWhenUnoccItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.grpWhenUnoccIndex, managedgrpWhenUnoccList);
        } else {
            builder.addObjectList(columnInfo.grpWhenUnoccIndex, new RealmList<AutomationShadow>());
        }
        // fixtWhenDisabled is mapped to managed items the same way.
        RealmList<AutomationShadow> fixtWhenDisabledList = realmObjectSource.realmGet$fixtWhenDisabled();
        if (fixtWhenDisabledList != null) {
            RealmList<AutomationShadow> managedfixtWhenDisabledList = new RealmList<AutomationShadow>();
            for (int i = 0; i < fixtWhenDisabledList.size(); i++) {
                AutomationShadow fixtWhenDisabledItem = fixtWhenDisabledList.get(i);
                AutomationShadow cachefixtWhenDisabled = (AutomationShadow) cache.get(fixtWhenDisabledItem);
                if (cachefixtWhenDisabled != null) {
                    managedfixtWhenDisabledList.add(cachefixtWhenDisabled);
                } else {
                    managedfixtWhenDisabledList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), fixtWhenDisabledItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.fixtWhenDisabledIndex, managedfixtWhenDisabledList);
        } else {
            builder.addObjectList(columnInfo.fixtWhenDisabledIndex, new RealmList<AutomationShadow>());
        }
        // grpWhenDisabled is mapped to managed items the same way.
        RealmList<AutomationShadow> grpWhenDisabledList = realmObjectSource.realmGet$grpWhenDisabled();
        if (grpWhenDisabledList != null) {
            RealmList<AutomationShadow> managedgrpWhenDisabledList = new RealmList<AutomationShadow>();
            for (int i = 0; i < grpWhenDisabledList.size(); i++) {
                AutomationShadow grpWhenDisabledItem = grpWhenDisabledList.get(i);
                AutomationShadow cachegrpWhenDisabled = (AutomationShadow) cache.get(grpWhenDisabledItem);
                if (cachegrpWhenDisabled != null) {
                    managedgrpWhenDisabledList.add(cachegrpWhenDisabled);
                } else {
                    managedgrpWhenDisabledList.add(com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.copyOrUpdate(realm, (com_zentetec_light_common_realmObject_AutomationShadowRealmProxy.AutomationShadowColumnInfo) realm.getSchema().getColumnInfo(AutomationShadow.class), grpWhenDisabledItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.grpWhenDisabledIndex, managedgrpWhenDisabledList);
        } else {
            builder.addObjectList(columnInfo.grpWhenDisabledIndex, new RealmList<AutomationShadow>());
        }
        // The remaining scalars are added last; nulls in bgName pass through as null.
        builder.addInteger(columnInfo.lightSensorIndex, realmObjectSource.realmGet$lightSensor());
        builder.addInteger(columnInfo.daylightGroupIndex, realmObjectSource.realmGet$daylightGroup());
        builder.addInteger(columnInfo.minTargetLevelIndex, realmObjectSource.realmGet$minTargetLevel());
        builder.addInteger(columnInfo.maxTargetLevelIndex, realmObjectSource.realmGet$maxTargetLevel());
        builder.addBoolean(columnInfo.isFavoriteIndex, realmObjectSource.realmGet$isFavorite());
        builder.addString(columnInfo.bgNameIndex, realmObjectSource.realmGet$bgName());
        // Applies all collected columns to the existing row in one call; nothing was written
        // before this line.
        builder.updateExistingObject();
        // Returns the target proxy, not newObject.
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted or closed object prints a marker instead of throwing from the getters below.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Lists show only their size, e.g. {fixture:RealmList<AutomationShadow>[3]}, so printing
        // never walks into linked objects.
        StringBuilder stringBuilder = new StringBuilder("AutomationObject = proxy[");
        stringBuilder.append("{addr:");
        stringBuilder.append(realmGet$addr());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        // A null name prints as the text null.
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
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

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Gives Realm internals access to this proxy's row and Realm.
        return proxyState;
    }

    /**
     * Hashes the row's identity (Realm path, table name and row index), not its field values, so
     * it agrees with equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int: row 5 adds 5, while row 2^32+3 gives 2^32+3 XOR 1,
        // whose low 32 bits are 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means only another proxy of this class can be equal; an unmanaged
        // AutomationObject with the same values is not.
        if (o == null || getClass() != o.getClass()) return false;
        com_zentetec_light_common_realmObject_AutomationObjectRealmProxy aAutomationObject = (com_zentetec_light_common_realmObject_AutomationObjectRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aAutomationObject.proxyState.getRealm$realm().getPath();
        // A null-safe comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAutomationObject.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same file, table and row index mean the same stored object, whatever field values
        // were read earlier.
        if (proxyState.getRow$realm().getIndex() != aAutomationObject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
