package com.zentetec.lightcn.strut.fragment.control.rgbControl

import com.zentetec.lightcn.strut.fragment.control.ControlBaseContract

interface RGBControlBaseContract {

    interface View : ControlBaseContract.ControlView

    /**
     * The two color-temperature methods have empty default bodies, so a presenter that handles
     * only RGB may skip them and such calls then do nothing.
     */
    interface Presenter : ControlBaseContract.ControlPresenter<View> {
        /**
         * 设置RGB值
         * @param address 单灯/组地址
         */
        fun setRGBValue(address: Int, red: Int, green: Int, blue: Int)

        /**
         * 关灯/开灯
         * @param address 单灯/组地址
         * @param status 单灯/组状态
         */
        fun controlRGBStatus(address: Int, status: Boolean)

        /**
         * 单灯色温控制
         * @param address 灯索引地址
         * @param coldColorTempPCT 冷色温百分比
         * @param level 灯的亮度值
         */
        fun controlFixtureColorTempK(address: Int, coldColorTempPCT: Int, level: Int){}

        /**
         * 组色温控制
         * @param address 组地址
         * @param coldColorTempPCT 冷色温百分比
         * @param level 灯的亮度值
         */
        fun controlGroupColorTempK(address: Int, coldColorTempPCT: Int, level: Int){}
    }
}
