/*
 * Response holding two counts and a list of shared-device entries, with getters and setters for
 * each.
 */
package com.zentetec.light.common.data.fanBean;

import java.util.ArrayList;

public class GetSharedDevicesResponse {
    int Count;
    int ScannedCount;
    /**
     * Stored by reference as passed in; after the no-argument constructor it stays null and both
     * counts are 0.
     */
    ArrayList<MFSharedDeviceBean> Items;

    /**
     * Assigns the three values directly, with no check that count matches the list size.
     */
    public GetSharedDevicesResponse(int count, int scannedCount, ArrayList<MFSharedDeviceBean> items) {
        Count = count;
        ScannedCount = scannedCount;
        Items = items;
    }

    public GetSharedDevicesResponse() {
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getScannedCount() {
        return ScannedCount;
    }

    public void setScannedCount(int scannedCount) {
        ScannedCount = scannedCount;
    }

    public ArrayList<MFSharedDeviceBean> getItems() {
        return Items;
    }

    public void setItems(ArrayList<MFSharedDeviceBean> items) {
        Items = items;
    }
}
