/*
 * Declares the paired realmGet$/realmSet$ accessors Realm uses for an AutomationShadow record,
 * which is the element type of the automation lists. Every field except unionKey is a primitive
 * boolean or int, so unionKey is the only field whose declared type admits a missing value.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_AutomationShadowRealmProxyInterface {
    public String realmGet$unionKey();
    public void realmSet$unionKey(String value);
    public boolean realmGet$status();
    public void realmSet$status(boolean value);
    /**
     * groupAddr and fixtureAddr are separate int fields, and autoAddr further down is a third
     * address field on the same record.
     */
    public int realmGet$groupAddr();
    public void realmSet$groupAddr(int value);
    public int realmGet$fixtureAddr();
    public void realmSet$fixtureAddr(int value);
    public int realmGet$preset();
    public void realmSet$preset(int value);
    public int realmGet$level();
    public void realmSet$level(int value);
    public int realmGet$temperature();
    public void realmSet$temperature(int value);
    /**
     * red, green and blue are independent ints; nothing in this contract combines them or limits
     * their range.
     */
    public int realmGet$red();
    public void realmSet$red(int value);
    public int realmGet$green();
    public void realmSet$green(int value);
    public int realmGet$blue();
    public void realmSet$blue(int value);
    public int realmGet$mixColorTemp();
    public void realmSet$mixColorTemp(int value);
    public int realmGet$tilt();
    public void realmSet$tilt(int value);
    public int realmGet$pan();
    public void realmSet$pan(int value);
    public int realmGet$zoom();
    public void realmSet$zoom(int value);
    public int realmGet$timeUd();
    public void realmSet$timeUd(int value);
    public int realmGet$timeLr();
    public void realmSet$timeLr(int value);
    public int realmGet$axis();
    public void realmSet$axis(int value);
    public int realmGet$autoAddr();
    public void realmSet$autoAddr(int value);
}
