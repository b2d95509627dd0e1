/*
 * Declares Realm's paired accessors for a DMX channel record: channel and action are ints, field
 * and input are Strings, and each is read through realmGet$ and written through realmSet$.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_DmxChannelObjectRealmProxyInterface {
    public int realmGet$channel();
    public void realmSet$channel(int value);
    public String realmGet$field();
    public void realmSet$field(String value);
    public int realmGet$action();
    public void realmSet$action(int value);
    public String realmGet$input();
    public void realmSet$input(String value);
}
