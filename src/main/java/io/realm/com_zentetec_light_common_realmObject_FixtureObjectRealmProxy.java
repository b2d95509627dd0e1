/*
 * Maps the FixtureObject model onto one Realm table row. Each realmGet$/realmSet$ accessor reads
 * or writes one column of the row held in proxyState, using column indexes from
 * FixtureObjectColumnInfo. Static helpers bring data in by four routes: JSON objects, JSON
 * streams, object-graph copying (copyOrUpdate, copy and update) and direct native writes (insert
 * and insertOrUpdate). createDetachedCopy moves data back out into plain objects down to a chosen
 * depth. A proxy must be constructed while BaseRealm.objectContext is set on the current thread,
 * because realm$injectObjectContext takes its realm, row and column info from that context. The
 * two link lists are filled element by element through the matching element proxy, with a cache
 * map shared across the call so no source object is copied twice.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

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
 * Subclasses the model so a proxy can be handed out wherever a FixtureObject is expected, and
 * implements RealmObjectProxy so library code can reach its ProxyState. Every accessor here reads
 * or writes the underlying row rather than a Java field, so two proxies on the same row always see
 * the same values.
 */
@SuppressWarnings("all")
public class com_zentetec_light_common_realmObject_FixtureObjectRealmProxy extends com.zentetec.light.common.realmObject.FixtureObject
    implements RealmObjectProxy, com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface {

    /**
     * Built once when the class is initialised and returned by every getExpectedObjectSchemaInfo
     * call. It describes the table layout this proxy expects, as declared in
     * createExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indexes for the table that holds this row. realm$injectObjectContext sets it once
     * from the thread's object context, and every accessor reads it, so no accessor can work
     * before injection.
     */
    private FixtureObjectColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. After that it holds the Realm, the row, the
     * accept-default-value switch and the excluded field names, and the setters consult the last
     * two while construction is unfinished.
     */
    private ProxyState<com.zentetec.light.common.realmObject.FixtureObject> proxyState;
    /**
     * Lazily created wrapper over the presetInfo link list. realmGet$presetInfo builds it on the
     * first call and returns the same instance afterwards, so all callers of one proxy share a
     * single managed list view.
     */
    private RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoRealmList;
    /**
     * Lazy cache of the same kind as presetInfoRealmList, for the colorTempStepsTable link list.
     */
    private RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableRealmList;

    /**
     * Package-private, so instances come only from the static helpers here or from code in
     * io.realm that has set BaseRealm.objectContext first. proxyState must already be non-null
     * when this body runs. It is assigned only in realm$injectObjectContext, so that method has to
     * run during superclass construction, or this line throws a NullPointerException.
     */
    com_zentetec_light_common_realmObject_FixtureObjectRealmProxy() {
        // Ends the under-construction phase. Before this call isUnderConstruction() is true, so
        // any setter reached while the object is being initialised takes the default-value branch.
        // After it, every setter writes straight to the row, or throws in the case of addr.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the thread's RealmObjectContext into this proxy. The caller must call
     * objectContext.set(...) before constructing the proxy and clear() afterwards, as
     * newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject do.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes injection idempotent. A second call keeps the first realm and row rather than
        // rebinding the proxy to whatever the context holds at that moment.
        if (this.proxyState != null) {
            return;
        }

        // objectContext is thread-local, so the set(...) that prepared this proxy must have run on
        // the thread that is constructing it.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context to carry FixtureObjectColumnInfo; column info for any
        // other model class would throw ClassCastException here.
        this.columnInfo = (FixtureObjectColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.zentetec.light.common.realmObject.FixtureObject>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Records whether model defaults may be written during construction. newProxyInstance and
        // the lookup branches of copyOrUpdate and JSON update pass false, so an existing row keeps
        // its values. The createObjectInternal call in JSON import passes true.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Names of list fields whose defaults must be skipped. Only the presetInfo and
        // colorTempStepsTable setters read this list. JSON import fills it with whichever of those
        // keys the JSON will supply itself.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the integer primary key. checkIfValid rejects a closed Realm or use from the wrong
     * thread before the row is touched. The column stores a long and the cast keeps only its low
     * 32 bits, so a stored 4294967297 would read back as 1. Values written through this class come
     * from int and round-trip unchanged.
     */
    @SuppressWarnings("cast")
    public int realmGet$addr() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.addrIndex);
    }

    /**
     * The key can only be set when the row is created, by createObjectInternal, OsObjectBuilder or
     * createRowWithPrimaryKey. During construction the call returns without effect even when
     * defaults are accepted, so the model's initial addr can never reach the row.
     */
    public void realmSet$addr(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they are set.
        proxyState.getRealm$realm().checkIfValid();
        // After construction every call throws, even when value equals the stored key.
        // checkIfValid runs first, so on a closed Realm that error is reported instead of this
        // one.
        throw new RealmException("Primary key field 'addr' cannot be changed after object was created.");
    }

    /**
     * Reads the required integer column 'action'. Like every int getter here, it narrows the row's
     * long with a cast; for example, a stored 12 returns 12.
     */
    @SuppressWarnings("cast")
    public int realmGet$action() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.actionIndex);
    }

    /**
     * Setter pattern shared by every scalar field below. While under construction it writes only
     * when the context accepts default values, and otherwise does nothing. Once constructed, it
     * validates the Realm and writes through the Row.
     */
    public void realmSet$action(int value) {
        if (proxyState.isUnderConstruction()) {
            // False for proxies that wrap rows found by lookup, so the model's initial values
            // cannot overwrite data that is already stored.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the Table with the row index instead of through Row.setLong. The
            // trailing true marks the write as a default value rather than an explicit change.
            row.getTable().setLong(columnInfo.actionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Normal path: the int is widened to long and stored in the row. The Realm requires an
        // open write transaction for this call.
        proxyState.getRow$realm().setLong(columnInfo.actionIndex, value);
    }

    /**
     * Reads the optional string column 'result'. It returns null when the cell holds null, and
     * toString then prints the text null.
     */
    @SuppressWarnings("cast")
    public String realmGet$result() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.resultIndex);
    }

    /**
     * Optional-string setter. Null goes through setNull rather than setString because the schema
     * declares this column as not required.
     */
    public void realmSet$result(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // A null default is still written, as a null marked as a default value, rather than
            // being skipped. The cell therefore ends in the same state the normal path would give
            // it.
            if (value == null) {
                row.getTable().setNull(columnInfo.resultIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.resultIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Outside construction the same split applies. An empty string is not null, so it is
        // stored through setString as an empty value.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.resultIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.resultIndex, value);
    }

    /**
     * Optional string 'name'. JSON import accepts null for it, and insertOrUpdate writes null
     * explicitly. insert leaves a new row's cell untouched when the value is null.
     */
    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
    }

    /**
     * Same null split as realmSet$result, on nameIndex. A null given during construction still
     * needs acceptDefaultValue to be true before it is written.
     */
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.nameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
    }

    /**
     * Required integer 'type'. JSON import throws IllegalArgumentException when the key is present
     * with a null value, because the column cannot hold null. An absent key leaves the stored
     * value alone.
     */
    @SuppressWarnings("cast")
    public int realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeIndex);
    }

    /**
     * Integer setter for type. copy and update fill this same column in bulk through
     * OsObjectBuilder.addInteger, without passing through here.
     */
    public void realmSet$type(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeIndex, value);
    }

    /**
     * Required boolean 'isFavorite', read with Row.getBoolean. The cast to boolean changes nothing
     * and only keeps the accessor pattern uniform.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$isFavorite() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFavoriteIndex);
    }

    /**
     * Boolean form of the setter pattern: Table.setBoolean with the default flag during
     * construction, and Row.setBoolean afterwards.
     */
    public void realmSet$isFavorite(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isFavoriteIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isFavoriteIndex, value);
    }

    /**
     * Optional string 'bgName'. toString prints a null value as the text null instead of failing.
     */
    @SuppressWarnings("cast")
    public String realmGet$bgName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bgNameIndex);
    }

    /**
     * Same null split as realmSet$result, on bgNameIndex: null calls setNull and any other value
     * calls setString.
     */
    public void realmSet$bgName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.bgNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.bgNameIndex, row.getIndex(), value, true);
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
     * Required boolean 'status'. insert and insertOrUpdate always write it with nativeSetBoolean,
     * because a primitive boolean has no null case.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$status() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.statusIndex);
    }

    /**
     * Boolean setter for status. A value given while construction is unfinished only counts when
     * acceptDefaultValue is true.
     */
    public void realmSet$status(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.statusIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.statusIndex, value);
    }

    /**
     * Required integer 'level'. createOrUpdateUsingJsonObject reads it with getInt, which turns a
     * JSON 2.7 into 2. createUsingJsonStream reads it with nextInt, which throws
     * NumberFormatException for that same value.
     */
    @SuppressWarnings("cast")
    public int realmGet$level() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.levelIndex);
    }

    /**
     * Writes level as a long. Any int fits, so the getter's narrowing returns the same number; for
     * example, -5 goes in and -5 comes out.
     */
    public void realmSet$level(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.levelIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.levelIndex, value);
    }

    /**
     * Required boolean 'online'. createDetachedCopy copies it into the plain object through the
     * model's own setter.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$online() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.onlineIndex);
    }

    /**
     * Setter for online. Outside construction it needs a valid Realm and an open write
     * transaction.
     */
    public void realmSet$online(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.onlineIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.onlineIndex, value);
    }

    /**
     * Required integer 'mixColorTemp'. No range check is made at any point in this class, so any
     * int the caller passes is stored as is.
     */
    @SuppressWarnings("cast")
    public int realmGet$mixColorTemp() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mixColorTempIndex);
    }

    /**
     * Default-value writes for mixColorTemp use Table.setLong with the row index read from the
     * current Row.
     */
    public void realmSet$mixColorTemp(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.mixColorTempIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mixColorTempIndex, value);
    }

    /**
     * Required integer 'temperature', returned exactly as the int the setter received, with no
     * scaling or conversion.
     */
    @SuppressWarnings("cast")
    public int realmGet$temperature() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.temperatureIndex);
    }

    /**
     * Setter for temperature in the shared pattern. It neither validates nor clamps the value.
     */
    public void realmSet$temperature(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.temperatureIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.temperatureIndex, value);
    }

    /**
     * Required integer 'blue'. It is an independent column, as are green and red, so changing one
     * leaves the other two unchanged.
     */
    @SuppressWarnings("cast")
    public int realmGet$blue() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.blueIndex);
    }

    /**
     * Setter for blue; writes only blueIndex.
     */
    public void realmSet$blue(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.blueIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.blueIndex, value);
    }

    /**
     * Required integer 'green'; its getter and setter use greenIndex and nothing else.
     */
    @SuppressWarnings("cast")
    public int realmGet$green() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.greenIndex);
    }

    /**
     * Setter for green in the shared pattern.
     */
    public void realmSet$green(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.greenIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.greenIndex, value);
    }

    /**
     * Required integer 'red'; read from its own column like blue and green.
     */
    @SuppressWarnings("cast")
    public int realmGet$red() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.redIndex);
    }

    /**
     * Setter for red; a write from a closed Realm fails in checkIfValid before the row is touched.
     */
    public void realmSet$red(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.redIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.redIndex, value);
    }

    /**
     * Required boolean 'ctmode'. JSON reads it with getBoolean or nextBoolean, so a JSON number in
     * its place is rejected by the JSON library rather than converted.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$ctmode() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.ctmodeIndex);
    }

    /**
     * Boolean setter for ctmode in the shared pattern.
     */
    public void realmSet$ctmode(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.ctmodeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.ctmodeIndex, value);
    }

    /**
     * Required integer 'zoom'. Because every getter calls checkIfValid, reading even this one
     * field from a closed Realm throws.
     */
    @SuppressWarnings("cast")
    public int realmGet$zoom() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.zoomIndex);
    }

    /**
     * Setter for zoom in the shared pattern.
     */
    public void realmSet$zoom(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.zoomIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.zoomIndex, value);
    }

    /**
     * Required integer 'axis'. toString appends it as a plain decimal number.
     */
    @SuppressWarnings("cast")
    public int realmGet$axis() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.axisIndex);
    }

    /**
     * Setter for axis in the shared pattern.
     */
    public void realmSet$axis(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.axisIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.axisIndex, value);
    }

    /**
     * Required integer 'timeLr'. It has its own column, separate from timeUd.
     */
    @SuppressWarnings("cast")
    public int realmGet$timeLr() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.timeLrIndex);
    }

    /**
     * Setter for timeLr; it touches only timeLrIndex.
     */
    public void realmSet$timeLr(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.timeLrIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timeLrIndex, value);
    }

    /**
     * Required integer 'timeUd', read from timeUdIndex.
     */
    @SuppressWarnings("cast")
    public int realmGet$timeUd() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.timeUdIndex);
    }

    /**
     * Setter for timeUd in the shared pattern.
     */
    public void realmSet$timeUd(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.timeUdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timeUdIndex, value);
    }

    /**
     * Required integer 'tilt'.
     */
    @SuppressWarnings("cast")
    public int realmGet$tilt() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.tiltIndex);
    }

    /**
     * Setter for tilt in the shared pattern.
     */
    public void realmSet$tilt(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.tiltIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.tiltIndex, value);
    }

    /**
     * Required integer 'pan'.
     */
    @SuppressWarnings("cast")
    public int realmGet$pan() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.panIndex);
    }

    /**
     * Setter for pan in the shared pattern.
     */
    public void realmSet$pan(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.panIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.panIndex, value);
    }

    /**
     * Required integer 'upDownCircleTime'. The JSON key uses this exact camel-case spelling, and
     * JSON lookups are case-sensitive.
     */
    @SuppressWarnings("cast")
    public int realmGet$upDownCircleTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.upDownCircleTimeIndex);
    }

    /**
     * Setter for upDownCircleTime in the shared pattern.
     */
    public void realmSet$upDownCircleTime(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.upDownCircleTimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.upDownCircleTimeIndex, value);
    }

    /**
     * Required integer 'leftRightCircleTime', stored in its own column.
     */
    @SuppressWarnings("cast")
    public int realmGet$leftRightCircleTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.leftRightCircleTimeIndex);
    }

    /**
     * Setter for leftRightCircleTime in the shared pattern.
     */
    public void realmSet$leftRightCircleTime(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.leftRightCircleTimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.leftRightCircleTimeIndex, value);
    }

    /**
     * Required integer 'UDEndPointFlag'. The name begins with capitals and is used exactly as
     * written for the column, the JSON key and the toString label. A JSON key spelled
     * udEndPointFlag would not match and would be skipped.
     */
    @SuppressWarnings("cast")
    public int realmGet$UDEndPointFlag() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.UDEndPointFlagIndex);
    }

    /**
     * Setter for UDEndPointFlag. Although the name ends in Flag, it stores any int, not only 0 or
     * 1.
     */
    public void realmSet$UDEndPointFlag(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.UDEndPointFlagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.UDEndPointFlagIndex, value);
    }

    /**
     * Required integer 'LREndPointFlag', with the same capitalised naming as UDEndPointFlag.
     */
    @SuppressWarnings("cast")
    public int realmGet$LREndPointFlag() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.LREndPointFlagIndex);
    }

    /**
     * Setter for LREndPointFlag in the shared pattern.
     */
    public void realmSet$LREndPointFlag(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.LREndPointFlagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.LREndPointFlagIndex, value);
    }

    /**
     * Required integer 'dimmingCurve'.
     */
    @SuppressWarnings("cast")
    public int realmGet$dimmingCurve() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.dimmingCurveIndex);
    }

    /**
     * Setter for dimmingCurve in the shared pattern.
     */
    public void realmSet$dimmingCurve(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.dimmingCurveIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.dimmingCurveIndex, value);
    }

    /**
     * Required integer 'offRate'.
     */
    @SuppressWarnings("cast")
    public int realmGet$offRate() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.offRateIndex);
    }

    /**
     * Setter for offRate in the shared pattern.
     */
    public void realmSet$offRate(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.offRateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.offRateIndex, value);
    }

    /**
     * Required integer 'onRate'.
     */
    @SuppressWarnings("cast")
    public int realmGet$onRate() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.onRateIndex);
    }

    /**
     * Setter for onRate in the shared pattern.
     */
    public void realmSet$onRate(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.onRateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.onRateIndex, value);
    }

    /**
     * Optional string 'busVer'. JSON getString and the stream's nextString both accept a JSON
     * number here and store its text form, so 12 becomes "12".
     */
    @SuppressWarnings("cast")
    public String realmGet$busVer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.busVerIndex);
    }

    /**
     * Same null split as realmSet$result, on busVerIndex.
     */
    public void realmSet$busVer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.busVerIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.busVerIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.busVerIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.busVerIndex, value);
    }

    /**
     * Required integer 'currentLevel'. It is a separate column from 'level', and nothing in this
     * class keeps the two in step.
     */
    @SuppressWarnings("cast")
    public int realmGet$currentLevel() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.currentLevelIndex);
    }

    /**
     * Setter for currentLevel in the shared pattern.
     */
    public void realmSet$currentLevel(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.currentLevelIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.currentLevelIndex, value);
    }

    /**
     * Required integer 'currentOutput'.
     */
    @SuppressWarnings("cast")
    public int realmGet$currentOutput() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.currentOutputIndex);
    }

    /**
     * Setter for currentOutput in the shared pattern.
     */
    public void realmSet$currentOutput(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.currentOutputIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.currentOutputIndex, value);
    }

    /**
     * Optional string 'dateCode'. It is stored as free text; nothing here parses or checks its
     * format.
     */
    @SuppressWarnings("cast")
    public String realmGet$dateCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dateCodeIndex);
    }

    /**
     * Same null split as realmSet$result, on dateCodeIndex.
     */
    public void realmSet$dateCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dateCodeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.dateCodeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateCodeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.dateCodeIndex, value);
    }

    /**
     * Required integer 'factory'. JSON getInt converts a numeric string such as "3" to 3 and
     * throws JSONException for a non-numeric one.
     */
    @SuppressWarnings("cast")
    public int realmGet$factory() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.factoryIndex);
    }

    /**
     * Setter for factory in the shared pattern.
     */
    public void realmSet$factory(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.factoryIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.factoryIndex, value);
    }

    /**
     * Optional string 'fwVer'.
     */
    @SuppressWarnings("cast")
    public String realmGet$fwVer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fwVerIndex);
    }

    /**
     * Same null split as realmSet$result, on fwVerIndex.
     */
    public void realmSet$fwVer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fwVerIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fwVerIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fwVerIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fwVerIndex, value);
    }

    /**
     * Optional string 'ledDriver'.
     */
    @SuppressWarnings("cast")
    public String realmGet$ledDriver() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ledDriverIndex);
    }

    /**
     * Same null split as realmSet$result, on ledDriverIndex.
     */
    public void realmSet$ledDriver(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ledDriverIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ledDriverIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ledDriverIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ledDriverIndex, value);
    }

    /**
     * Optional string 'model'.
     */
    @SuppressWarnings("cast")
    public String realmGet$model() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.modelIndex);
    }

    /**
     * Same null split as realmSet$result, on modelIndex.
     */
    public void realmSet$model(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.modelIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.modelIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.modelIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.modelIndex, value);
    }

    /**
     * Optional string 'pcbVer'.
     */
    @SuppressWarnings("cast")
    public String realmGet$pcbVer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.pcbVerIndex);
    }

    /**
     * Same null split as realmSet$result, on pcbVerIndex.
     */
    public void realmSet$pcbVer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.pcbVerIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.pcbVerIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pcbVerIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.pcbVerIndex, value);
    }

    /**
     * Optional string 'schemVer', the last scalar column in the schema order.
     */
    @SuppressWarnings("cast")
    public String realmGet$schemVer() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.schemVerIndex);
    }

    /**
     * Same null split as realmSet$result, on schemVerIndex.
     */
    public void realmSet$schemVer(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.schemVerIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.schemVerIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.schemVerIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.schemVerIndex, value);
    }

    /**
     * Returns the managed list of linked PresetInfoObject rows. It never returns null: an empty
     * link column gives an empty list.
     */
    @SuppressWarnings("cast")
    public RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> realmGet$presetInfo() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (presetInfoRealmList != null) {
            // Returns the cached wrapper. It stays bound to this row for the whole life of the
            // proxy, so changes made through it go straight to the stored links.
            return presetInfoRealmList;
        } else {
            // First call: fetches the native OsList for the link column and wraps it in a
            // RealmList bound to this Realm, typed by the element class.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.presetInfoIndex);
            presetInfoRealmList = new RealmList<com.zentetec.light.common.realmObject.PresetInfoObject>(com.zentetec.light.common.realmObject.PresetInfoObject.class, osList, proxyState.getRealm$realm());
            return presetInfoRealmList;
        }
    }

    /**
     * Replaces the row's presetInfo links with the elements of value. Elements must end up as
     * managed objects of this Realm; unmanaged ones are only accepted during construction, where
     * they are copied in first.
     */
    public void realmSet$presetInfo(RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // JSON import lists this field when the JSON carries it. Skipping the model's default
            // list here means that list is never copied in, and the JSON contents fill the links
            // afterwards.
            if (proxyState.getExcludeFields$realm().contains("presetInfo")) {
                return;
            }
            // An unmanaged default list cannot be linked directly, so a new list is built from it.
            // Null elements and managed elements are kept as they are, and every unmanaged element
            // is stored with realm.copyToRealm.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> original = value;
                value = new RealmList<com.zentetec.light.common.realmObject.PresetInfoObject>();
                for (com.zentetec.light.common.realmObject.PresetInfoObject item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached after construction, and also after an accepted default during construction, so
        // both cases write the links through the same code.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.presetInfoIndex);
        // For lists of equal lengths, set each element directly.
        if (value != null && value.size() == osList.size()) {
            // Example: 3 links stored and 3 new elements gives three setRow calls that overwrite
            // positions 0 to 2 in place, with nothing removed.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.PresetInfoObject linkedObject = value.get(i);
                // Rejects an element that is not a valid managed object of this Realm before its
                // row index is used.
                proxyState.checkValidObject(linkedObject);
                // Links position i to the element's row index in the PresetInfoObject table.
                osList.setRow(i, ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // The sizes differ, or value is null. Every link is removed first; the linked rows
            // themselves stay in their table. Example: 3 stored and 2 new gives removeAll followed
            // by two addRow calls in list order.
            osList.removeAll();
            // Null leaves the list empty and stops.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.PresetInfoObject linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Same lazy, cached list view as realmGet$presetInfo, for the ColorTempStepsObject links.
     */
    @SuppressWarnings("cast")
    public RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> realmGet$colorTempStepsTable() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (colorTempStepsTableRealmList != null) {
            return colorTempStepsTableRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.colorTempStepsTableIndex);
            colorTempStepsTableRealmList = new RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject>(com.zentetec.light.common.realmObject.ColorTempStepsObject.class, osList, proxyState.getRealm$realm());
            return colorTempStepsTableRealmList;
        }
    }

    /**
     * Same rules as realmSet$presetInfo, applied to colorTempStepsTable: the exclusion check,
     * copying of unmanaged elements during construction, in-place overwrite when the lengths
     * match, and clear-then-append otherwise.
     */
    public void realmSet$colorTempStepsTable(RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Skipped when JSON import will fill colorTempStepsTable itself.
            if (proxyState.getExcludeFields$realm().contains("colorTempStepsTable")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> original = value;
                value = new RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject>();
                for (com.zentetec.light.common.realmObject.ColorTempStepsObject item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        // Stores an unmanaged default element so that its row index can be linked
                        // below.
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.colorTempStepsTableIndex);
        // For lists of equal lengths, set each element directly.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.ColorTempStepsObject linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // Equal lengths: each position is pointed at the new element's row.
                osList.setRow(i, ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Unequal lengths or null: links are cleared first, then the new elements are appended
            // in order.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.zentetec.light.common.realmObject.ColorTempStepsObject linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Declares the table layout the proxy expects: table name FixtureObject, 41 persisted
     * properties and 0 computed ones. Each addPersistedProperty call passes the name, the type,
     * then the primary-key, indexed and required flags, in that order.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 41 here must match the number of properties added below and the super(41) in
        // FixtureObjectColumnInfo: 25 integers, 10 strings, 4 booleans and 2 link lists.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FixtureObject", 41, 0);
        // addr is the primary key, indexed and required. copyOrUpdate, insert, insertOrUpdate and
        // JSON update all search this column.
        builder.addPersistedProperty("addr", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("action", RealmFieldType.INTEGER, false, false, true);
        // Every string is declared not required and so may hold null. Every int and boolean is
        // required, which matches setters that have no null branch.
        builder.addPersistedProperty("result", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("isFavorite", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("bgName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("status", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("level", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("online", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("mixColorTemp", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("temperature", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("blue", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("green", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("red", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("ctmode", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("zoom", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("axis", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("timeLr", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("timeUd", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("tilt", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("pan", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("upDownCircleTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("leftRightCircleTime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("UDEndPointFlag", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("LREndPointFlag", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("dimmingCurve", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("offRate", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("onRate", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("busVer", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("currentLevel", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("currentOutput", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("dateCode", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("factory", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("fwVer", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ledDriver", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("model", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pcbVer", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("schemVer", RealmFieldType.STRING, false, false, false);
        // A link list names its target table by internal class name. A PresetInfoObject table must
        // exist in the same schema.
        builder.addPersistedLinkProperty("presetInfo", RealmFieldType.LIST, "PresetInfoObject");
        // Second link list; its targets live in the ColorTempStepsObject table.
        builder.addPersistedLinkProperty("colorTempStepsTable", RealmFieldType.LIST, "ColorTempStepsObject");
        return builder.build();
    }

    /**
     * Returns the instance built when the class was initialised; no new schema object is made per
     * call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Reads the FixtureObject entry of the given schema, so the indexes reflect the actual file
     * rather than the expected layout.
     */
    public static FixtureObjectColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FixtureObjectColumnInfo(schemaInfo);
    }

    /**
     * Turns one JSON object into a managed FixtureObject. With update true, an existing row whose
     * addr matches is reused. Otherwise, or if no row matches, a new row is created with the JSON
     * addr as its key. Each field is then set only when its key is present. Must run inside a
     * write transaction.
     */
    public static com.zentetec.light.common.realmObject.FixtureObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects the list keys the JSON will supply, so the new object's default lists for those
        // fields are skipped during creation.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("presetInfo")) {
            excludeFields.add("presetInfo");
        }
        if (json.has("colorTempStepsTable")) {
            excludeFields.add("colorTempStepsTable");
        }
        io.realm.com_zentetec_light_common_realmObject_FixtureObjectRealmProxy obj = null;
        // Update mode: look for an existing row with the same key before creating anything.
        if (update) {
            Table table = realm.getTable(com.zentetec.light.common.realmObject.FixtureObject.class);
            // The schema's live column info is used here, not the expected layout, so the indexes
            // match the open file.
            FixtureObjectColumnInfo columnInfo = (FixtureObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.FixtureObject.class);
            long pkColumnIndex = columnInfo.addrIndex;
            long rowIndex = Table.NO_MATCH;
            // isNull is also true when the key is absent, so a missing addr skips the lookup and
            // later reaches the has("addr") check.
            if (!json.isNull("addr")) {
                // Searches the primary-key column for the JSON value read as a long.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("addr"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // A row matched. It is wrapped in a proxy with defaults refused and no exclusions,
                // so the model's initial values cannot overwrite the stored row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.FixtureObject.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_zentetec_light_common_realmObject_FixtureObjectRealmProxy();
                } finally {
                    // Clears the thread context even if construction throws, so a later proxy on
                    // this thread cannot pick up this row by mistake.
                    objectContext.clear();
                }
            }
        }
        // Create mode, or update mode with no matching row: a new row is made with the JSON key.
        if (obj == null) {
            if (json.has("addr")) {
                if (json.isNull("addr")) {
                    // A JSON null key is passed to createObjectInternal as a null primary key.
                    obj = (io.realm.com_zentetec_light_common_realmObject_FixtureObjectRealmProxy) realm.createObjectInternal(com.zentetec.light.common.realmObject.FixtureObject.class, null, true, excludeFields);
                } else {
                    // Creates the row with the key read by getInt, accepting model defaults except
                    // for the excluded list fields.
                    obj = (io.realm.com_zentetec_light_common_realmObject_FixtureObjectRealmProxy) realm.createObjectInternal(com.zentetec.light.common.realmObject.FixtureObject.class, json.getInt("addr"), true, excludeFields);
                }
            } else {
                // Without addr no row is touched and the call fails at once.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'addr'.");
            }
        }
        // Handle primitive properties
        if (json.has("action")) {
            // Pattern for every required field that follows. A key present with null throws. An
            // absent key leaves the value alone, which in update mode is the stored one and in
            // create mode the model default. The row already exists by now, so an exception here
            // leaves it and any earlier writes in the caller's transaction.
            if (json.isNull("action")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'action' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$action((int)json.getInt("action"));
            }
        }
        if (json.has("result")) {
            // Pattern for every optional string that follows: a JSON null stores null, and any
            // other value is read with getString.
            if (json.isNull("result")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$result(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$result((String)json.getString("result"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$name(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$name((String)json.getString("name"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$type((int)json.getInt("type"));
            }
        }
        if (json.has("isFavorite")) {
            if (json.isNull("isFavorite")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFavorite' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$isFavorite((boolean)json.getBoolean("isFavorite"));
            }
        }
        if (json.has("bgName")) {
            if (json.isNull("bgName")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$bgName(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$bgName((String)json.getString("bgName"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$status((boolean)json.getBoolean("status"));
            }
        }
        if (json.has("level")) {
            if (json.isNull("level")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'level' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$level((int)json.getInt("level"));
            }
        }
        if (json.has("online")) {
            if (json.isNull("online")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'online' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$online((boolean)json.getBoolean("online"));
            }
        }
        if (json.has("mixColorTemp")) {
            if (json.isNull("mixColorTemp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mixColorTemp' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$mixColorTemp((int)json.getInt("mixColorTemp"));
            }
        }
        if (json.has("temperature")) {
            if (json.isNull("temperature")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'temperature' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$temperature((int)json.getInt("temperature"));
            }
        }
        if (json.has("blue")) {
            if (json.isNull("blue")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'blue' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$blue((int)json.getInt("blue"));
            }
        }
        if (json.has("green")) {
            if (json.isNull("green")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'green' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$green((int)json.getInt("green"));
            }
        }
        if (json.has("red")) {
            if (json.isNull("red")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'red' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$red((int)json.getInt("red"));
            }
        }
        if (json.has("ctmode")) {
            if (json.isNull("ctmode")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ctmode' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$ctmode((boolean)json.getBoolean("ctmode"));
            }
        }
        if (json.has("zoom")) {
            if (json.isNull("zoom")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'zoom' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$zoom((int)json.getInt("zoom"));
            }
        }
        if (json.has("axis")) {
            if (json.isNull("axis")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'axis' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$axis((int)json.getInt("axis"));
            }
        }
        if (json.has("timeLr")) {
            if (json.isNull("timeLr")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timeLr' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$timeLr((int)json.getInt("timeLr"));
            }
        }
        if (json.has("timeUd")) {
            if (json.isNull("timeUd")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timeUd' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$timeUd((int)json.getInt("timeUd"));
            }
        }
        if (json.has("tilt")) {
            if (json.isNull("tilt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'tilt' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$tilt((int)json.getInt("tilt"));
            }
        }
        if (json.has("pan")) {
            if (json.isNull("pan")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'pan' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$pan((int)json.getInt("pan"));
            }
        }
        if (json.has("upDownCircleTime")) {
            if (json.isNull("upDownCircleTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'upDownCircleTime' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$upDownCircleTime((int)json.getInt("upDownCircleTime"));
            }
        }
        if (json.has("leftRightCircleTime")) {
            if (json.isNull("leftRightCircleTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'leftRightCircleTime' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$leftRightCircleTime((int)json.getInt("leftRightCircleTime"));
            }
        }
        if (json.has("UDEndPointFlag")) {
            if (json.isNull("UDEndPointFlag")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'UDEndPointFlag' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$UDEndPointFlag((int)json.getInt("UDEndPointFlag"));
            }
        }
        if (json.has("LREndPointFlag")) {
            if (json.isNull("LREndPointFlag")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'LREndPointFlag' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$LREndPointFlag((int)json.getInt("LREndPointFlag"));
            }
        }
        if (json.has("dimmingCurve")) {
            if (json.isNull("dimmingCurve")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dimmingCurve' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$dimmingCurve((int)json.getInt("dimmingCurve"));
            }
        }
        if (json.has("offRate")) {
            if (json.isNull("offRate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'offRate' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$offRate((int)json.getInt("offRate"));
            }
        }
        if (json.has("onRate")) {
            if (json.isNull("onRate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'onRate' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$onRate((int)json.getInt("onRate"));
            }
        }
        if (json.has("busVer")) {
            if (json.isNull("busVer")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$busVer(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$busVer((String)json.getString("busVer"));
            }
        }
        if (json.has("currentLevel")) {
            if (json.isNull("currentLevel")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'currentLevel' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$currentLevel((int)json.getInt("currentLevel"));
            }
        }
        if (json.has("currentOutput")) {
            if (json.isNull("currentOutput")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'currentOutput' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$currentOutput((int)json.getInt("currentOutput"));
            }
        }
        if (json.has("dateCode")) {
            if (json.isNull("dateCode")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$dateCode(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$dateCode((String)json.getString("dateCode"));
            }
        }
        if (json.has("factory")) {
            if (json.isNull("factory")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'factory' to null.");
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$factory((int)json.getInt("factory"));
            }
        }
        if (json.has("fwVer")) {
            if (json.isNull("fwVer")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$fwVer(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$fwVer((String)json.getString("fwVer"));
            }
        }
        if (json.has("ledDriver")) {
            if (json.isNull("ledDriver")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$ledDriver(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$ledDriver((String)json.getString("ledDriver"));
            }
        }
        if (json.has("model")) {
            if (json.isNull("model")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$model(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$model((String)json.getString("model"));
            }
        }
        if (json.has("pcbVer")) {
            if (json.isNull("pcbVer")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$pcbVer(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$pcbVer((String)json.getString("pcbVer"));
            }
        }
        if (json.has("schemVer")) {
            if (json.isNull("schemVer")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$schemVer(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$schemVer((String)json.getString("schemVer"));
            }
        }
        // Handle list type properties
        if (json.has("presetInfo")) {
            // A JSON null for the list calls the managed setter with null, which removes every
            // link.
            if (json.isNull("presetInfo")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$presetInfo(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmGet$presetInfo().clear();
                // The links were cleared just before, so the list ends up holding exactly the
                // array's elements in array order, even when update mode reused a stored row.
                // Example: an array of 2 leaves 2 links, whatever was stored before.
                JSONArray array = json.getJSONArray("presetInfo");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is imported by the PresetInfoObject proxy with the same update
                    // flag, then appended to the managed list.
                    com.zentetec.light.common.realmObject.PresetInfoObject item = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmGet$presetInfo().add(item);
                }
            }
        }
        if (json.has("colorTempStepsTable")) {
            // Same handling for colorTempStepsTable: null clears the links, and an array replaces
            // them.
            if (json.isNull("colorTempStepsTable")) {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)obj).realmSet$colorTempStepsTable(null);
            } else {
                ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmGet$colorTempStepsTable().clear();
                JSONArray array = json.getJSONArray("colorTempStepsTable");
                for (int i = 0; i < array.length(); i++) {
                    // Elements are imported by the ColorTempStepsObject proxy with the same update
                    // flag.
                    com.zentetec.light.common.realmObject.ColorTempStepsObject item = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmGet$colorTempStepsTable().add(item);
                }
            }
        }
        // Returns the managed proxy, which is either a new row or the matched one.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain FixtureObject, then stores it with
     * copyToRealm. Every value is gathered in memory first, so a bad value throws before anything
     * of this object reaches the Realm. Keys may come in any order, and a repeated key overwrites
     * its earlier value.
     */
    @SuppressWarnings("cast")
    public static com.zentetec.light.common.realmObject.FixtureObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Set only after a non-null addr has been read; the check comes after the whole object has
        // been consumed.
        boolean jsonHasPrimaryKey = false;
        // An unmanaged instance. The casts below need the model class to implement the accessor
        // interface, so these calls set plain fields, not rows.
        final com.zentetec.light.common.realmObject.FixtureObject obj = new com.zentetec.light.common.realmObject.FixtureObject();
        // The stream must be positioned at the start of an object, or the reader throws.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("addr")) {
                // A null key is consumed and then rejected, because the primary key cannot be
                // null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'addr' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$addr((int) reader.nextInt());
                }
                // Marks that a usable key was seen.
                jsonHasPrimaryKey = true;
            } else if (name.equals("action")) {
                // Required fields reject a JSON null after consuming it. nextInt also accepts a
                // quoted number such as "7".
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'action' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$action((int) reader.nextInt());
                }
            } else if (name.equals("result")) {
                // Optional strings consume the null token and store null. Otherwise nextString
                // returns the text, and a JSON number is returned in its string form.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$result(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$result((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$type((int) reader.nextInt());
                }
            } else if (name.equals("isFavorite")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isFavorite' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$isFavorite((boolean) reader.nextBoolean());
                }
            } else if (name.equals("bgName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$bgName(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$bgName((String) reader.nextString());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$status((boolean) reader.nextBoolean());
                }
            } else if (name.equals("level")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'level' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$level((int) reader.nextInt());
                }
            } else if (name.equals("online")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'online' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$online((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mixColorTemp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mixColorTemp' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$mixColorTemp((int) reader.nextInt());
                }
            } else if (name.equals("temperature")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'temperature' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$temperature((int) reader.nextInt());
                }
            } else if (name.equals("blue")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'blue' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$blue((int) reader.nextInt());
                }
            } else if (name.equals("green")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'green' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$green((int) reader.nextInt());
                }
            } else if (name.equals("red")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'red' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$red((int) reader.nextInt());
                }
            } else if (name.equals("ctmode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'ctmode' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$ctmode((boolean) reader.nextBoolean());
                }
            } else if (name.equals("zoom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'zoom' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$zoom((int) reader.nextInt());
                }
            } else if (name.equals("axis")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'axis' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$axis((int) reader.nextInt());
                }
            } else if (name.equals("timeLr")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timeLr' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$timeLr((int) reader.nextInt());
                }
            } else if (name.equals("timeUd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timeUd' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$timeUd((int) reader.nextInt());
                }
            } else if (name.equals("tilt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'tilt' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$tilt((int) reader.nextInt());
                }
            } else if (name.equals("pan")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'pan' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$pan((int) reader.nextInt());
                }
            } else if (name.equals("upDownCircleTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'upDownCircleTime' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$upDownCircleTime((int) reader.nextInt());
                }
            } else if (name.equals("leftRightCircleTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'leftRightCircleTime' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$leftRightCircleTime((int) reader.nextInt());
                }
            } else if (name.equals("UDEndPointFlag")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'UDEndPointFlag' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$UDEndPointFlag((int) reader.nextInt());
                }
            } else if (name.equals("LREndPointFlag")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'LREndPointFlag' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$LREndPointFlag((int) reader.nextInt());
                }
            } else if (name.equals("dimmingCurve")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dimmingCurve' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$dimmingCurve((int) reader.nextInt());
                }
            } else if (name.equals("offRate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'offRate' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$offRate((int) reader.nextInt());
                }
            } else if (name.equals("onRate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'onRate' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$onRate((int) reader.nextInt());
                }
            } else if (name.equals("busVer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$busVer(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$busVer((String) reader.nextString());
                }
            } else if (name.equals("currentLevel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'currentLevel' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$currentLevel((int) reader.nextInt());
                }
            } else if (name.equals("currentOutput")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'currentOutput' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$currentOutput((int) reader.nextInt());
                }
            } else if (name.equals("dateCode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$dateCode(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$dateCode((String) reader.nextString());
                }
            } else if (name.equals("factory")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'factory' to null.");
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$factory((int) reader.nextInt());
                }
            } else if (name.equals("fwVer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$fwVer(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$fwVer((String) reader.nextString());
                }
            } else if (name.equals("ledDriver")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$ledDriver(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$ledDriver((String) reader.nextString());
                }
            } else if (name.equals("model")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$model(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$model((String) reader.nextString());
                }
            } else if (name.equals("pcbVer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$pcbVer(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$pcbVer((String) reader.nextString());
                }
            } else if (name.equals("schemVer")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$schemVer(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$schemVer((String) reader.nextString());
                }
            } else if (name.equals("presetInfo")) {
                // A JSON null sets the plain object's list to null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$presetInfo(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$presetInfo(new RealmList<com.zentetec.light.common.realmObject.PresetInfoObject>());
                    // A fresh unmanaged list was installed just before, so elements are appended
                    // in stream order into an empty list.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each element is read by the PresetInfoObject proxy from the same reader,
                        // which consumes exactly one element per call.
                        com.zentetec.light.common.realmObject.PresetInfoObject item = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmGet$presetInfo().add(item);
                    }
                    // Closes the array so the outer loop resumes at the next key.
                    reader.endArray();
                }
            } else if (name.equals("colorTempStepsTable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$colorTempStepsTable(null);
                } else {
                    ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmSet$colorTempStepsTable(new RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Elements are read by the ColorTempStepsObject proxy in the same way.
                        com.zentetec.light.common.realmObject.ColorTempStepsObject item = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) obj).realmGet$colorTempStepsTable().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped whole, nested objects and arrays included.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Example: {"name":"x"} is read completely and then rejected here, with nothing stored.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'addr'.");
        }
        // Stores the object and its lists, and returns the managed copy instead of the plain
        // object built above.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy. Default values are refused and nothing is excluded, so the
     * model's initial values never overwrite the row's stored data.
     */
    private static com_zentetec_light_common_realmObject_FixtureObjectRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Loads the thread context that realm$injectObjectContext reads during the constructor
        // call on the next line.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.FixtureObject.class), false, Collections.<String>emptyList());
        io.realm.com_zentetec_light_common_realmObject_FixtureObjectRealmProxy obj = new io.realm.com_zentetec_light_common_realmObject_FixtureObjectRealmProxy();
        // Resets the context so later constructions on this thread cannot reuse this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a FixtureObject managed by realm for the given object. Managed objects of the same
     * file come back unchanged. With update true, a row whose addr matches is overwritten by
     * update. Otherwise a new row is built by copy. cache maps source objects to their managed
     * results across the whole graph.
     */
    public static com.zentetec.light.common.realmObject.FixtureObject copyOrUpdate(Realm realm, FixtureObjectColumnInfo columnInfo, com.zentetec.light.common.realmObject.FixtureObject object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            // The object may already be managed, possibly by a different Realm file.
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // A managed object from another thread's Realm instance cannot be read here, so
                // the copy is refused.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The object already lives in this file, so there is nothing to copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The same source object may be reached again through a list. Returning the cached proxy
        // keeps one managed row per source and stops cycles.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.zentetec.light.common.realmObject.FixtureObject) cachedRealmObject;
        }

        com.zentetec.light.common.realmObject.FixtureObject realmObject = null;
        // Stays true only when update is requested and a row with the same key exists.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.zentetec.light.common.realmObject.FixtureObject.class);
            long pkColumnIndex = columnInfo.addrIndex;
            // Looks up the source's addr. Example: addr 7 with a stored row for 7 gives an update;
            // with no such row it gives a copy.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
            if (rowIndex == Table.NO_MATCH) {
                // No match: even in update mode a new row is created.
                canUpdate = false;
            } else {
                try {
                    // Wraps the matched row with defaults refused, so the proxy's construction
                    // keeps the stored values until update writes the new ones.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_zentetec_light_common_realmObject_FixtureObjectRealmProxy();
                    // Cached before update runs, so a list element that points back to this object
                    // resolves to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    // Always clears the thread context, even if the proxy constructor throws.
                    objectContext.clear();
                }
            }
        }

        // The update flag is still passed to copy, so nested elements are copied or updated in the
        // same mode.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from newObject's values and links its lists. The primary key must not
     * already exist, because createNewObject makes a fresh row. Nested elements go through the
     * element proxies' copyOrUpdate with the same update flag and cache.
     */
    public static com.zentetec.light.common.realmObject.FixtureObject copy(Realm realm, FixtureObjectColumnInfo columnInfo, com.zentetec.light.common.realmObject.FixtureObject newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Guards direct callers too, since copyOrUpdate has already checked the cache.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.zentetec.light.common.realmObject.FixtureObject) cachedRealmObject;
        }

        // The source may be a plain model object or a proxy from another file; both are read only
        // through the accessor interface.
        com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface unmanagedSource = (com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) newObject;

        Table table = realm.getTable(com.zentetec.light.common.realmObject.FixtureObject.class);
        // Gathers every scalar column, the primary key included, and writes them in one
        // createNewObject call. maxColumnIndexValue sizes the builder to the table's column range.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addInteger(columnInfo.addrIndex, unmanagedSource.realmGet$addr());
        // Each add call reads one source getter. On a proxy source that getter also checks its own
        // Realm's validity.
        builder.addInteger(columnInfo.actionIndex, unmanagedSource.realmGet$action());
        builder.addString(columnInfo.resultIndex, unmanagedSource.realmGet$result());
        builder.addString(columnInfo.nameIndex, unmanagedSource.realmGet$name());
        builder.addInteger(columnInfo.typeIndex, unmanagedSource.realmGet$type());
        builder.addBoolean(columnInfo.isFavoriteIndex, unmanagedSource.realmGet$isFavorite());
        builder.addString(columnInfo.bgNameIndex, unmanagedSource.realmGet$bgName());
        builder.addBoolean(columnInfo.statusIndex, unmanagedSource.realmGet$status());
        builder.addInteger(columnInfo.levelIndex, unmanagedSource.realmGet$level());
        builder.addBoolean(columnInfo.onlineIndex, unmanagedSource.realmGet$online());
        builder.addInteger(columnInfo.mixColorTempIndex, unmanagedSource.realmGet$mixColorTemp());
        builder.addInteger(columnInfo.temperatureIndex, unmanagedSource.realmGet$temperature());
        builder.addInteger(columnInfo.blueIndex, unmanagedSource.realmGet$blue());
        builder.addInteger(columnInfo.greenIndex, unmanagedSource.realmGet$green());
        builder.addInteger(columnInfo.redIndex, unmanagedSource.realmGet$red());
        builder.addBoolean(columnInfo.ctmodeIndex, unmanagedSource.realmGet$ctmode());
        builder.addInteger(columnInfo.zoomIndex, unmanagedSource.realmGet$zoom());
        builder.addInteger(columnInfo.axisIndex, unmanagedSource.realmGet$axis());
        builder.addInteger(columnInfo.timeLrIndex, unmanagedSource.realmGet$timeLr());
        builder.addInteger(columnInfo.timeUdIndex, unmanagedSource.realmGet$timeUd());
        builder.addInteger(columnInfo.tiltIndex, unmanagedSource.realmGet$tilt());
        builder.addInteger(columnInfo.panIndex, unmanagedSource.realmGet$pan());
        builder.addInteger(columnInfo.upDownCircleTimeIndex, unmanagedSource.realmGet$upDownCircleTime());
        builder.addInteger(columnInfo.leftRightCircleTimeIndex, unmanagedSource.realmGet$leftRightCircleTime());
        builder.addInteger(columnInfo.UDEndPointFlagIndex, unmanagedSource.realmGet$UDEndPointFlag());
        builder.addInteger(columnInfo.LREndPointFlagIndex, unmanagedSource.realmGet$LREndPointFlag());
        builder.addInteger(columnInfo.dimmingCurveIndex, unmanagedSource.realmGet$dimmingCurve());
        builder.addInteger(columnInfo.offRateIndex, unmanagedSource.realmGet$offRate());
        builder.addInteger(columnInfo.onRateIndex, unmanagedSource.realmGet$onRate());
        builder.addString(columnInfo.busVerIndex, unmanagedSource.realmGet$busVer());
        builder.addInteger(columnInfo.currentLevelIndex, unmanagedSource.realmGet$currentLevel());
        builder.addInteger(columnInfo.currentOutputIndex, unmanagedSource.realmGet$currentOutput());
        builder.addString(columnInfo.dateCodeIndex, unmanagedSource.realmGet$dateCode());
        builder.addInteger(columnInfo.factoryIndex, unmanagedSource.realmGet$factory());
        builder.addString(columnInfo.fwVerIndex, unmanagedSource.realmGet$fwVer());
        builder.addString(columnInfo.ledDriverIndex, unmanagedSource.realmGet$ledDriver());
        builder.addString(columnInfo.modelIndex, unmanagedSource.realmGet$model());
        builder.addString(columnInfo.pcbVerIndex, unmanagedSource.realmGet$pcbVer());
        builder.addString(columnInfo.schemVerIndex, unmanagedSource.realmGet$schemVer());

        // Create the underlying object and cache it before setting any object/objectlist references
        Row row = builder.createNewObject();
        // Wraps the new row with defaults refused, so the model's initial values cannot overwrite
        // what the builder wrote.
        io.realm.com_zentetec_light_common_realmObject_FixtureObjectRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Cached before the lists are linked, so an element that refers back to newObject links to
        // this new row instead of being copied again.
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoList = unmanagedSource.realmGet$presetInfo();
        // A null source list leaves the new row's list empty.
        if (presetInfoList != null) {
            RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoRealmList = realmObjectCopy.realmGet$presetInfo();
            // Clears the managed list before appending, so it holds exactly the source's elements
            // in order.
            presetInfoRealmList.clear();
            for (int i = 0; i < presetInfoList.size(); i++) {
                com.zentetec.light.common.realmObject.PresetInfoObject presetInfoItem = presetInfoList.get(i);
                // An element already copied earlier in this call is linked directly.
                com.zentetec.light.common.realmObject.PresetInfoObject cachepresetInfo = (com.zentetec.light.common.realmObject.PresetInfoObject) cache.get(presetInfoItem);
                if (cachepresetInfo != null) {
                    presetInfoRealmList.add(cachepresetInfo);
                } else {
                    // Otherwise the element is copied or updated through its own proxy, with the
                    // column info for PresetInfoObject looked up from the schema.
                    presetInfoRealmList.add(io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.PresetInfoObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.PresetInfoObject.class), presetInfoItem, update, cache, flags));
                }
            }
        }

        RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableList = unmanagedSource.realmGet$colorTempStepsTable();
        // The same steps for colorTempStepsTable: a null source leaves the list empty, cached
        // elements are reused, and the rest are copied.
        if (colorTempStepsTableList != null) {
            RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableRealmList = realmObjectCopy.realmGet$colorTempStepsTable();
            colorTempStepsTableRealmList.clear();
            for (int i = 0; i < colorTempStepsTableList.size(); i++) {
                com.zentetec.light.common.realmObject.ColorTempStepsObject colorTempStepsTableItem = colorTempStepsTableList.get(i);
                com.zentetec.light.common.realmObject.ColorTempStepsObject cachecolorTempStepsTable = (com.zentetec.light.common.realmObject.ColorTempStepsObject) cache.get(colorTempStepsTableItem);
                if (cachecolorTempStepsTable != null) {
                    colorTempStepsTableRealmList.add(cachecolorTempStepsTable);
                } else {
                    // Copies or updates an uncached element through the ColorTempStepsObject
                    // proxy.
                    colorTempStepsTableRealmList.add(io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.ColorTempStepsObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.ColorTempStepsObject.class), colorTempStepsTableItem, update, cache, flags));
                }
            }
        }

        // Returns the proxy over the new row.
        return realmObjectCopy;
    }

    /**
     * Writes one object straight into the native table without building proxies, and returns its
     * row index. A key that already exists makes it throw. cache maps objects to row indexes so
     * that shared list elements are stored once.
     */
    public static long insert(Realm realm, com.zentetec.light.common.realmObject.FixtureObject object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            // An object already managed by this file is not written again; its current row index
            // is returned.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        // Table, native pointer and column info are looked up for every single object, whereas the
        // iterator form below looks them up once per batch.
        Table table = realm.getTable(com.zentetec.light.common.realmObject.FixtureObject.class);
        long tableNativePtr = table.getNativePtr();
        FixtureObjectColumnInfo columnInfo = (FixtureObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.FixtureObject.class);
        long pkColumnIndex = columnInfo.addrIndex;
        long rowIndex = Table.NO_MATCH;
        // The int key is boxed for the lookup and for the duplicate error message.
        Integer primaryKeyValue = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr();
        if (primaryKeyValue != null) {
            // Searches the primary-key column natively.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
        }
        if (rowIndex == Table.NO_MATCH) {
            // No row has this key, so a row is created holding only the key; the other columns are
            // filled below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
        } else {
            // The key is taken. This throws before any field is written; for example, inserting
            // addr 5 when a row for 5 exists fails at once.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the lists are written, so nested references back to this object resolve
        // to this row.
        cache.put(object, rowIndex);
        // The trailing false marks each native write as an explicit value, not a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.actionIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$action(), false);
        String realmGet$result = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$result();
        // A null string is skipped. On a freshly created row the cell keeps the initial value it
        // was created with.
        if (realmGet$result != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.resultIndex, rowIndex, realmGet$result, false);
        }
        String realmGet$name = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$type(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$isFavorite(), false);
        String realmGet$bgName = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$bgName();
        if (realmGet$bgName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.statusIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$status(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.levelIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$level(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.onlineIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$online(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.mixColorTempIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$mixColorTemp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.temperatureIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$temperature(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.blueIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$blue(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.greenIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$green(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.redIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$red(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.ctmodeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$ctmode(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.zoomIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$zoom(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.axisIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$axis(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeLrIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$timeLr(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeUdIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$timeUd(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.tiltIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$tilt(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.panIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$pan(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.upDownCircleTimeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$upDownCircleTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.leftRightCircleTimeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$leftRightCircleTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.UDEndPointFlagIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$UDEndPointFlag(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.LREndPointFlagIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$LREndPointFlag(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dimmingCurveIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$dimmingCurve(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.offRateIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$offRate(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.onRateIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$onRate(), false);
        String realmGet$busVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$busVer();
        if (realmGet$busVer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.busVerIndex, rowIndex, realmGet$busVer, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.currentLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$currentLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.currentOutputIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$currentOutput(), false);
        String realmGet$dateCode = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$dateCode();
        if (realmGet$dateCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dateCodeIndex, rowIndex, realmGet$dateCode, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.factoryIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$factory(), false);
        String realmGet$fwVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$fwVer();
        if (realmGet$fwVer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fwVerIndex, rowIndex, realmGet$fwVer, false);
        }
        String realmGet$ledDriver = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$ledDriver();
        if (realmGet$ledDriver != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ledDriverIndex, rowIndex, realmGet$ledDriver, false);
        }
        String realmGet$model = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$model();
        if (realmGet$model != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.modelIndex, rowIndex, realmGet$model, false);
        }
        String realmGet$pcbVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$pcbVer();
        if (realmGet$pcbVer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pcbVerIndex, rowIndex, realmGet$pcbVer, false);
        }
        String realmGet$schemVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$schemVer();
        if (realmGet$schemVer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.schemVerIndex, rowIndex, realmGet$schemVer, false);
        }

        RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoList = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$presetInfo();
        if (presetInfoList != null) {
            // The row is new, so its link list starts empty and elements are only appended.
            OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.presetInfoIndex);
            for (com.zentetec.light.common.realmObject.PresetInfoObject presetInfoItem : presetInfoList) {
                // An element already inserted in this call is linked by its cached row index.
                Long cacheItemIndexpresetInfo = cache.get(presetInfoItem);
                if (cacheItemIndexpresetInfo == null) {
                    // Otherwise the element is inserted through its own proxy, which also adds it
                    // to cache.
                    cacheItemIndexpresetInfo = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.insert(realm, presetInfoItem, cache);
                }
                // Appends the link in list order; a null element would fail here when its index is
                // used.
                osList.addRow(cacheItemIndexpresetInfo);
            }
        }

        RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableList = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$colorTempStepsTable();
        if (colorTempStepsTableList != null) {
            // Same steps for the colorTempStepsTable links.
            OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.colorTempStepsTableIndex);
            for (com.zentetec.light.common.realmObject.ColorTempStepsObject colorTempStepsTableItem : colorTempStepsTableList) {
                Long cacheItemIndexcolorTempStepsTable = cache.get(colorTempStepsTableItem);
                if (cacheItemIndexcolorTempStepsTable == null) {
                    cacheItemIndexcolorTempStepsTable = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.insert(realm, colorTempStepsTableItem, cache);
                }
                osList.addRow(cacheItemIndexcolorTempStepsTable);
            }
        }
        // Returns the index of the newly created row.
        return rowIndex;
    }

    /**
     * Batch form of insert. The table and column info are looked up once, then each object is
     * written as in the single form. An exception part-way through leaves the earlier objects
     * written in the caller's transaction.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.zentetec.light.common.realmObject.FixtureObject.class);
        long tableNativePtr = table.getNativePtr();
        FixtureObjectColumnInfo columnInfo = (FixtureObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.FixtureObject.class);
        long pkColumnIndex = columnInfo.addrIndex;
        com.zentetec.light.common.realmObject.FixtureObject object = null;
        while (objects.hasNext()) {
            object = (com.zentetec.light.common.realmObject.FixtureObject) objects.next();
            // Objects already in cache are skipped; this happens when the iterator yields the same
            // instance twice or when it was stored earlier as a list element.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy)object;
                    // A managed object of this file only has its row index recorded, so later list
                    // links can use it.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        // Moves on to the next object without writing anything.
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Integer primaryKeyValue = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
                } else {
                    // Two different objects with the same addr make the second one throw.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Recorded before lists, as in the single form.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.actionIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$action(), false);
                String realmGet$result = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$result();
                if (realmGet$result != null) {
                    // As in the single form, null strings are not written.
                    Table.nativeSetString(tableNativePtr, columnInfo.resultIndex, rowIndex, realmGet$result, false);
                }
                String realmGet$name = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$type(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$isFavorite(), false);
                String realmGet$bgName = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$bgName();
                if (realmGet$bgName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.statusIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$status(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.levelIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$level(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.onlineIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$online(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.mixColorTempIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$mixColorTemp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.temperatureIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$temperature(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.blueIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$blue(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.greenIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$green(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.redIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$red(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.ctmodeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$ctmode(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.zoomIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$zoom(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.axisIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$axis(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeLrIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$timeLr(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeUdIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$timeUd(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.tiltIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$tilt(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.panIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$pan(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.upDownCircleTimeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$upDownCircleTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.leftRightCircleTimeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$leftRightCircleTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.UDEndPointFlagIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$UDEndPointFlag(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.LREndPointFlagIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$LREndPointFlag(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dimmingCurveIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$dimmingCurve(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.offRateIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$offRate(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.onRateIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$onRate(), false);
                String realmGet$busVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$busVer();
                if (realmGet$busVer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.busVerIndex, rowIndex, realmGet$busVer, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.currentLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$currentLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.currentOutputIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$currentOutput(), false);
                String realmGet$dateCode = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$dateCode();
                if (realmGet$dateCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dateCodeIndex, rowIndex, realmGet$dateCode, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.factoryIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$factory(), false);
                String realmGet$fwVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$fwVer();
                if (realmGet$fwVer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fwVerIndex, rowIndex, realmGet$fwVer, false);
                }
                String realmGet$ledDriver = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$ledDriver();
                if (realmGet$ledDriver != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ledDriverIndex, rowIndex, realmGet$ledDriver, false);
                }
                String realmGet$model = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$model();
                if (realmGet$model != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.modelIndex, rowIndex, realmGet$model, false);
                }
                String realmGet$pcbVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$pcbVer();
                if (realmGet$pcbVer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pcbVerIndex, rowIndex, realmGet$pcbVer, false);
                }
                String realmGet$schemVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$schemVer();
                if (realmGet$schemVer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.schemVerIndex, rowIndex, realmGet$schemVer, false);
                }

                RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoList = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$presetInfo();
                if (presetInfoList != null) {
                    // A new row starts with empty link lists, so elements are appended without
                    // clearing.
                    OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.presetInfoIndex);
                    for (com.zentetec.light.common.realmObject.PresetInfoObject presetInfoItem : presetInfoList) {
                        Long cacheItemIndexpresetInfo = cache.get(presetInfoItem);
                        if (cacheItemIndexpresetInfo == null) {
                            cacheItemIndexpresetInfo = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.insert(realm, presetInfoItem, cache);
                        }
                        osList.addRow(cacheItemIndexpresetInfo);
                    }
                }

                RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableList = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$colorTempStepsTable();
                if (colorTempStepsTableList != null) {
                    // Appends the colorTempStepsTable links for this object in list order.
                    OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.colorTempStepsTableIndex);
                    for (com.zentetec.light.common.realmObject.ColorTempStepsObject colorTempStepsTableItem : colorTempStepsTableList) {
                        Long cacheItemIndexcolorTempStepsTable = cache.get(colorTempStepsTableItem);
                        if (cacheItemIndexcolorTempStepsTable == null) {
                            cacheItemIndexcolorTempStepsTable = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.insert(realm, colorTempStepsTableItem, cache);
                        }
                        osList.addRow(cacheItemIndexcolorTempStepsTable);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but a row with the same key is overwritten instead of rejected. Every column is
     * written, nulls included, and both link lists are made to equal the source lists. Returns the
     * row index.
     */
    public static long insertOrUpdate(Realm realm, com.zentetec.light.common.realmObject.FixtureObject object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            // An already-managed object of this file is returned as is; its fields are not
            // rewritten.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(com.zentetec.light.common.realmObject.FixtureObject.class);
        long tableNativePtr = table.getNativePtr();
        FixtureObjectColumnInfo columnInfo = (FixtureObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.FixtureObject.class);
        long pkColumnIndex = columnInfo.addrIndex;
        long rowIndex = Table.NO_MATCH;
        // Boxed only so it can be null-checked before the lookup.
        Object primaryKeyValue = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
        }
        // A new row is created only when the key is missing. A matching row is reused with no
        // error.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
        }
        // Cached before lists so that cycles resolve to this row.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.actionIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$action(), false);
        String realmGet$result = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$result();
        if (realmGet$result != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.resultIndex, rowIndex, realmGet$result, false);
        } else {
            // Unlike insert, a null is written explicitly, because a reused row may still hold an
            // older string.
            Table.nativeSetNull(tableNativePtr, columnInfo.resultIndex, rowIndex, false);
        }
        String realmGet$name = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$type(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$isFavorite(), false);
        String realmGet$bgName = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$bgName();
        if (realmGet$bgName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.bgNameIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.statusIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$status(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.levelIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$level(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.onlineIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$online(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.mixColorTempIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$mixColorTemp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.temperatureIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$temperature(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.blueIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$blue(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.greenIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$green(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.redIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$red(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.ctmodeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$ctmode(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.zoomIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$zoom(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.axisIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$axis(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeLrIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$timeLr(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeUdIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$timeUd(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.tiltIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$tilt(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.panIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$pan(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.upDownCircleTimeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$upDownCircleTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.leftRightCircleTimeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$leftRightCircleTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.UDEndPointFlagIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$UDEndPointFlag(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.LREndPointFlagIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$LREndPointFlag(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dimmingCurveIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$dimmingCurve(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.offRateIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$offRate(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.onRateIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$onRate(), false);
        String realmGet$busVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$busVer();
        if (realmGet$busVer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.busVerIndex, rowIndex, realmGet$busVer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.busVerIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.currentLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$currentLevel(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.currentOutputIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$currentOutput(), false);
        String realmGet$dateCode = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$dateCode();
        if (realmGet$dateCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dateCodeIndex, rowIndex, realmGet$dateCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dateCodeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.factoryIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$factory(), false);
        String realmGet$fwVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$fwVer();
        if (realmGet$fwVer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fwVerIndex, rowIndex, realmGet$fwVer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fwVerIndex, rowIndex, false);
        }
        String realmGet$ledDriver = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$ledDriver();
        if (realmGet$ledDriver != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ledDriverIndex, rowIndex, realmGet$ledDriver, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ledDriverIndex, rowIndex, false);
        }
        String realmGet$model = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$model();
        if (realmGet$model != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.modelIndex, rowIndex, realmGet$model, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.modelIndex, rowIndex, false);
        }
        String realmGet$pcbVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$pcbVer();
        if (realmGet$pcbVer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pcbVerIndex, rowIndex, realmGet$pcbVer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pcbVerIndex, rowIndex, false);
        }
        String realmGet$schemVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$schemVer();
        if (realmGet$schemVer != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.schemVerIndex, rowIndex, realmGet$schemVer, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.schemVerIndex, rowIndex, false);
        }

        // The list is opened on a row that may already have links, so it may not be empty.
        OsList presetInfoOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.presetInfoIndex);
        RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoList = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$presetInfo();
        // Equal lengths: links are overwritten position by position. Example: 4 stored and 4 new
        // gives four setRow calls.
        if (presetInfoList != null && presetInfoList.size() == presetInfoOsList.size()) {
            // For lists of equal lengths, set each element directly.
            int objectCount = presetInfoList.size();
            for (int i = 0; i < objectCount; i++) {
                com.zentetec.light.common.realmObject.PresetInfoObject presetInfoItem = presetInfoList.get(i);
                Long cacheItemIndexpresetInfo = cache.get(presetInfoItem);
                if (cacheItemIndexpresetInfo == null) {
                    // Elements not yet handled in this call are written through their own proxy's
                    // insertOrUpdate, so their stored rows are updated too.
                    cacheItemIndexpresetInfo = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.insertOrUpdate(realm, presetInfoItem, cache);
                }
                presetInfoOsList.setRow(i, cacheItemIndexpresetInfo);
            }
        } else {
            // Different lengths or a null source: every link is removed first. Example: 4 stored
            // and 2 new leaves 2 links; a null source leaves none.
            presetInfoOsList.removeAll();
            if (presetInfoList != null) {
                for (com.zentetec.light.common.realmObject.PresetInfoObject presetInfoItem : presetInfoList) {
                    Long cacheItemIndexpresetInfo = cache.get(presetInfoItem);
                    if (cacheItemIndexpresetInfo == null) {
                        cacheItemIndexpresetInfo = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.insertOrUpdate(realm, presetInfoItem, cache);
                    }
                    presetInfoOsList.addRow(cacheItemIndexpresetInfo);
                }
            }
        }

        // The same reconciliation for the colorTempStepsTable links.
        OsList colorTempStepsTableOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.colorTempStepsTableIndex);
        RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableList = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$colorTempStepsTable();
        if (colorTempStepsTableList != null && colorTempStepsTableList.size() == colorTempStepsTableOsList.size()) {
            // For lists of equal lengths, set each element directly.
            int objectCount = colorTempStepsTableList.size();
            for (int i = 0; i < objectCount; i++) {
                com.zentetec.light.common.realmObject.ColorTempStepsObject colorTempStepsTableItem = colorTempStepsTableList.get(i);
                Long cacheItemIndexcolorTempStepsTable = cache.get(colorTempStepsTableItem);
                if (cacheItemIndexcolorTempStepsTable == null) {
                    // Uncached elements are written through the ColorTempStepsObject proxy's
                    // insertOrUpdate.
                    cacheItemIndexcolorTempStepsTable = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.insertOrUpdate(realm, colorTempStepsTableItem, cache);
                }
                colorTempStepsTableOsList.setRow(i, cacheItemIndexcolorTempStepsTable);
            }
        } else {
            // Clears the existing links before appending, or leaves the list empty when the source
            // list is null.
            colorTempStepsTableOsList.removeAll();
            if (colorTempStepsTableList != null) {
                for (com.zentetec.light.common.realmObject.ColorTempStepsObject colorTempStepsTableItem : colorTempStepsTableList) {
                    Long cacheItemIndexcolorTempStepsTable = cache.get(colorTempStepsTableItem);
                    if (cacheItemIndexcolorTempStepsTable == null) {
                        cacheItemIndexcolorTempStepsTable = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.insertOrUpdate(realm, colorTempStepsTableItem, cache);
                    }
                    colorTempStepsTableOsList.addRow(cacheItemIndexcolorTempStepsTable);
                }
            }
        }

        // Returns the index of the created or reused row.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Each object either creates a row or overwrites the one with
     * its key, and the column info is looked up once for the whole iteration.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.zentetec.light.common.realmObject.FixtureObject.class);
        long tableNativePtr = table.getNativePtr();
        FixtureObjectColumnInfo columnInfo = (FixtureObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.FixtureObject.class);
        long pkColumnIndex = columnInfo.addrIndex;
        com.zentetec.light.common.realmObject.FixtureObject object = null;
        while (objects.hasNext()) {
            object = (com.zentetec.light.common.realmObject.FixtureObject) objects.next();
            // Skips objects already handled in this call, including ones written earlier as list
            // elements.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy)object;
                    // A managed object of this file only has its index recorded; it is not
                    // rewritten.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
                }
                // The key was found or created; no duplicate error is raised in this form.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$addr());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.actionIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$action(), false);
                String realmGet$result = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$result();
                if (realmGet$result != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.resultIndex, rowIndex, realmGet$result, false);
                } else {
                    // Nulls are written explicitly so that values left from an earlier state of a
                    // reused row are cleared.
                    Table.nativeSetNull(tableNativePtr, columnInfo.resultIndex, rowIndex, false);
                }
                String realmGet$name = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$type(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoriteIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$isFavorite(), false);
                String realmGet$bgName = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$bgName();
                if (realmGet$bgName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.bgNameIndex, rowIndex, realmGet$bgName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.bgNameIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.statusIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$status(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.levelIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$level(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.onlineIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$online(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.mixColorTempIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$mixColorTemp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.temperatureIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$temperature(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.blueIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$blue(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.greenIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$green(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.redIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$red(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.ctmodeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$ctmode(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.zoomIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$zoom(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.axisIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$axis(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeLrIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$timeLr(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timeUdIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$timeUd(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.tiltIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$tilt(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.panIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$pan(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.upDownCircleTimeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$upDownCircleTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.leftRightCircleTimeIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$leftRightCircleTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.UDEndPointFlagIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$UDEndPointFlag(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.LREndPointFlagIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$LREndPointFlag(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dimmingCurveIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$dimmingCurve(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.offRateIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$offRate(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.onRateIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$onRate(), false);
                String realmGet$busVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$busVer();
                if (realmGet$busVer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.busVerIndex, rowIndex, realmGet$busVer, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.busVerIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.currentLevelIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$currentLevel(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.currentOutputIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$currentOutput(), false);
                String realmGet$dateCode = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$dateCode();
                if (realmGet$dateCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dateCodeIndex, rowIndex, realmGet$dateCode, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dateCodeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.factoryIndex, rowIndex, ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$factory(), false);
                String realmGet$fwVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$fwVer();
                if (realmGet$fwVer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fwVerIndex, rowIndex, realmGet$fwVer, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fwVerIndex, rowIndex, false);
                }
                String realmGet$ledDriver = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$ledDriver();
                if (realmGet$ledDriver != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ledDriverIndex, rowIndex, realmGet$ledDriver, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ledDriverIndex, rowIndex, false);
                }
                String realmGet$model = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$model();
                if (realmGet$model != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.modelIndex, rowIndex, realmGet$model, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.modelIndex, rowIndex, false);
                }
                String realmGet$pcbVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$pcbVer();
                if (realmGet$pcbVer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pcbVerIndex, rowIndex, realmGet$pcbVer, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pcbVerIndex, rowIndex, false);
                }
                String realmGet$schemVer = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface)object).realmGet$schemVer();
                if (realmGet$schemVer != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.schemVerIndex, rowIndex, realmGet$schemVer, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.schemVerIndex, rowIndex, false);
                }

                // Opens the existing link list of a row that may be new or reused.
                OsList presetInfoOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.presetInfoIndex);
                RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoList = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$presetInfo();
                // Equal lengths are overwritten in place; otherwise the list is cleared and
                // refilled, as in the single form.
                if (presetInfoList != null && presetInfoList.size() == presetInfoOsList.size()) {
                    // For lists of equal lengths, set each element directly.
                    int objectCount = presetInfoList.size();
                    for (int i = 0; i < objectCount; i++) {
                        com.zentetec.light.common.realmObject.PresetInfoObject presetInfoItem = presetInfoList.get(i);
                        Long cacheItemIndexpresetInfo = cache.get(presetInfoItem);
                        if (cacheItemIndexpresetInfo == null) {
                            cacheItemIndexpresetInfo = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.insertOrUpdate(realm, presetInfoItem, cache);
                        }
                        presetInfoOsList.setRow(i, cacheItemIndexpresetInfo);
                    }
                } else {
                    // Removes every stored link before appending the new ones, or leaves the list
                    // empty for a null source.
                    presetInfoOsList.removeAll();
                    if (presetInfoList != null) {
                        for (com.zentetec.light.common.realmObject.PresetInfoObject presetInfoItem : presetInfoList) {
                            Long cacheItemIndexpresetInfo = cache.get(presetInfoItem);
                            if (cacheItemIndexpresetInfo == null) {
                                cacheItemIndexpresetInfo = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.insertOrUpdate(realm, presetInfoItem, cache);
                            }
                            presetInfoOsList.addRow(cacheItemIndexpresetInfo);
                        }
                    }
                }

                // The same reconciliation for colorTempStepsTable in the batch form.
                OsList colorTempStepsTableOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.colorTempStepsTableIndex);
                RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableList = ((com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) object).realmGet$colorTempStepsTable();
                if (colorTempStepsTableList != null && colorTempStepsTableList.size() == colorTempStepsTableOsList.size()) {
                    // For lists of equal lengths, set each element directly.
                    int objectCount = colorTempStepsTableList.size();
                    for (int i = 0; i < objectCount; i++) {
                        com.zentetec.light.common.realmObject.ColorTempStepsObject colorTempStepsTableItem = colorTempStepsTableList.get(i);
                        Long cacheItemIndexcolorTempStepsTable = cache.get(colorTempStepsTableItem);
                        if (cacheItemIndexcolorTempStepsTable == null) {
                            cacheItemIndexcolorTempStepsTable = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.insertOrUpdate(realm, colorTempStepsTableItem, cache);
                        }
                        colorTempStepsTableOsList.setRow(i, cacheItemIndexcolorTempStepsTable);
                    }
                } else {
                    colorTempStepsTableOsList.removeAll();
                    if (colorTempStepsTableList != null) {
                        for (com.zentetec.light.common.realmObject.ColorTempStepsObject colorTempStepsTableItem : colorTempStepsTableList) {
                            Long cacheItemIndexcolorTempStepsTable = cache.get(colorTempStepsTableItem);
                            if (cacheItemIndexcolorTempStepsTable == null) {
                                cacheItemIndexcolorTempStepsTable = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.insertOrUpdate(realm, colorTempStepsTableItem, cache);
                            }
                            colorTempStepsTableOsList.addRow(cacheItemIndexcolorTempStepsTable);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a plain, unmanaged copy of a managed FixtureObject. Scalars are always copied. Lists
     * are followed only while currentDepth is below maxDepth, and elements are copied at
     * currentDepth + 1. cache maps each managed object to its copy and the shallowest depth it has
     * been copied at, so shared or cyclic objects get one copy.
     */
    public static com.zentetec.light.common.realmObject.FixtureObject createDetachedCopy(com.zentetec.light.common.realmObject.FixtureObject realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the depth limit or given null, the result is null; list elements in that position
        // then become null entries.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Looks up an earlier copy of this same managed object made in this call.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.zentetec.light.common.realmObject.FixtureObject unmanagedObject;
        if (cachedObject == null) {
            // First visit: a plain instance is created and registered before the fields are
            // copied, so a cycle back to this object returns the same instance.
            unmanagedObject = new com.zentetec.light.common.realmObject.FixtureObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached object; refill it when it is encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so its lists already reach at
                // least as deep and the instance is returned unchanged.
                return (com.zentetec.light.common.realmObject.FixtureObject)cachedObject.object;
            }
            // Now reached at a shallower depth than before, so the same instance is refilled below
            // with deeper lists. Example: with maxDepth 2, a first visit at depth 2 left its lists
            // null; a later visit at depth 1 fills them with elements copied at depth 2.
            unmanagedObject = (com.zentetec.light.common.realmObject.FixtureObject)cachedObject.object;
            // Records the shallower depth so that later visits at this depth or deeper reuse the
            // instance.
            cachedObject.minDepth = currentDepth;
        }
        // The plain object is written through the model's own setters, not through a proxy.
        com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface unmanagedCopy = (com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) unmanagedObject;
        com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface realmSource = (com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) realmObject;
        // Each getter checks the source Realm's validity, so the source must be open and used on
        // its own thread.
        unmanagedCopy.realmSet$addr(realmSource.realmGet$addr());
        unmanagedCopy.realmSet$action(realmSource.realmGet$action());
        unmanagedCopy.realmSet$result(realmSource.realmGet$result());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$type(realmSource.realmGet$type());
        unmanagedCopy.realmSet$isFavorite(realmSource.realmGet$isFavorite());
        unmanagedCopy.realmSet$bgName(realmSource.realmGet$bgName());
        unmanagedCopy.realmSet$status(realmSource.realmGet$status());
        unmanagedCopy.realmSet$level(realmSource.realmGet$level());
        unmanagedCopy.realmSet$online(realmSource.realmGet$online());
        unmanagedCopy.realmSet$mixColorTemp(realmSource.realmGet$mixColorTemp());
        unmanagedCopy.realmSet$temperature(realmSource.realmGet$temperature());
        unmanagedCopy.realmSet$blue(realmSource.realmGet$blue());
        unmanagedCopy.realmSet$green(realmSource.realmGet$green());
        unmanagedCopy.realmSet$red(realmSource.realmGet$red());
        unmanagedCopy.realmSet$ctmode(realmSource.realmGet$ctmode());
        unmanagedCopy.realmSet$zoom(realmSource.realmGet$zoom());
        unmanagedCopy.realmSet$axis(realmSource.realmGet$axis());
        unmanagedCopy.realmSet$timeLr(realmSource.realmGet$timeLr());
        unmanagedCopy.realmSet$timeUd(realmSource.realmGet$timeUd());
        unmanagedCopy.realmSet$tilt(realmSource.realmGet$tilt());
        unmanagedCopy.realmSet$pan(realmSource.realmGet$pan());
        unmanagedCopy.realmSet$upDownCircleTime(realmSource.realmGet$upDownCircleTime());
        unmanagedCopy.realmSet$leftRightCircleTime(realmSource.realmGet$leftRightCircleTime());
        unmanagedCopy.realmSet$UDEndPointFlag(realmSource.realmGet$UDEndPointFlag());
        unmanagedCopy.realmSet$LREndPointFlag(realmSource.realmGet$LREndPointFlag());
        unmanagedCopy.realmSet$dimmingCurve(realmSource.realmGet$dimmingCurve());
        unmanagedCopy.realmSet$offRate(realmSource.realmGet$offRate());
        unmanagedCopy.realmSet$onRate(realmSource.realmGet$onRate());
        unmanagedCopy.realmSet$busVer(realmSource.realmGet$busVer());
        unmanagedCopy.realmSet$currentLevel(realmSource.realmGet$currentLevel());
        unmanagedCopy.realmSet$currentOutput(realmSource.realmGet$currentOutput());
        unmanagedCopy.realmSet$dateCode(realmSource.realmGet$dateCode());
        unmanagedCopy.realmSet$factory(realmSource.realmGet$factory());
        unmanagedCopy.realmSet$fwVer(realmSource.realmGet$fwVer());
        unmanagedCopy.realmSet$ledDriver(realmSource.realmGet$ledDriver());
        unmanagedCopy.realmSet$model(realmSource.realmGet$model());
        unmanagedCopy.realmSet$pcbVer(realmSource.realmGet$pcbVer());
        unmanagedCopy.realmSet$schemVer(realmSource.realmGet$schemVer());

        // Deep copy of presetInfo
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null rather than empty, which shows that it
            // was not followed.
            unmanagedCopy.realmSet$presetInfo(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> managedpresetInfoList = realmSource.realmGet$presetInfo();
            // A fresh plain list is attached before it is filled, so the copy owns it.
            RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> unmanagedpresetInfoList = new RealmList<com.zentetec.light.common.realmObject.PresetInfoObject>();
            unmanagedCopy.realmSet$presetInfo(unmanagedpresetInfoList);
            // Elements are one level deeper than this object.
            int nextDepth = currentDepth + 1;
            int size = managedpresetInfoList.size();
            for (int i = 0; i < size; i++) {
                // Each element is detached by its own proxy with the same cache and depth limit;
                // elements past the limit come back null.
                com.zentetec.light.common.realmObject.PresetInfoObject item = io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.createDetachedCopy(managedpresetInfoList.get(i), nextDepth, maxDepth, cache);
                unmanagedpresetInfoList.add(item);
            }
        }

        // Deep copy of colorTempStepsTable
        if (currentDepth == maxDepth) {
            // colorTempStepsTable follows the same depth rule: null at the limit, otherwise filled
            // with elements copied one level deeper.
            unmanagedCopy.realmSet$colorTempStepsTable(null);
        } else {
            RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> managedcolorTempStepsTableList = realmSource.realmGet$colorTempStepsTable();
            RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> unmanagedcolorTempStepsTableList = new RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject>();
            unmanagedCopy.realmSet$colorTempStepsTable(unmanagedcolorTempStepsTableList);
            int nextDepth = currentDepth + 1;
            int size = managedcolorTempStepsTableList.size();
            for (int i = 0; i < size; i++) {
                // Elements are detached by the ColorTempStepsObject proxy with the shared cache.
                com.zentetec.light.common.realmObject.ColorTempStepsObject item = io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.createDetachedCopy(managedcolorTempStepsTableList.get(i), nextDepth, maxDepth, cache);
                unmanagedcolorTempStepsTableList.add(item);
            }
        }

        // Returns the plain copy, which may be the reused instance from the cache.
        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with every value from newObject, then returns
     * realmObject. All columns are written, primary key included, and both link lists are fully
     * replaced. Nested elements are copied or updated with update set to true whatever mode the
     * caller used.
     */
    static com.zentetec.light.common.realmObject.FixtureObject update(Realm realm, FixtureObjectColumnInfo columnInfo, com.zentetec.light.common.realmObject.FixtureObject realmObject, com.zentetec.light.common.realmObject.FixtureObject newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface realmObjectTarget = (com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) realmObject;
        com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface realmObjectSource = (com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface) newObject;
        Table table = realm.getTable(com.zentetec.light.common.realmObject.FixtureObject.class);
        // Collects all values first and applies them in one updateExistingObject call. The flags
        // are passed to the builder unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // Writes the same key the row was found by, since copyOrUpdate matched on this addr.
        builder.addInteger(columnInfo.addrIndex, realmObjectSource.realmGet$addr());
        builder.addInteger(columnInfo.actionIndex, realmObjectSource.realmGet$action());
        builder.addString(columnInfo.resultIndex, realmObjectSource.realmGet$result());
        builder.addString(columnInfo.nameIndex, realmObjectSource.realmGet$name());
        builder.addInteger(columnInfo.typeIndex, realmObjectSource.realmGet$type());
        builder.addBoolean(columnInfo.isFavoriteIndex, realmObjectSource.realmGet$isFavorite());
        builder.addString(columnInfo.bgNameIndex, realmObjectSource.realmGet$bgName());
        builder.addBoolean(columnInfo.statusIndex, realmObjectSource.realmGet$status());
        builder.addInteger(columnInfo.levelIndex, realmObjectSource.realmGet$level());
        builder.addBoolean(columnInfo.onlineIndex, realmObjectSource.realmGet$online());
        builder.addInteger(columnInfo.mixColorTempIndex, realmObjectSource.realmGet$mixColorTemp());
        builder.addInteger(columnInfo.temperatureIndex, realmObjectSource.realmGet$temperature());
        builder.addInteger(columnInfo.blueIndex, realmObjectSource.realmGet$blue());
        builder.addInteger(columnInfo.greenIndex, realmObjectSource.realmGet$green());
        builder.addInteger(columnInfo.redIndex, realmObjectSource.realmGet$red());
        builder.addBoolean(columnInfo.ctmodeIndex, realmObjectSource.realmGet$ctmode());
        builder.addInteger(columnInfo.zoomIndex, realmObjectSource.realmGet$zoom());
        builder.addInteger(columnInfo.axisIndex, realmObjectSource.realmGet$axis());
        builder.addInteger(columnInfo.timeLrIndex, realmObjectSource.realmGet$timeLr());
        builder.addInteger(columnInfo.timeUdIndex, realmObjectSource.realmGet$timeUd());
        builder.addInteger(columnInfo.tiltIndex, realmObjectSource.realmGet$tilt());
        builder.addInteger(columnInfo.panIndex, realmObjectSource.realmGet$pan());
        builder.addInteger(columnInfo.upDownCircleTimeIndex, realmObjectSource.realmGet$upDownCircleTime());
        builder.addInteger(columnInfo.leftRightCircleTimeIndex, realmObjectSource.realmGet$leftRightCircleTime());
        builder.addInteger(columnInfo.UDEndPointFlagIndex, realmObjectSource.realmGet$UDEndPointFlag());
        builder.addInteger(columnInfo.LREndPointFlagIndex, realmObjectSource.realmGet$LREndPointFlag());
        builder.addInteger(columnInfo.dimmingCurveIndex, realmObjectSource.realmGet$dimmingCurve());
        builder.addInteger(columnInfo.offRateIndex, realmObjectSource.realmGet$offRate());
        builder.addInteger(columnInfo.onRateIndex, realmObjectSource.realmGet$onRate());
        builder.addString(columnInfo.busVerIndex, realmObjectSource.realmGet$busVer());
        builder.addInteger(columnInfo.currentLevelIndex, realmObjectSource.realmGet$currentLevel());
        builder.addInteger(columnInfo.currentOutputIndex, realmObjectSource.realmGet$currentOutput());
        builder.addString(columnInfo.dateCodeIndex, realmObjectSource.realmGet$dateCode());
        builder.addInteger(columnInfo.factoryIndex, realmObjectSource.realmGet$factory());
        builder.addString(columnInfo.fwVerIndex, realmObjectSource.realmGet$fwVer());
        builder.addString(columnInfo.ledDriverIndex, realmObjectSource.realmGet$ledDriver());
        builder.addString(columnInfo.modelIndex, realmObjectSource.realmGet$model());
        builder.addString(columnInfo.pcbVerIndex, realmObjectSource.realmGet$pcbVer());
        builder.addString(columnInfo.schemVerIndex, realmObjectSource.realmGet$schemVer());

        // Lists are rebuilt as managed copies before being handed to the builder.
        RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoList = realmObjectSource.realmGet$presetInfo();
        if (presetInfoList != null) {
            RealmList<com.zentetec.light.common.realmObject.PresetInfoObject> presetInfoManagedCopy = new RealmList<com.zentetec.light.common.realmObject.PresetInfoObject>();
            for (int i = 0; i < presetInfoList.size(); i++) {
                com.zentetec.light.common.realmObject.PresetInfoObject presetInfoItem = presetInfoList.get(i);
                com.zentetec.light.common.realmObject.PresetInfoObject cachepresetInfo = (com.zentetec.light.common.realmObject.PresetInfoObject) cache.get(presetInfoItem);
                // An element already handled in this call is reused instead of copied again.
                if (cachepresetInfo != null) {
                    presetInfoManagedCopy.add(cachepresetInfo);
                } else {
                    // Elements are copied or updated in update mode, so one that matches a stored
                    // row overwrites it.
                    presetInfoManagedCopy.add(io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxy.PresetInfoObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.PresetInfoObject.class), presetInfoItem, true, cache, flags));
                }
            }
            // The builder replaces the row's whole list with this one.
            builder.addObjectList(columnInfo.presetInfoIndex, presetInfoManagedCopy);
        } else {
            // A null source list is written as an empty list, so every existing link is removed.
            builder.addObjectList(columnInfo.presetInfoIndex, new RealmList<com.zentetec.light.common.realmObject.PresetInfoObject>());
        }

        RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableList = realmObjectSource.realmGet$colorTempStepsTable();
        if (colorTempStepsTableList != null) {
            RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject> colorTempStepsTableManagedCopy = new RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject>();
            for (int i = 0; i < colorTempStepsTableList.size(); i++) {
                com.zentetec.light.common.realmObject.ColorTempStepsObject colorTempStepsTableItem = colorTempStepsTableList.get(i);
                com.zentetec.light.common.realmObject.ColorTempStepsObject cachecolorTempStepsTable = (com.zentetec.light.common.realmObject.ColorTempStepsObject) cache.get(colorTempStepsTableItem);
                if (cachecolorTempStepsTable != null) {
                    colorTempStepsTableManagedCopy.add(cachecolorTempStepsTable);
                } else {
                    // colorTempStepsTable elements are copied or updated in update mode, with
                    // reuse through the cache as for presetInfo.
                    colorTempStepsTableManagedCopy.add(io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.copyOrUpdate(realm, (io.realm.com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxy.ColorTempStepsObjectColumnInfo) realm.getSchema().getColumnInfo(com.zentetec.light.common.realmObject.ColorTempStepsObject.class), colorTempStepsTableItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.colorTempStepsTableIndex, colorTempStepsTableManagedCopy);
        } else {
            // A null colorTempStepsTable also clears the stored links.
            builder.addObjectList(columnInfo.colorTempStepsTableIndex, new RealmList<com.zentetec.light.common.realmObject.ColorTempStepsObject>());
        }

        // Applies every collected value to the existing row in a single write.
        builder.updateExistingObject();
        // Returns the same proxy that was passed in, now holding the new values.
        return realmObject;
    }

    /**
     * Builds a readable dump of every field in schema order, in the form FixtureObject =
     * proxy[{addr:7},{action:0},...]. Reading each field goes through the getters, so the Realm
     * must be usable from this thread.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted row or closed Realm gives a fixed text instead of an exception from the
        // getters.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Lists are summarised by size, not contents; for example, three presets appear as
        // RealmList<PresetInfoObject>[3].
        StringBuilder stringBuilder = new StringBuilder("FixtureObject = proxy[");
        stringBuilder.append("{addr:");
        stringBuilder.append(realmGet$addr());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{action:");
        stringBuilder.append(realmGet$action());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{result:");
        // A null string is printed as the text null.
        stringBuilder.append(realmGet$result() != null ? realmGet$result() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isFavorite:");
        stringBuilder.append(realmGet$isFavorite());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bgName:");
        stringBuilder.append(realmGet$bgName() != null ? realmGet$bgName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{level:");
        stringBuilder.append(realmGet$level());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{online:");
        stringBuilder.append(realmGet$online());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mixColorTemp:");
        stringBuilder.append(realmGet$mixColorTemp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{temperature:");
        stringBuilder.append(realmGet$temperature());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{blue:");
        stringBuilder.append(realmGet$blue());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{green:");
        stringBuilder.append(realmGet$green());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{red:");
        stringBuilder.append(realmGet$red());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ctmode:");
        stringBuilder.append(realmGet$ctmode());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{zoom:");
        stringBuilder.append(realmGet$zoom());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{axis:");
        stringBuilder.append(realmGet$axis());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeLr:");
        stringBuilder.append(realmGet$timeLr());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeUd:");
        stringBuilder.append(realmGet$timeUd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tilt:");
        stringBuilder.append(realmGet$tilt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pan:");
        stringBuilder.append(realmGet$pan());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{upDownCircleTime:");
        stringBuilder.append(realmGet$upDownCircleTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{leftRightCircleTime:");
        stringBuilder.append(realmGet$leftRightCircleTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{UDEndPointFlag:");
        stringBuilder.append(realmGet$UDEndPointFlag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{LREndPointFlag:");
        stringBuilder.append(realmGet$LREndPointFlag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dimmingCurve:");
        stringBuilder.append(realmGet$dimmingCurve());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{offRate:");
        stringBuilder.append(realmGet$offRate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{onRate:");
        stringBuilder.append(realmGet$onRate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{busVer:");
        stringBuilder.append(realmGet$busVer() != null ? realmGet$busVer() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentLevel:");
        stringBuilder.append(realmGet$currentLevel());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentOutput:");
        stringBuilder.append(realmGet$currentOutput());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateCode:");
        stringBuilder.append(realmGet$dateCode() != null ? realmGet$dateCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{factory:");
        stringBuilder.append(realmGet$factory());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fwVer:");
        stringBuilder.append(realmGet$fwVer() != null ? realmGet$fwVer() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ledDriver:");
        stringBuilder.append(realmGet$ledDriver() != null ? realmGet$ledDriver() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{model:");
        stringBuilder.append(realmGet$model() != null ? realmGet$model() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pcbVer:");
        stringBuilder.append(realmGet$pcbVer() != null ? realmGet$pcbVer() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{schemVer:");
        stringBuilder.append(realmGet$schemVer() != null ? realmGet$schemVer() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{presetInfo:");
        // Reading the size creates the cached list wrapper if it does not exist yet.
        stringBuilder.append("RealmList<PresetInfoObject>[").append(realmGet$presetInfo().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{colorTempStepsTable:");
        stringBuilder.append("RealmList<ColorTempStepsObject>[").append(realmGet$colorTempStepsTable().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Lets library code reach the realm and row behind this proxy; it returns null before
     * injection.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity, made of file path, table name and row index, and not the field
     * values. Two proxies for the same row therefore hash alike even while their values change.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combining. A null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits; for example, index 5 contributes 5, and index
        // 2^32 contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same file.
     * Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact proxy class, so a plain FixtureObject is never equal to a proxy, even
        // with identical values.
        if (o == null || getClass() != o.getClass()) return false;

        com_zentetec_light_common_realmObject_FixtureObjectRealmProxy aFixtureObject = (com_zentetec_light_common_realmObject_FixtureObjectRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFixtureObject.proxyState.getRealm$realm().getPath();
        // Null-safe comparison of file paths; two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFixtureObject.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table, so the row index decides.
        if (proxyState.getRow$realm().getIndex() != aFixtureObject.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * The internal table name. It must stay equal to the name used in the schema builder and in
     * the ColumnInfo lookup.
     */
    public static String getSimpleClassName() {
        return "FixtureObject";
    }

    public static final class ClassNameHelper {
        /**
         * The same table name as a compile-time constant, for code that needs it without a call.
         */
        public static final String INTERNAL_CLASS_NAME = "FixtureObject";
    }

    /**
     * Holds the column index of every FixtureObject property for one schema. The values are
     * resolved by name, so they follow the actual file layout and not declaration order. Adding a
     * field means adding it to the constructor, to copy(src, dst) and to the schema builder.
     */
    static final class FixtureObjectColumnInfo extends ColumnInfo {
        /**
         * Index of the primary-key column. It is also the search column for every lookup by key.
         */
        long addrIndex;
        long actionIndex;
        long resultIndex;
        long nameIndex;
        long typeIndex;
        long isFavoriteIndex;
        long bgNameIndex;
        long statusIndex;
        long levelIndex;
        long onlineIndex;
        long mixColorTempIndex;
        long temperatureIndex;
        long blueIndex;
        long greenIndex;
        long redIndex;
        long ctmodeIndex;
        long zoomIndex;
        long axisIndex;
        long timeLrIndex;
        long timeUdIndex;
        long tiltIndex;
        long panIndex;
        long upDownCircleTimeIndex;
        long leftRightCircleTimeIndex;
        long UDEndPointFlagIndex;
        long LREndPointFlagIndex;
        long dimmingCurveIndex;
        long offRateIndex;
        long onRateIndex;
        long busVerIndex;
        long currentLevelIndex;
        long currentOutputIndex;
        long dateCodeIndex;
        long factoryIndex;
        long fwVerIndex;
        long ledDriverIndex;
        long modelIndex;
        long pcbVerIndex;
        long schemVerIndex;
        /**
         * Link-list columns are resolved by name like the scalar ones.
         */
        long presetInfoIndex;
        long colorTempStepsTableIndex;
        /**
         * Highest column index in the table. OsObjectBuilder uses it to size its value buffer in
         * copy and update.
         */
        long maxColumnIndexValue;

        /**
         * Resolves each property's column against the given schema.
         */
        FixtureObjectColumnInfo(OsSchemaInfo schemaInfo) {
            // Capacity for the 41 properties registered below.
            super(41);
            // Looks up the table by its internal name, FixtureObject.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("FixtureObject");
            // Registers the Java field name and the stored column name, which are identical here,
            // and returns the column index.
            this.addrIndex = addColumnDetails("addr", "addr", objectSchemaInfo);
            this.actionIndex = addColumnDetails("action", "action", objectSchemaInfo);
            this.resultIndex = addColumnDetails("result", "result", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
            this.typeIndex = addColumnDetails("type", "type", objectSchemaInfo);
            this.isFavoriteIndex = addColumnDetails("isFavorite", "isFavorite", objectSchemaInfo);
            this.bgNameIndex = addColumnDetails("bgName", "bgName", objectSchemaInfo);
            this.statusIndex = addColumnDetails("status", "status", objectSchemaInfo);
            this.levelIndex = addColumnDetails("level", "level", objectSchemaInfo);
            this.onlineIndex = addColumnDetails("online", "online", objectSchemaInfo);
            this.mixColorTempIndex = addColumnDetails("mixColorTemp", "mixColorTemp", objectSchemaInfo);
            this.temperatureIndex = addColumnDetails("temperature", "temperature", objectSchemaInfo);
            this.blueIndex = addColumnDetails("blue", "blue", objectSchemaInfo);
            this.greenIndex = addColumnDetails("green", "green", objectSchemaInfo);
            this.redIndex = addColumnDetails("red", "red", objectSchemaInfo);
            this.ctmodeIndex = addColumnDetails("ctmode", "ctmode", objectSchemaInfo);
            this.zoomIndex = addColumnDetails("zoom", "zoom", objectSchemaInfo);
            this.axisIndex = addColumnDetails("axis", "axis", objectSchemaInfo);
            this.timeLrIndex = addColumnDetails("timeLr", "timeLr", objectSchemaInfo);
            this.timeUdIndex = addColumnDetails("timeUd", "timeUd", objectSchemaInfo);
            this.tiltIndex = addColumnDetails("tilt", "tilt", objectSchemaInfo);
            this.panIndex = addColumnDetails("pan", "pan", objectSchemaInfo);
            this.upDownCircleTimeIndex = addColumnDetails("upDownCircleTime", "upDownCircleTime", objectSchemaInfo);
            this.leftRightCircleTimeIndex = addColumnDetails("leftRightCircleTime", "leftRightCircleTime", objectSchemaInfo);
            this.UDEndPointFlagIndex = addColumnDetails("UDEndPointFlag", "UDEndPointFlag", objectSchemaInfo);
            this.LREndPointFlagIndex = addColumnDetails("LREndPointFlag", "LREndPointFlag", objectSchemaInfo);
            this.dimmingCurveIndex = addColumnDetails("dimmingCurve", "dimmingCurve", objectSchemaInfo);
            this.offRateIndex = addColumnDetails("offRate", "offRate", objectSchemaInfo);
            this.onRateIndex = addColumnDetails("onRate", "onRate", objectSchemaInfo);
            this.busVerIndex = addColumnDetails("busVer", "busVer", objectSchemaInfo);
            this.currentLevelIndex = addColumnDetails("currentLevel", "currentLevel", objectSchemaInfo);
            this.currentOutputIndex = addColumnDetails("currentOutput", "currentOutput", objectSchemaInfo);
            this.dateCodeIndex = addColumnDetails("dateCode", "dateCode", objectSchemaInfo);
            this.factoryIndex = addColumnDetails("factory", "factory", objectSchemaInfo);
            this.fwVerIndex = addColumnDetails("fwVer", "fwVer", objectSchemaInfo);
            this.ledDriverIndex = addColumnDetails("ledDriver", "ledDriver", objectSchemaInfo);
            this.modelIndex = addColumnDetails("model", "model", objectSchemaInfo);
            this.pcbVerIndex = addColumnDetails("pcbVer", "pcbVer", objectSchemaInfo);
            this.schemVerIndex = addColumnDetails("schemVer", "schemVer", objectSchemaInfo);
            this.presetInfoIndex = addColumnDetails("presetInfo", "presetInfo", objectSchemaInfo);
            this.colorTempStepsTableIndex = addColumnDetails("colorTempStepsTable", "colorTempStepsTable", objectSchemaInfo);

            // Read after every column has been registered, from the same schema entry.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor, used when the library needs a separate, possibly immutable, instance.
         */
        FixtureObjectColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // Copies every index over. Without this step the new instance would keep its default
            // zero values, which would point every accessor at column 0.
            copy(src, this);
        }

        /**
         * Produces a copy with the requested mutability through the copy constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new FixtureObjectColumnInfo(this, mutable);
        }

        /**
         * Field-by-field copy between two instances. Both must be FixtureObjectColumnInfo, or the
         * casts throw ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final FixtureObjectColumnInfo src = (FixtureObjectColumnInfo) rawSrc;
            final FixtureObjectColumnInfo dst = (FixtureObjectColumnInfo) rawDst;
            dst.addrIndex = src.addrIndex;
            dst.actionIndex = src.actionIndex;
            dst.resultIndex = src.resultIndex;
            dst.nameIndex = src.nameIndex;
            dst.typeIndex = src.typeIndex;
            dst.isFavoriteIndex = src.isFavoriteIndex;
            dst.bgNameIndex = src.bgNameIndex;
            dst.statusIndex = src.statusIndex;
            dst.levelIndex = src.levelIndex;
            dst.onlineIndex = src.onlineIndex;
            dst.mixColorTempIndex = src.mixColorTempIndex;
            dst.temperatureIndex = src.temperatureIndex;
            dst.blueIndex = src.blueIndex;
            dst.greenIndex = src.greenIndex;
            dst.redIndex = src.redIndex;
            dst.ctmodeIndex = src.ctmodeIndex;
            dst.zoomIndex = src.zoomIndex;
            dst.axisIndex = src.axisIndex;
            dst.timeLrIndex = src.timeLrIndex;
            dst.timeUdIndex = src.timeUdIndex;
            dst.tiltIndex = src.tiltIndex;
            dst.panIndex = src.panIndex;
            dst.upDownCircleTimeIndex = src.upDownCircleTimeIndex;
            dst.leftRightCircleTimeIndex = src.leftRightCircleTimeIndex;
            dst.UDEndPointFlagIndex = src.UDEndPointFlagIndex;
            dst.LREndPointFlagIndex = src.LREndPointFlagIndex;
            dst.dimmingCurveIndex = src.dimmingCurveIndex;
            dst.offRateIndex = src.offRateIndex;
            dst.onRateIndex = src.onRateIndex;
            dst.busVerIndex = src.busVerIndex;
            dst.currentLevelIndex = src.currentLevelIndex;
            dst.currentOutputIndex = src.currentOutputIndex;
            dst.dateCodeIndex = src.dateCodeIndex;
            dst.factoryIndex = src.factoryIndex;
            dst.fwVerIndex = src.fwVerIndex;
            dst.ledDriverIndex = src.ledDriverIndex;
            dst.modelIndex = src.modelIndex;
            dst.pcbVerIndex = src.pcbVerIndex;
            dst.schemVerIndex = src.schemVerIndex;
            dst.presetInfoIndex = src.presetInfoIndex;
            dst.colorTempStepsTableIndex = src.colorTempStepsTableIndex;

            // The builder size is copied as well, so copy and update size their builders the same
            // way on either instance.
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }
}
