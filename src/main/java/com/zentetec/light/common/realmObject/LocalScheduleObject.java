/*
 * Stores one cloud schedule as a Realm row whose primary key joins the location id and the
 * schedule name. The full constructor is the only member that builds that key from those two
 * fields. Every other member is a plain getter or setter with no checks.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A schedule of a location kept in the cloud, keyed by "<locationId>_<name>" (names are unique in
 * a location). automation is the automation it runs; overrides the holiday overrides as JSON.
 */
public class LocalScheduleObject extends RealmObject {
    /**
     * Built as locationId + "_" + name. setLocationId and setName leave it untouched, so after a
     * rename the key still holds the old name unless setLocationId_name is called as well.
     */
    @PrimaryKey
    private String locationId_name;
    private int index;
    private boolean enabled;
    private String time;
    private String name;
    private String type;
    private int automation;
    private int triggerAction;
    private String overrides;
    private String locationId;

    /**
     * Realm's required no-argument constructor leaves the key null, so a caller using it must set
     * locationId_name itself.
     */
    public LocalScheduleObject() {
    }

    public String getLocationId_name() {
        return locationId_name;
    }

    public void setLocationId_name(String locationId_name) {
        this.locationId_name = locationId_name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * getEnabled and isEnabled read the same field, so either name gives the same value.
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAutomation() {
        return automation;
    }

    public void setAutomation(int automation) {
        this.automation = automation;
    }

    public int getTriggerAction() {
        return triggerAction;
    }

    public void setTriggerAction(int triggerAction) {
        this.triggerAction = triggerAction;
    }

    public String getOverrides() {
        return overrides;
    }

    public void setOverrides(String overrides) {
        this.overrides = overrides;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Example: locationId "L1" and name "Wake" give the key "L1_Wake". A null locationId gives
     * "null_Wake" through Java string joining. overrides is not a parameter and stays null.
     */
    public LocalScheduleObject(String name, String time, int automation, String type, boolean enabled,
                               int triggerAction, String locationId, int index) {
        this.locationId_name = locationId + "_" + name;
        this.name = name;
        this.time = time;
        this.automation = automation;
        this.type = type;
        this.enabled = enabled;
        this.triggerAction = triggerAction;
        this.locationId = locationId;
        this.index = index;
    }
}
