/*
 * Declares get and set accessor pairs for a stored fan group: its keys, names, location and
 * favourite flag, plus a list of linked fan device records.
 */
package io.realm;

import com.zentetec.light.common.realmObject.fan.FanDeviceObject;

public interface com_zentetec_light_common_realmObject_fan_FanGroupObjectRealmProxyInterface {
    public String realmGet$objectKey();
    public void realmSet$objectKey(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$bucketKey();
    public void realmSet$bucketKey(String value);
    public String realmGet$groupId();
    public void realmSet$groupId(String value);
    public String realmGet$bgName();
    public void realmSet$bgName(String value);
    public String realmGet$groupName();
    public void realmSet$groupName(String value);
    public String realmGet$locationId();
    public void realmSet$locationId(String value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
    /**
     * devices is a RealmList of FanDeviceObject, so a group links to device records rather than
     * holding its own copies of their fields; the setter takes the whole list at once.
     */
    public RealmList<FanDeviceObject> realmGet$devices();
    public void realmSet$devices(RealmList<FanDeviceObject> value);
}
