/*
 * Stores one entry of a fixture's color temperature table in Realm, as an index and the value at
 * that index.
 */
package com.zentetec.light.common.realmObject;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One step of a fixture's color temperature table, keyed by "<addr>_<colorStepsIndex>".
 */
public class ColorTempStepsObject extends RealmObject {
    /**
     * The key embeds the fixture address so that equal indexes of different fixtures stay
     * separate; for example, addr 12 and index 3 give "12_3". Nothing here keeps the key in step
     * with colorStepsIndex.
     */
    @PrimaryKey
    private String addr_colorStepsIndex;
    private int colorStepsIndex;
    private int colorStepsValue;

    public ColorTempStepsObject() {
    }

    public String getAddr_colorStepsIndex() {
        return addr_colorStepsIndex;
    }

    public void setAddr_colorStepsIndex(String addr_colorStepsIndex) {
        this.addr_colorStepsIndex = addr_colorStepsIndex;
    }

    public int getColorStepsIndex() {
        return colorStepsIndex;
    }

    public void setColorStepsIndex(int colorStepsIndex) {
        this.colorStepsIndex = colorStepsIndex;
    }

    public int getColorStepsValue() {
        return colorStepsValue;
    }

    public void setColorStepsValue(int colorStepsValue) {
        this.colorStepsValue = colorStepsValue;
    }
}
