/*
 * Declares Realm's paired accessors for an input record with a String name and six int fields,
 * among them a minLevel/maxLevel pair and incrStep.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_InputObjectRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$input();
    public void realmSet$input(int value);
    public int realmGet$addrType();
    public void realmSet$addrType(int value);
    /**
     * Nothing in this contract keeps minLevel at or below maxLevel.
     */
    public int realmGet$minLevel();
    public void realmSet$minLevel(int value);
    public int realmGet$maxLevel();
    public void realmSet$maxLevel(int value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public int realmGet$incrStep();
    public void realmSet$incrStep(int value);
}
