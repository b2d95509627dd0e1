/*
 * Declares Realm's paired accessors for a favourite record. Every field is a String, including
 * favMember and favSubMember, so members are kept as text rather than as links.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_FavoriteObjectRealmProxyInterface {
    public String realmGet$favId();
    public void realmSet$favId(String value);
    public String realmGet$favName();
    public void realmSet$favName(String value);
    public String realmGet$favType();
    public void realmSet$favType(String value);
    public String realmGet$favMember();
    public void realmSet$favMember(String value);
    public String realmGet$favSubMember();
    public void realmSet$favSubMember(String value);
    public String realmGet$location_favId();
    public void realmSet$location_favId(String value);
    public String realmGet$locationId();
    public void realmSet$locationId(String value);
}
