/*
 * Firmware version reply of the brain as a plain Java bean: the status pair, one version string
 * for each of two modules, and two DCMVerBean blocks. Each field is package-private and has a
 * matching getter and setter. Nothing is checked or defaulted here, so a field the reply leaves
 * out stays null, or 0 for action.
 */
package com.zentetec.light.common.data.bean;

/**
 * Firmware versions the brain reports for its modules; DCMNewMCUVer holds the new-MCU ones.
 */
public class GetAllFwVerResponse {
    int action;
    /**
     * Text, not a number, so success checks compare it to "0" as a string.
     */
    String result;
    String iotmVer;
    String scmVer;
    DCMVerBean dcmVer;
    DCMVerBean DCMNewMCUVer;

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

    public String getIotmVer() {
        return iotmVer;
    }

    public void setIotmVer(String iotmVer) {
        this.iotmVer = iotmVer;
    }

    public String getScmVer() {
        return scmVer;
    }

    public void setScmVer(String scmVer) {
        this.scmVer = scmVer;
    }

    public DCMVerBean getDcmVer() {
        return dcmVer;
    }

    public void setDcmVer(DCMVerBean dcmVer) {
        this.dcmVer = dcmVer;
    }

    public DCMVerBean getDCMNewMCUVer() {
        return DCMNewMCUVer;
    }

    public void setDCMNewMCUVer(DCMVerBean DCMNewMCUVer) {
        this.DCMNewMCUVer = DCMNewMCUVer;
    }
}
