/*
 * Maps product-type names to Wi-Fi host prefixes, and maps scanned QR-code names back to display
 * names for device types.
 */
package com.zentetec.light.common.utils

object WifiHostUtils {
    /**
     * get the Wi-Fi host prefix for a product type
     */
    fun getWifiHostByProductType(productType:String?):String{
        // A null or unrecognised product type falls back to "STRUT", and all four fan product
        // types share the prefix "fan".
        productType?.let {
            when(it){
                "invisiLED_Wall"->{
                    return "WAC_WCT"
                }
                "colorscaping"->{
                    return "WAC_CS"
                }
                "invisiLED_DMX"->{
                    return "WAC_CTR"
                }
                "WACFan","ModernFormsFan","SB_FAN"->{
                    return "fan"
                }
            }
            return "STRUT"
        }
        return "STRUT"
    }
    fun getQRCodeDeviceTypeMsg(qrCodeName:String):String?{
        // The checks run in order and the first substring found wins. A name containing none of
        // the four prefixes, including one with the "fan" prefix, returns null.
        if(qrCodeName.contains("WAC_CS")){
            return "Colorscaping"
        }else if(qrCodeName.contains("WAC_CTR")){
            return "Wireless LED Controller"
        }else if(qrCodeName.contains("WAC_WCT")){
            return "WallStation"
        }else if(qrCodeName.contains("STRUT")){

            return "STRUT"
        }else{
            return null
        }
    }
}
