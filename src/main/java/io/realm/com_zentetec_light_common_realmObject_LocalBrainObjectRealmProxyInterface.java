/*
 * Declares Realm's paired accessors for a record holding a String staMac and three lists of plain
 * Integer values for favourite fixtures, groups and autos.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_LocalBrainObjectRealmProxyInterface {
    public String realmGet$staMac();
    public void realmSet$staMac(String value);
    /**
     * These lists store numbers, not links to fixture or group records.
     */
    public RealmList<Integer> realmGet$favoriteFixtures();
    public void realmSet$favoriteFixtures(RealmList<Integer> value);
    public RealmList<Integer> realmGet$favoriteGroups();
    public void realmSet$favoriteGroups(RealmList<Integer> value);
    public RealmList<Integer> realmGet$favoriteAutos();
    public void realmSet$favoriteAutos(RealmList<Integer> value);
}
