/*
 * Declares Realm's paired accessors for a schedule record that also carries String locationId and
 * locationId_name fields, which ScheduleObject lacks.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_LocalScheduleObjectRealmProxyInterface {
    /**
     * Compared with ScheduleObject, this record has an int index where ScheduleObject has addr,
     * keeps no numeric timestamp, and adds overrides as a String.
     */
    public int realmGet$index();
    public void realmSet$index(int value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public int realmGet$automation();
    public void realmSet$automation(int value);
    public int realmGet$triggerAction();
    public void realmSet$triggerAction(int value);
    public String realmGet$overrides();
    public void realmSet$overrides(String value);
    public String realmGet$locationId_name();
    public void realmSet$locationId_name(String value);
    public String realmGet$locationId();
    public void realmSet$locationId(String value);
}
