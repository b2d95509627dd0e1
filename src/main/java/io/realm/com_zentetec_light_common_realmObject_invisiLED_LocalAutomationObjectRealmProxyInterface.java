/*
 * Declares the accessor pairs for a stored local automation record. It holds eight lists of
 * AutomationShadow entries, split between group and fixture and across the WhenOcc, WhenUnocc and
 * WhenDisabled cases. Alongside these are a CPU string list, an Integer list of occSensors, and
 * min and max target levels. Each field is read and written only through its realmGet$ and
 * realmSet$ pair.
 */
package io.realm;

import com.zentetec.light.common.realmObject.AutomationShadow;

public interface com_zentetec_light_common_realmObject_invisiLED_LocalAutomationObjectRealmProxyInterface {
    public String realmGet$location_addr();
    public void realmSet$location_addr(String value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$bgName();
    public void realmSet$bgName(String value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public int realmGet$lightSensor();
    public void realmSet$lightSensor(int value);
    /**
     * group and fixture are the base lists, and the six lists below repeat them for each grpWhen
     * and fixtWhen case; each is its own RealmList, so changing one does not change the others.
     */
    public RealmList<AutomationShadow> realmGet$group();
    public void realmSet$group(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$fixture();
    public void realmSet$fixture(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$grpWhenOcc();
    public void realmSet$grpWhenOcc(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$grpWhenUnocc();
    public void realmSet$grpWhenUnocc(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$grpWhenDisabled();
    public void realmSet$grpWhenDisabled(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$fixtWhenOcc();
    public void realmSet$fixtWhenOcc(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$fixtWhenUnocc();
    public void realmSet$fixtWhenUnocc(RealmList<AutomationShadow> value);
    public RealmList<AutomationShadow> realmGet$fixtWhenDisabled();
    public void realmSet$fixtWhenDisabled(RealmList<AutomationShadow> value);
    /**
     * cpuList and occSensors hold plain String and Integer values rather than links to other
     * records; an Integer element is boxed and can be null, so check it before unboxing.
     */
    public RealmList<String> realmGet$cpuList();
    public void realmSet$cpuList(RealmList<String> value);
    /**
     * minTargetLevel and maxTargetLevel are independent ints; nothing here requires min to be at
     * most max, so a reader should not assume it.
     */
    public int realmGet$minTargetLevel();
    public void realmSet$minTargetLevel(int value);
    public int realmGet$maxTargetLevel();
    public void realmSet$maxTargetLevel(int value);
    public int realmGet$daylightGroup();
    public void realmSet$daylightGroup(int value);
    public String realmGet$locationId();
    public void realmSet$locationId(String value);
    public RealmList<Integer> realmGet$occSensors();
    public void realmSet$occSensors(RealmList<Integer> value);
}
