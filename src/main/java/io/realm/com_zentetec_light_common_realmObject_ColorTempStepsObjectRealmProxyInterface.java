/*
 * Declares Realm's paired accessors for a colour-temperature step record, which has two int fields
 * and one String field, each with a realmGet$ and a realmSet$ method.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_ColorTempStepsObjectRealmProxyInterface {
    public int realmGet$colorStepsIndex();
    public void realmSet$colorStepsIndex(int value);
    public int realmGet$colorStepsValue();
    public void realmSet$colorStepsValue(int value);
    public String realmGet$addr_colorStepsIndex();
    public void realmSet$addr_colorStepsIndex(String value);
}
