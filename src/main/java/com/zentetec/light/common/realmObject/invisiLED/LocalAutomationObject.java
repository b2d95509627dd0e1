/*
 * Holds one automation of a location as a Realm record: its key, location and addr, name, type and
 * enabled flag, the brains it spans, and AutomationShadow state lists split into fixture and group
 * lists. Alongside these sit sensor numbers and level bounds. Each getter and setter reads or
 * writes its one field with no checks or derived values, so the record keeps whatever the caller
 * stores.
 */
package com.zentetec.light.common.realmObject.invisiLED;

import com.zentetec.light.common.realmObject.AutomationShadow;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An automation of a location kept in the cloud (spanning its brains), keyed by
 * "<locationId>_<addr>". The shadows are stored in Realm on their own; cpuList names the brains
 * the automation reaches.
 */
public class LocalAutomationObject extends RealmObject {
    /**
     * The caller composes the key; nothing here builds it from locationId and addr or checks that
     * the three agree, so a mismatch is stored as given.
     */
    @PrimaryKey
    private String location_addr;
    private String locationId;
    private int addr;
    private String name;
    private RealmList<String> cpuList;
    private int type;
    private boolean enabled;
    /**
     * The six When lists come in fixt and grp pairs, one pair per condition, beside the plain
     * fixture and group lists.
     */
    private RealmList<AutomationShadow> fixture;
    private RealmList<AutomationShadow> group;
    /**
     * occSensors holds plain Integer values, not links to other records, so deleting a record one
     * of them refers to leaves the number here unchanged.
     */
    private RealmList<Integer> occSensors;
    private RealmList<AutomationShadow> fixtWhenOcc;
    private RealmList<AutomationShadow> grpWhenOcc;
    private RealmList<AutomationShadow> fixtWhenUnocc;
    private RealmList<AutomationShadow> grpWhenUnocc;
    private RealmList<AutomationShadow> fixtWhenDisabled;
    private RealmList<AutomationShadow> grpWhenDisabled;
    private int lightSensor;
    private int daylightGroup;
    /**
     * minTargetLevel and maxTargetLevel are stored independently; nothing here keeps min at or
     * below max.
     */
    private int minTargetLevel;
    private int maxTargetLevel;
    private boolean isFavorite;
    private String bgName;

    /**
     * Realm needs this public no-argument constructor to build instances when it reads records.
     */
    public LocalAutomationObject() {
    }

    /**
     * Only the identity is set; lists stay null, ints 0 and both flags false until the setters
     * fill them.
     */
    public LocalAutomationObject(String location_addr, String locationId, int addr) {
        this.location_addr = location_addr;
        this.locationId = locationId;
        this.addr = addr;
    }

    public String getLocation_addr() {
        return location_addr;
    }

    /**
     * Realm refuses a change to the primary key of a managed record, so set it only before the
     * object is stored.
     */
    public void setLocation_addr(String location_addr) {
        this.location_addr = location_addr;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<String> getCpuList() {
        return cpuList;
    }

    public void setCpuList(RealmList<String> cpuList) {
        this.cpuList = cpuList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getEnabled and isEnabled read the same field, so either name gives the same answer.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public RealmList<AutomationShadow> getFixture() {
        return fixture;
    }

    public void setFixture(RealmList<AutomationShadow> fixture) {
        this.fixture = fixture;
    }

    public RealmList<AutomationShadow> getGroup() {
        return group;
    }

    public void setGroup(RealmList<AutomationShadow> group) {
        this.group = group;
    }

    public RealmList<Integer> getOccSensors() {
        return occSensors;
    }

    public void setOccSensors(RealmList<Integer> occSensors) {
        this.occSensors = occSensors;
    }

    public RealmList<AutomationShadow> getFixtWhenOcc() {
        return fixtWhenOcc;
    }

    public void setFixtWhenOcc(RealmList<AutomationShadow> fixtWhenOcc) {
        this.fixtWhenOcc = fixtWhenOcc;
    }

    public RealmList<AutomationShadow> getGrpWhenOcc() {
        return grpWhenOcc;
    }

    public void setGrpWhenOcc(RealmList<AutomationShadow> grpWhenOcc) {
        this.grpWhenOcc = grpWhenOcc;
    }

    public RealmList<AutomationShadow> getFixtWhenUnocc() {
        return fixtWhenUnocc;
    }

    public void setFixtWhenUnocc(RealmList<AutomationShadow> fixtWhenUnocc) {
        this.fixtWhenUnocc = fixtWhenUnocc;
    }

    public RealmList<AutomationShadow> getGrpWhenUnocc() {
        return grpWhenUnocc;
    }

    public void setGrpWhenUnocc(RealmList<AutomationShadow> grpWhenUnocc) {
        this.grpWhenUnocc = grpWhenUnocc;
    }

    public RealmList<AutomationShadow> getFixtWhenDisabled() {
        return fixtWhenDisabled;
    }

    public void setFixtWhenDisabled(RealmList<AutomationShadow> fixtWhenDisabled) {
        this.fixtWhenDisabled = fixtWhenDisabled;
    }

    public RealmList<AutomationShadow> getGrpWhenDisabled() {
        return grpWhenDisabled;
    }

    public void setGrpWhenDisabled(RealmList<AutomationShadow> grpWhenDisabled) {
        this.grpWhenDisabled = grpWhenDisabled;
    }

    public int getLightSensor() {
        return lightSensor;
    }

    public void setLightSensor(int lightSensor) {
        this.lightSensor = lightSensor;
    }

    public int getDaylightGroup() {
        return daylightGroup;
    }

    public void setDaylightGroup(int daylightGroup) {
        this.daylightGroup = daylightGroup;
    }

    public int getMinTargetLevel() {
        return minTargetLevel;
    }

    public void setMinTargetLevel(int minTargetLevel) {
        this.minTargetLevel = minTargetLevel;
    }

    public int getMaxTargetLevel() {
        return maxTargetLevel;
    }

    public void setMaxTargetLevel(int maxTargetLevel) {
        this.maxTargetLevel = maxTargetLevel;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }
}
