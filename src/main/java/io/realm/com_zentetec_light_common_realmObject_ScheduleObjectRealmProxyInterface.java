/*
 * Declares Realm's paired accessors for a schedule record that holds both a String time and a
 * primitive long timestamp.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_ScheduleObjectRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * timestamp is a primitive long, so its type cannot represent null, unlike LocalDataObject's
     * Long.
     */
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public String realmGet$time();
    public void realmSet$time(String value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public int realmGet$automation();
    public void realmSet$automation(int value);
    public int realmGet$triggerAction();
    public void realmSet$triggerAction(int value);
}
