/*
 * Defines the view and presenter contract for RGB control, where the presenter sets red, green and
 * blue values and on/off status for an address.
 */
package com.zentetec.light.strut.fragment.control.rgbControl

import com.zentetec.light.strut.fragment.control.ControlBaseContract

interface RGBControlBaseContract {
    interface View : ControlBaseContract.ControlView{

    }
    interface Presenter : ControlBaseContract.ControlPresenter<View> {
        fun setRGBValue(address:Int,red:Int,green:Int,blue:Int)
        fun controlRGBStatus(address:Int,status:Boolean)

        /**
         * This empty default body, like the next one, makes color-temperature calls do nothing
         * unless an implementer overrides it.
         */
        fun controlGroupColorTempK(address: Int, coldColorTempPCT: Int, level: Int) {

        }
        fun controlFixtureColorTempK(address: Int, coldColorTempPCT: Int, level: Int) {

        }
    }
}
