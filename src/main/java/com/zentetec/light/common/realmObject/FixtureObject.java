/*
 * Stores one fixture in Realm, one row per address, so lists and control screens can show it
 * without a fresh query to the brain. The fields cover last known state (status, level, color,
 * color temperature, pan, tilt and zoom), motion settings, dimming and fade settings, and identity
 * and version strings. Two linked lists hold preset rows and color temperature step rows. Every
 * getter and setter is a plain field access; the only derived value is isNewMCU, which reads
 * fwVer. On a managed object, each setter must run inside a Realm write transaction.
 */
package com.zentetec.light.common.realmObject;

import com.zentetec.light.common.utils.AllFwOTAUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A fixture on the brain's bus, keyed by its address: its configuration (type, versions, rates,
 * presets, color temperature table) and last known state (the fields of the brain's "state"
 * object). cpuMac and locationId name the brain and location it was read from.
 */
public class FixtureObject extends RealmObject {
    /**
     * addr is the primary key, so writing another fixture with the same address replaces this row,
     * and the key of a managed object cannot be changed. Only addr forms the key, not cpuMac or
     * locationId, so one row exists per address whichever brain it came from.
     */
    @PrimaryKey
    private int addr;
    /**
     * action and result are stored as given and are not read by any method here.
     */
    private int action;
    private String result;
    private String name;
    private int type;
    /**
     * The backing field is named isFavorite, so the accessors are isFavorite and setFavorite.
     */
    private boolean isFavorite;
    private String bgName;
    /**
     * State fields default to false or 0 until a reading sets them, so a fixture that was never
     * read reads as off at level 0.
     */
    private boolean status;
    private int level;
    /**
     * online is kept separate from status, so a fixture can be stored as on yet offline, with both
     * values kept as last received.
     */
    private boolean online;
    private int mixColorTemp;
    private int temperature;
    private int blue;
    private int green;
    private int red;
    private boolean ctmode;
    private int zoom;
    private int axis;
    private int timeLr;
    private int timeUd;
    private int tilt;
    private int pan;
    /**
     * Motion settings. The end point flags keep their capitalised names, so the accessors are
     * getUDEndPointFlag and getLREndPointFlag.
     */
    private int upDownCircleTime;
    private int leftRightCircleTime;
    private int UDEndPointFlag;
    private int LREndPointFlag;
    /**
     * The dimming curve and the on and off rates are stored as plain ints with no range check.
     */
    private int dimmingCurve;
    private int offRate;
    private int onRate;
    private String busVer;
    /**
     * currentLevel and currentOutput are kept apart from level, and this class does not compute
     * one from the other.
     */
    private int currentLevel;
    private int currentOutput;
    private String dateCode;
    private int factory;
    /**
     * fwVer also drives isNewMCU, so changing it with setFwVer can change that result.
     */
    private String fwVer;
    private String ledDriver;
    private String model;
    private String pcbVer;
    private String schemVer;
    /**
     * These are linked rows rather than copies. Each ColorTempStepsObject row has its own key that
     * includes the fixture address, and removing this fixture does not delete the linked rows.
     * Both lists are null on an unmanaged object until set.
     */
    private RealmList<PresetInfoObject> presetInfo;
    private RealmList<ColorTempStepsObject> colorTempStepsTable;
    private String cpuMac;
    private String locationId;

    /**
     * Realm needs this public no-argument constructor to create its proxy objects.
     */
    public FixtureObject() {
    }

    public int getAddr() {
        return addr;
    }

    public void setAddr(int addr) {
        this.addr = addr;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public boolean getStatus() {
        return status;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * getOnline and isOnline return the same field; isNewMCU sits between them but reads fwVer,
     * not online.
     */
    public boolean getOnline() {
        return online;
    }

    /**
     * A fixture whose firmware major version is that of the new MCU takes the second (DCM2 /
     * motor 2) firmware.
     */
    public boolean isNewMCU() {
        // No field stores this result; it is worked out from fwVer on each call, so it always
        // matches the current firmware string.
        return AllFwOTAUtils.isANewMCU(fwVer);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getMixColorTemp() {
        return mixColorTemp;
    }

    public void setMixColorTemp(int mixColorTemp) {
        this.mixColorTemp = mixColorTemp;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    /**
     * getCtmode and isCtmode read the same field, as do getStatus and isStatus.
     */
    public boolean getCtmode() {
        return ctmode;
    }

    public boolean isCtmode() {
        return ctmode;
    }

    public void setCtmode(boolean ctmode) {
        this.ctmode = ctmode;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getAxis() {
        return axis;
    }

    public void setAxis(int axis) {
        this.axis = axis;
    }

    public int getTimeLr() {
        return timeLr;
    }

    public void setTimeLr(int timeLr) {
        this.timeLr = timeLr;
    }

    public int getTimeUd() {
        return timeUd;
    }

    public void setTimeUd(int timeUd) {
        this.timeUd = timeUd;
    }

    public int getTilt() {
        return tilt;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public int getPan() {
        return pan;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public int getUpDownCircleTime() {
        return upDownCircleTime;
    }

    public void setUpDownCircleTime(int upDownCircleTime) {
        this.upDownCircleTime = upDownCircleTime;
    }

    public int getLeftRightCircleTime() {
        return leftRightCircleTime;
    }

    public void setLeftRightCircleTime(int leftRightCircleTime) {
        this.leftRightCircleTime = leftRightCircleTime;
    }

    public int getUDEndPointFlag() {
        return UDEndPointFlag;
    }

    public void setUDEndPointFlag(int UDEndPointFlag) {
        this.UDEndPointFlag = UDEndPointFlag;
    }

    public int getLREndPointFlag() {
        return LREndPointFlag;
    }

    public void setLREndPointFlag(int LREndPointFlag) {
        this.LREndPointFlag = LREndPointFlag;
    }

    public int getDimmingCurve() {
        return dimmingCurve;
    }

    public void setDimmingCurve(int dimmingCurve) {
        this.dimmingCurve = dimmingCurve;
    }

    public int getOffRate() {
        return offRate;
    }

    public void setOffRate(int offRate) {
        this.offRate = offRate;
    }

    public int getOnRate() {
        return onRate;
    }

    public void setOnRate(int onRate) {
        this.onRate = onRate;
    }

    public String getBusVer() {
        return busVer;
    }

    public void setBusVer(String busVer) {
        this.busVer = busVer;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getCurrentOutput() {
        return currentOutput;
    }

    public void setCurrentOutput(int currentOutput) {
        this.currentOutput = currentOutput;
    }

    public String getDateCode() {
        return dateCode;
    }

    public void setDateCode(String dateCode) {
        this.dateCode = dateCode;
    }

    public int getFactory() {
        return factory;
    }

    public void setFactory(int factory) {
        this.factory = factory;
    }

    public String getFwVer() {
        return fwVer;
    }

    public void setFwVer(String fwVer) {
        this.fwVer = fwVer;
    }

    public String getLedDriver() {
        return ledDriver;
    }

    public void setLedDriver(String ledDriver) {
        this.ledDriver = ledDriver;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPcbVer() {
        return pcbVer;
    }

    public void setPcbVer(String pcbVer) {
        this.pcbVer = pcbVer;
    }

    public String getSchemVer() {
        return schemVer;
    }

    public void setSchemVer(String schemVer) {
        this.schemVer = schemVer;
    }

    public RealmList<PresetInfoObject> getPresetInfo() {
        return presetInfo;
    }

    public void setPresetInfo(RealmList<PresetInfoObject> presetInfo) {
        this.presetInfo = presetInfo;
    }

    public RealmList<ColorTempStepsObject> getColorTempStepsTable() {
        return colorTempStepsTable;
    }

    public void setColorTempStepsTable(RealmList<ColorTempStepsObject> colorTempStepsTable) {
        this.colorTempStepsTable = colorTempStepsTable;
    }

    public String getCpuMac() {
        return cpuMac;
    }

    public void setCpuMac(String cpuMac) {
        this.cpuMac = cpuMac;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
}
