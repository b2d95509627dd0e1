/*
 * Declares Realm's paired accessors for a sensor record with String fwVer and name fields, an
 * online boolean and twelve int fields.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_SensorObjectRealmProxyInterface {
    public int realmGet$targetLvl();
    public void realmSet$targetLvl(int value);
    public int realmGet$sensitivity();
    public void realmSet$sensitivity(int value);
    public String realmGet$fwVer();
    public void realmSet$fwVer(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$online();
    public void realmSet$online(boolean value);
    /**
     * occupied is an int rather than a boolean, so it can hold more than two values.
     */
    public int realmGet$occupied();
    public void realmSet$occupied(int value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public int realmGet$range();
    public void realmSet$range(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
    /**
     * Nothing in this contract keeps minMeasLvl at or below maxMeasLvl, or measLvl between them.
     */
    public int realmGet$minMeasLvl();
    public void realmSet$minMeasLvl(int value);
    public int realmGet$maxMeasLvl();
    public void realmSet$maxMeasLvl(int value);
    public int realmGet$occToUnoccDelay();
    public void realmSet$occToUnoccDelay(int value);
    /**
     * UnoccToOccDelay starts upper-case while occToUnoccDelay does not, and each accessor suffix
     * must match its field name exactly.
     */
    public int realmGet$UnoccToOccDelay();
    public void realmSet$UnoccToOccDelay(int value);
    public int realmGet$changeRate();
    public void realmSet$changeRate(int value);
    public int realmGet$measLvl();
    public void realmSet$measLvl(int value);
}
