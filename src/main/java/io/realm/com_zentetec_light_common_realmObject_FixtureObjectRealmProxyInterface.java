/*
 * Declares the realmGet$/realmSet$ accessor pairs Realm uses for a persisted fixture record, the
 * largest model in this set. Besides version and identity Strings and many int settings, it links
 * two lists of child records, presetInfo and colorTempStepsTable, which are held by reference.
 */
package io.realm;

import com.zentetec.light.common.realmObject.ColorTempStepsObject;
import com.zentetec.light.common.realmObject.PresetInfoObject;

public interface com_zentetec_light_common_realmObject_FixtureObjectRealmProxyInterface {
    public String realmGet$bgName();
    public void realmSet$bgName(String value);
    public String realmGet$schemVer();
    public void realmSet$schemVer(String value);
    public String realmGet$result();
    public void realmSet$result(String value);
    public String realmGet$model();
    public void realmSet$model(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$dateCode();
    public void realmSet$dateCode(String value);
    public int realmGet$currentOutput();
    public void realmSet$currentOutput(int value);
    public int realmGet$factory();
    public void realmSet$factory(int value);
    public String realmGet$fwVer();
    public void realmSet$fwVer(String value);
    public String realmGet$pcbVer();
    public void realmSet$pcbVer(String value);
    public String realmGet$busVer();
    public void realmSet$busVer(String value);
    public String realmGet$ledDriver();
    public void realmSet$ledDriver(String value);
    /**
     * LREndPointFlag and UDEndPointFlag start upper-case, and the accessor suffixes must match the
     * field names exactly, case included.
     */
    public int realmGet$LREndPointFlag();
    public void realmSet$LREndPointFlag(int value);
    public int realmGet$UDEndPointFlag();
    public void realmSet$UDEndPointFlag(int value);
    public int realmGet$dimmingCurve();
    public void realmSet$dimmingCurve(int value);
    public boolean realmGet$ctmode();
    public void realmSet$ctmode(boolean value);
    /**
     * presetInfo links PresetInfoObject records. Each of those carries its own addr and position
     * ints plus a String addr_position.
     */
    public RealmList<PresetInfoObject> realmGet$presetInfo();
    public void realmSet$presetInfo(RealmList<PresetInfoObject> value);
    public int realmGet$onRate();
    public void realmSet$onRate(int value);
    public int realmGet$offRate();
    public void realmSet$offRate(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$action();
    public void realmSet$action(int value);
    public boolean realmGet$online();
    public void realmSet$online(boolean value);
    public boolean realmGet$status();
    public void realmSet$status(boolean value);
    /**
     * level and currentLevel, further down, are declared as two separate int fields.
     */
    public int realmGet$level();
    public void realmSet$level(int value);
    /**
     * red, green, blue, mixColorTemp and temperature are independent ints; nothing in this
     * contract ties them together or bounds them.
     */
    public int realmGet$red();
    public void realmSet$red(int value);
    public int realmGet$green();
    public void realmSet$green(int value);
    public int realmGet$blue();
    public void realmSet$blue(int value);
    public int realmGet$mixColorTemp();
    public void realmSet$mixColorTemp(int value);
    public int realmGet$temperature();
    public void realmSet$temperature(int value);
    /**
     * tilt, pan, zoom, axis, timeUd and timeLr share their names and int types with fields on
     * AutomationShadow. PresetInfoObject shares only tilt, pan and zoom.
     */
    public int realmGet$tilt();
    public void realmSet$tilt(int value);
    public int realmGet$pan();
    public void realmSet$pan(int value);
    public int realmGet$zoom();
    public void realmSet$zoom(int value);
    public int realmGet$addr();
    public void realmSet$addr(int value);
    public int realmGet$axis();
    public void realmSet$axis(int value);
    public int realmGet$timeUd();
    public void realmSet$timeUd(int value);
    public int realmGet$timeLr();
    public void realmSet$timeLr(int value);
    /**
     * colorTempStepsTable links ColorTempStepsObject records, each holding colorStepsIndex and
     * colorStepsValue ints plus a String addr_colorStepsIndex.
     */
    public RealmList<ColorTempStepsObject> realmGet$colorTempStepsTable();
    public void realmSet$colorTempStepsTable(RealmList<ColorTempStepsObject> value);
    public int realmGet$leftRightCircleTime();
    public void realmSet$leftRightCircleTime(int value);
    public int realmGet$upDownCircleTime();
    public void realmSet$upDownCircleTime(int value);
    /**
     * isFavorite is kept on the fixture itself, apart from the Integer favourite lists on the
     * local brain record.
     */
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
    public int realmGet$currentLevel();
    public void realmSet$currentLevel(int value);
}
