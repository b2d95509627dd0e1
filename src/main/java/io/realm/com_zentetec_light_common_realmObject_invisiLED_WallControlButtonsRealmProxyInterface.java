/*
 * Declares accessor pairs for one stored wall control button: its mac_index string, an int index,
 * type and value, and the cpuMac string.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_invisiLED_WallControlButtonsRealmProxyInterface {
    public String realmGet$mac_index();
    public void realmSet$mac_index(String value);
    public int realmGet$index();
    public void realmSet$index(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$value();
    public void realmSet$value(int value);
    public String realmGet$cpuMac();
    public void realmSet$cpuMac(String value);
}
