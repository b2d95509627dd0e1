/*
 * Declares Realm's paired accessors for a DMX module record with online and enabled booleans, an
 * int addr and a String fwVer.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_DmxModuleObjectRealmProxyInterface {
    public boolean realmGet$online();
    public void realmSet$online(boolean value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public String realmGet$fwVer();
    public void realmSet$fwVer(String value);
}
