/*
 * Holds the result of a configuration read as one wrapper around a nested bean. The bean pairs
 * string fields with integer status and count fields, and each has a plain getter and setter.
 * Nothing is checked or converted; values are stored and returned as given. A caller reads the
 * wrapper with getNameValuePairs and then the field it needs, checking for null first.
 */
package com.zentetec.light.common.data.fanBean;

public class ConfigReadResponse {

    /**
     * Stays null until setNameValuePairs is called, so getNameValuePairs may return null.
     */
    private NameValuePairsBean nameValuePairs;

    public NameValuePairsBean getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(NameValuePairsBean nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    /**
     * Static nested class, so it can be built without an outer ConfigReadResponse instance.
     */
    public static class NameValuePairsBean {

        /**
         * String fields stay null when never set.
         */
        private String N;
        private String PO;
        private String HD;
        private String FW;
        private String RF;
        private String TZ;
        private String NOW;
        private String certificateId;
        private String FS;
        /**
         * Integer fields default to 0, so an unset value cannot be told apart from a real 0.
         */
        private int WiFi;
        private int MQTTCommission;
        private int MQTTShadow;
        private int MQTTCommissionCnt;
        private int MQTTShadowCnt;

        /**
         * Getter and setter names keep the field's capital letters, e.g. getN and setN for N.
         */
        public String getN() {
            return N;
        }

        public void setN(String N) {
            this.N = N;
        }

        public String getPO() {
            return PO;
        }

        public void setPO(String PO) {
            this.PO = PO;
        }

        public String getHD() {
            return HD;
        }

        public void setHD(String HD) {
            this.HD = HD;
        }

        public String getFW() {
            return FW;
        }

        public void setFW(String FW) {
            this.FW = FW;
        }

        public String getRF() {
            return RF;
        }

        public void setRF(String RF) {
            this.RF = RF;
        }

        public String getTZ() {
            return TZ;
        }

        public void setTZ(String TZ) {
            this.TZ = TZ;
        }

        public String getNOW() {
            return NOW;
        }

        public void setNOW(String NOW) {
            this.NOW = NOW;
        }

        public String getCertificateId() {
            return certificateId;
        }

        public void setCertificateId(String certificateId) {
            this.certificateId = certificateId;
        }

        public String getFS() {
            return FS;
        }

        public void setFS(String FS) {
            this.FS = FS;
        }

        public int getWiFi() {
            return WiFi;
        }

        public void setWiFi(int WiFi) {
            this.WiFi = WiFi;
        }

        public int getMQTTCommission() {
            return MQTTCommission;
        }

        public void setMQTTCommission(int MQTTCommission) {
            this.MQTTCommission = MQTTCommission;
        }

        public int getMQTTShadow() {
            return MQTTShadow;
        }

        public void setMQTTShadow(int MQTTShadow) {
            this.MQTTShadow = MQTTShadow;
        }

        public int getMQTTCommissionCnt() {
            return MQTTCommissionCnt;
        }

        public void setMQTTCommissionCnt(int MQTTCommissionCnt) {
            this.MQTTCommissionCnt = MQTTCommissionCnt;
        }

        public int getMQTTShadowCnt() {
            return MQTTShadowCnt;
        }

        public void setMQTTShadowCnt(int MQTTShadowCnt) {
            this.MQTTShadowCnt = MQTTShadowCnt;
        }
    }
}
