/*
 * Declares Realm's paired accessors for a smart socket record with three String fields: name, ip
 * and mac.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_SmartSocketObjectRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$ip();
    public void realmSet$ip(String value);
    public String realmGet$mac();
    public void realmSet$mac(String value);
}
