/*
 * Declares Realm's paired accessors for a DMX record with three int fields and a mapping list.
 */
package io.realm;

import com.zentetec.light.common.realmObject.DmxChannelObject;

public interface com_zentetec_light_common_realmObject_DmxObjectRealmProxyInterface {
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$thing();
    public void realmSet$thing(int value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    /**
     * mapping holds references to DmxChannelObject records, so a change to a linked channel shows
     * in every list that holds it.
     */
    public RealmList<DmxChannelObject> realmGet$mapping();
    public void realmSet$mapping(RealmList<DmxChannelObject> value);
}
