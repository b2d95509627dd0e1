/*
 * Declares accessor pairs for a stored local group record: its address strings and int addr, type
 * and name strings, location, favourite flag, and two string lists.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_invisiLED_LocalGroupObjectRealmProxyInterface {
    public String realmGet$location_addr();
    public void realmSet$location_addr(String value);
    public String realmGet$deviceType();
    public void realmSet$deviceType(String value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public String realmGet$displayType();
    public void realmSet$displayType(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$bgName();
    public void realmSet$bgName(String value);
    /**
     * listFixtures and listCpuMacs hold plain strings, not links to other records, so nothing here
     * keeps those strings in step with any other record.
     */
    public RealmList<String> realmGet$listFixtures();
    public void realmSet$listFixtures(RealmList<String> value);
    public RealmList<String> realmGet$listCpuMacs();
    public void realmSet$listCpuMacs(RealmList<String> value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
    public String realmGet$locationId();
    public void realmSet$locationId(String value);
}
