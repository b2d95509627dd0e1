/*
 * Declares Realm's paired accessors for a preset record of the kind linked from a fixture's
 * presetInfo list. It has a status boolean, six int fields and a String addr_position.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_PresetInfoObjectRealmProxyInterface {
    public boolean realmGet$status();
    public void realmSet$status(boolean value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public int realmGet$position();
    public void realmSet$position(int value);
    public int realmGet$level();
    public void realmSet$level(int value);
    public int realmGet$tilt();
    public void realmSet$tilt(int value);
    public int realmGet$pan();
    public void realmSet$pan(int value);
    public int realmGet$zoom();
    public void realmSet$zoom(int value);
    public String realmGet$addr_position();
    public void realmSet$addr_position(String value);
}
