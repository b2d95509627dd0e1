/*
 * Declares the accessor contract Realm uses for a persisted automation record. Each field has a
 * realmGet$ and realmSet$ pair, and the model class and its Realm proxy implement them so that
 * reads and writes of the field go through these methods. The fields are scalars, Strings, lists
 * of linked AutomationShadow objects and one list of plain integers.
 */
package io.realm;

import com.zentetec.light.common.realmObject.AutomationShadow;

public interface com_zentetec_light_common_realmObject_AutomationObjectRealmProxyInterface {
    public String realmGet$bgName();
    public void realmSet$bgName(String value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    /**
     * The eight RealmList<AutomationShadow> fields from here down pair a fixt/fixture list with a
     * grp/group list under the names fixture/group, WhenOcc, WhenUnocc and WhenDisabled. Each list
     * holds references to AutomationShadow records, not embedded copies.
     */
    public RealmList<AutomationShadow> realmGet$fixture();
    public void realmSet$fixture(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$group();
    public void realmSet$group(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$fixtWhenOcc();
    public void realmSet$fixtWhenOcc(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$grpWhenOcc();
    public void realmSet$grpWhenOcc(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$fixtWhenUnocc();
    public void realmSet$fixtWhenUnocc(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$grpWhenUnocc();
    public void realmSet$grpWhenUnocc(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$fixtWhenDisabled();
    public void realmSet$fixtWhenDisabled(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$grpWhenDisabled();
    public void realmSet$grpWhenDisabled(RealmList<AutomationShadow> value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$lightSensor();
    public void realmSet$lightSensor(int value);
    public int realmGet$minTargetLevel();
    public void realmSet$minTargetLevel(int value);
    public int realmGet$maxTargetLevel();
    public void realmSet$maxTargetLevel(int value);
    public int realmGet$daylightGroup();
    public void realmSet$daylightGroup(int value);
    /**
     * occSensors holds plain Integer values rather than links, so its elements are stored inside
     * this record.
     */
    public RealmList<Integer> realmGet$occSensors();
    public void realmSet$occSensors(RealmList<Integer> value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
}
