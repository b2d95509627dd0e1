/*
 * Declares Realm's paired accessors for a location record whose fields are all Strings, apart from
 * one list of Strings.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_LocationObjectRealmProxyInterface {
    public String realmGet$locationId();
    public void realmSet$locationId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    /**
     * latitude and longitude are Strings here, unlike the doubles on the device record, so numeric
     * use needs parsing.
     */
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
    public String realmGet$timeZone();
    public void realmSet$timeZone(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * macList holds plain String values, not links to device records.
     */
    public RealmList<String> realmGet$macList();
    public void realmSet$macList(RealmList<String> value);
    public String realmGet$RGBPreset();
    public void realmSet$RGBPreset(String value);
    public String realmGet$CCTPreset();
    public void realmSet$CCTPreset(String value);
}
