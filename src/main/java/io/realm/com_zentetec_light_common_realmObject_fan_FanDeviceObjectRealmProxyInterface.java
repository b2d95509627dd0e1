/*
 * Declares the accessor contract for a stored fan device record. Each stored field has a realmGet$
 * and a realmSet$ method named after it, and code in the io.realm package reads and writes the
 * record only through these pairs. The fields cover identity and ownership, firmware and setup
 * flags, and the current fan, light and UV-C state. Nothing here enforces ranges, defaults or
 * links between fields, so rules such as a valid speed or timer value must be kept by whoever
 * calls the setters.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_fan_FanDeviceObjectRealmProxyInterface {
    /**
     * String accessors pass references, so a null can flow through them; the primitive boolean,
     * int, long and float accessors below cannot carry null.
     */
    public String realmGet$objectKey();
    public void realmSet$objectKey(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$federatedIdentity();
    public void realmSet$federatedIdentity(String value);
    public String realmGet$mac();
    public void realmSet$mac(String value);
    public String realmGet$deviceName();
    public void realmSet$deviceName(String value);
    public String realmGet$deviceType();
    public void realmSet$deviceType(String value);
    public String realmGet$brand();
    public void realmSet$brand(String value);
    public String realmGet$productionLotNumber();
    public void realmSet$productionLotNumber(String value);
    public String realmGet$productSku();
    public void realmSet$productSku(String value);
    public String realmGet$bucketKey();
    public void realmSet$bucketKey(String value);
    public String realmGet$locationId();
    public void realmSet$locationId(String value);
    public boolean realmGet$connected();
    public void realmSet$connected(boolean value);
    public String realmGet$privilege();
    public void realmSet$privilege(String value);
    public String realmGet$bgName();
    public void realmSet$bgName(String value);
    public boolean realmGet$isFavorite();
    public void realmSet$isFavorite(boolean value);
    public String realmGet$scheduleVer();
    public void realmSet$scheduleVer(String value);
    public String realmGet$schedule();
    public void realmSet$schedule(String value);
    public String realmGet$clientId();
    public void realmSet$clientId(String value);
    /**
     * enabled and shared are boxed Boolean, like isLocalOnly further down, so each can be true,
     * false or null; unboxing the result into a boolean without a null check throws
     * NullPointerException.
     */
    public Boolean realmGet$enabled();
    public void realmSet$enabled(Boolean value);
    public Boolean realmGet$shared();
    public void realmSet$shared(Boolean value);
    public String realmGet$owner();
    public void realmSet$owner(String value);
    public boolean realmGet$factoryReset();
    public void realmSet$factoryReset(boolean value);
    public String realmGet$firmwareVersion();
    public void realmSet$firmwareVersion(String value);
    public String realmGet$mainMcuFirmwareVersion();
    public void realmSet$mainMcuFirmwareVersion(String value);
    public String realmGet$firmwareUrl();
    public void realmSet$firmwareUrl(String value);
    public Boolean realmGet$isLocalOnly();
    public void realmSet$isLocalOnly(Boolean value);
    public boolean realmGet$decommission();
    public void realmSet$decommission(boolean value);
    public boolean realmGet$awayModeEnabled();
    public void realmSet$awayModeEnabled(boolean value);
    public boolean realmGet$resetRfPairList();
    public void realmSet$resetRfPairList(boolean value);
    public boolean realmGet$rfPairModeActive();
    public void realmSet$rfPairModeActive(boolean value);
    /**
     * The capitalised FrCodes is part of both accessor names, so renaming the field changes both
     * methods and every caller.
     */
    public String realmGet$FrCodes();
    public void realmSet$FrCodes(String value);
    public String realmGet$fanType();
    public void realmSet$fanType(String value);
    public String realmGet$fanDirection();
    public void realmSet$fanDirection(String value);
    public String realmGet$fanMotorType();
    public void realmSet$fanMotorType(String value);
    public boolean realmGet$isUvcFan();
    public void realmSet$isUvcFan(boolean value);
    public String realmGet$lightType();
    public void realmSet$lightType(String value);
    /**
     * fanSpeed and windSpeed are plain ints with no bounds at this level; any valid range has to
     * be kept by the writer.
     */
    public int realmGet$fanSpeed();
    public void realmSet$fanSpeed(int value);
    public int realmGet$windSpeed();
    public void realmSet$windSpeed(int value);
    public boolean realmGet$fanOn();
    public void realmSet$fanOn(boolean value);
    public boolean realmGet$lightOn();
    public void realmSet$lightOn(boolean value);
    public boolean realmGet$wind();
    public void realmSet$wind(boolean value);
    /**
     * lightBrightness is a float and is separate from the int up and down light levels below;
     * nothing here keeps these values consistent with each other.
     */
    public float realmGet$lightBrightness();
    public void realmSet$lightBrightness(float value);
    public int realmGet$upLightLevel();
    public void realmSet$upLightLevel(int value);
    public int realmGet$downLightLevel();
    public void realmSet$downLightLevel(int value);
    public int realmGet$upLightColorTemp();
    public void realmSet$upLightColorTemp(int value);
    public int realmGet$downLightColorTemp();
    public void realmSet$downLightColorTemp(int value);
    /**
     * The four timer fields use long, giving 64-bit room; their unit is not fixed by this
     * interface.
     */
    public long realmGet$fanSleepTimer();
    public void realmSet$fanSleepTimer(long value);
    public long realmGet$fanTimer();
    public void realmSet$fanTimer(long value);
    public long realmGet$lightSleepTimer();
    public void realmSet$lightSleepTimer(long value);
    public long realmGet$lightTimer();
    public void realmSet$lightTimer(long value);
    public boolean realmGet$downLightStatus();
    public void realmSet$downLightStatus(boolean value);
    public boolean realmGet$upLightStatus();
    public void realmSet$upLightStatus(boolean value);
    public boolean realmGet$adaptiveLearning();
    public void realmSet$adaptiveLearning(boolean value);
    public boolean realmGet$uvcLampAtEol();
    public void realmSet$uvcLampAtEol(boolean value);
    public boolean realmGet$uvcAutoOffEnabled();
    public void realmSet$uvcAutoOffEnabled(boolean value);
    /**
     * The auto-off time is an int, but the accumulated usage is a long, so the usage total can
     * grow past the int limit of 2,147,483,647 without wrapping.
     */
    public int realmGet$uvcAutoOffTimeInMins();
    public void realmSet$uvcAutoOffTimeInMins(int value);
    public long realmGet$uvcUsageInMins();
    public void realmSet$uvcUsageInMins(long value);
    public boolean realmGet$localControl();
    public void realmSet$localControl(boolean value);
}
