/*
 * Declares Realm's paired accessors for a group record, which links its fixtures through
 * listFixtures.
 */
package io.realm;

import com.zentetec.light.common.realmObject.FixtureObject;

public interface com_zentetec_light_common_realmObject_GroupObjectRealmProxyInterface {
    public String realmGet$bgName();
    public void realmSet$bgName(String value);
    /**
     * listFixtures holds references to FixtureObject records, so one fixture can appear in several
     * groups without being copied.
     */
    public RealmList<FixtureObject> realmGet$listFixtures();
    public void realmSet$listFixtures(RealmList<FixtureObject> value);
    public String realmGet$result();
    public void realmSet$result(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$action();
    public void realmSet$action(int value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
}
