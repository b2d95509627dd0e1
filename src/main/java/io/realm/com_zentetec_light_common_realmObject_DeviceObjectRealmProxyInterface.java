/*
 * Declares the realmGet$/realmSet$ accessor pairs Realm uses for a persisted device record. Most
 * fields are Strings, among them identifiers, version texts, time and time-zone values and the
 * owner. The rest are booleans, ints and two doubles.
 */
package io.realm;

public interface com_zentetec_light_common_realmObject_DeviceObjectRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$staMac();
    public void realmSet$staMac(String value);
    public String realmGet$bleMac();
    public void realmSet$bleMac(String value);
    /**
     * cloudControl and localControl are two independent boolean fields, so both can be true at
     * once.
     */
    public boolean realmGet$cloudControl();
    public void realmSet$cloudControl(boolean value);
    public boolean realmGet$localControl();
    public void realmSet$localControl(boolean value);
    public String realmGet$ip();
    public void realmSet$ip(String value);
    public String realmGet$restVer();
    public void realmSet$restVer(String value);
    public String realmGet$iotmVer();
    public void realmSet$iotmVer(String value);
    public String realmGet$builtFor();
    public void realmSet$builtFor(String value);
    public String realmGet$deviceName();
    public void realmSet$deviceName(String value);
    public String realmGet$imageName();
    public void realmSet$imageName(String value);
    public String realmGet$apMac();
    public void realmSet$apMac(String value);
    public String realmGet$scmVer();
    public void realmSet$scmVer(String value);
    public String realmGet$dateCode();
    public void realmSet$dateCode(String value);
    public String realmGet$systemType();
    public void realmSet$systemType(String value);
    /**
     * longitude and latitude are doubles here but Strings on the location record, so values moved
     * between the two types need converting.
     */
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    /**
     * TotalSendTimesm, TotalReceiveTimes and SendFailTimes are ints whose names start upper-case.
     * Each realmGet$/realmSet$ suffix must match its field name exactly, case included.
     */
    public int realmGet$TotalSendTimesm();
    public void realmSet$TotalSendTimesm(int value);
    public int realmGet$TotalReceiveTimes();
    public void realmSet$TotalReceiveTimes(int value);
    public int realmGet$SendFailTimes();
    public void realmSet$SendFailTimes(int value);
    public String realmGet$locationType();
    public void realmSet$locationType(String value);
    public int realmGet$accessoryType();
    public void realmSet$accessoryType(int value);
    /**
     * time, timeZone and tzoffset are all kept as Strings, so any arithmetic on them needs parsing
     * first.
     */
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$timeZone();
    public void realmSet$timeZone(String value);
    public String realmGet$tzoffset();
    public void realmSet$tzoffset(String value);
    public String realmGet$locationName();
    public void realmSet$locationName(String value);
    public String realmGet$owner();
    public void realmSet$owner(String value);
}
