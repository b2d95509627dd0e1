/*
 * Handles on/off, level, colour-temperature and RGB commands for a group of RGB fixtures at a
 * group address. Each command first writes its new values into shared fields on
 * RGBGroupBaseDialog, and later calls reuse them. When that dialog reports isForAuto(), the
 * command also records an AutomationShadow for the address through OccuAutoShadowMapUtils. Any
 * value the call does not carry comes from the dialog fields, then from the group's first fixture,
 * then 0. The command is then sent either through GroupControlPresenter or directly through the
 * repository.
 */
package com.zentetec.lightcn.strut.fragment.control.rgbControl.group

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.fragment.control.rgbControl.RGBControlBaseContract
import com.zentetec.lightcn.strut.fragment.control.rgbControl.fixture.RGBBaseControlDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlPresenter

/**
 * Implements the RGB control contract for groups; start() is empty, so the presenter needs no
 * setup call before use.
 */
class RGBGroupControlPresenter :
    AbsBasePresenter<RGBControlBaseContract.View, StrutDataSource>(StrutDataRepository()),
    RGBControlBaseContract.Presenter {

    /**
     * Sends the group's on/off and level commands; only turnOnOff and setLevel delegate to it, and
     * the other commands go through baseRepository.
     */
    val presenter = GroupControlPresenter()

    override fun start() {
    }

    /**
     * The dialog keeps the requested level even when status is false, while the shadow stores
     * level 0. For example, turnOnOff(a, 80, false) leaves mLightLevel at 80, so a later switch-on
     * or RGB change can reuse it.
     */
    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        RGBGroupBaseDialog.mStatus = status
        RGBGroupBaseDialog.mLightLevel = level
        if (RGBGroupBaseDialog != null && RGBGroupBaseDialog.isForAuto() == true) {
            val groupFirstFixObj = GroupObjectUtils.getGroupFirstFixObj(address)
            // Each colour field takes the dialog's cached value, else the group's first fixture
            // value, else 0; with mBlue null and a first-fixture blue of 120, blueRGB becomes 120.
            val shadow = AutomationShadow(addressLevel = address,
                isOn = status,
                blueRGB = RGBGroupBaseDialog.mBlue ?: groupFirstFixObj?.blue ?: 0,
                greenRGB = RGBGroupBaseDialog.mGreen ?: groupFirstFixObj?.green ?: 0,
                redRGB = RGBGroupBaseDialog.mRed ?: groupFirstFixObj?.red ?: 0,
                mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: groupFirstFixObj?.mixColorTemp
                ?: 0,
                level = if (status) level else 0
            )
            OccuAutoShadowMapUtils.setConfigState(address, shadow)
        }
        // Sent whether or not a shadow was recorded above.
        presenter.turnOnOff(address, level, status)
    }

    /**
     * Setting a level implies the light is on, so mStatus becomes true and the shadow's isOn is
     * true.
     */
    override fun setLevel(address: Int, level: Int) {
        RGBGroupBaseDialog.mLightLevel = level
        RGBGroupBaseDialog.mStatus = true

        if (RGBGroupBaseDialog != null && RGBGroupBaseDialog.isForAuto() == true) {
            val groupFirstFixObj = GroupObjectUtils.getGroupFirstFixObj(address)
            val shadow = AutomationShadow(
                isOn = true,
                addressLevel = address,
                level = level,
                blueRGB = RGBGroupBaseDialog.mBlue ?: groupFirstFixObj?.blue ?: 0,
                greenRGB = RGBGroupBaseDialog.mGreen ?: groupFirstFixObj?.green ?: 0,
                redRGB = RGBGroupBaseDialog.mRed ?: groupFirstFixObj?.red ?: 0,
                mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: groupFirstFixObj?.mixColorTemp
                ?: 0
            )
            OccuAutoShadowMapUtils.setConfigState(address, shadow)
        }
        presenter.setLevel(address, level)
    }

    override fun controlGroupColorTempK(address: Int, coldColorTempPCT: Int, level: Int) {
        // Stored as mMixColorTemp, so later RGB or on/off shadows for this group carry this value
        // as mixColorTemp.
        RGBGroupBaseDialog.mMixColorTemp = coldColorTempPCT
        RGBGroupBaseDialog.mLightLevel = level
        RGBGroupBaseDialog.mStatus = true

        if (RGBGroupBaseDialog != null && RGBGroupBaseDialog.isForAuto() == true) {
            val groupFirstFixObj = GroupObjectUtils.getGroupFirstFixObj(address)
            val configState = AutomationShadow(addressLevel = address,
                isOn = true,
                blueRGB = RGBGroupBaseDialog.mBlue ?: groupFirstFixObj?.blue ?: 0,
                greenRGB = RGBGroupBaseDialog.mGreen ?: groupFirstFixObj?.green ?: 0,
                redRGB = RGBGroupBaseDialog.mRed ?: groupFirstFixObj?.red ?: 0,
                mixColorTemp = coldColorTempPCT,
                level = level
            )
            OccuAutoShadowMapUtils.setConfigState(address, configState)
        }
        // If baseRepository is null, no command is sent, although the shadow above has already
        // been recorded. Both lambdas are empty, so the view hears nothing back from this call.
        baseRepository?.apply {
            addOperatorDisposable(controlGroupColdColorTemp(4,
                address,
                coldColorTempPCT,
                level,
                {

                },
                {

                }))
        }
    }

    /**
     * Changes only the status. The shadow's level comes from the cached mLightLevel, else the
     * first fixture's level, else 0, and it is 0 whenever status is false.
     */
    override fun controlRGBStatus(address: Int, status: Boolean) {
        RGBGroupBaseDialog.mStatus = status
        if (RGBGroupBaseDialog != null && RGBGroupBaseDialog.isForAuto() == true) {
            val groupFirstFixObj = GroupObjectUtils.getGroupFirstFixObj(address)
            val occuAutoShadowState = AutomationShadow(addressLevel = address,
                isOn = status,
                blueRGB = RGBGroupBaseDialog.mBlue ?: groupFirstFixObj?.blue ?: 0,
                greenRGB = RGBGroupBaseDialog.mGreen ?: groupFirstFixObj?.green ?: 0,
                redRGB = RGBGroupBaseDialog.mRed ?: groupFirstFixObj?.red ?: 0,
                mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: groupFirstFixObj?.mixColorTemp
                ?: 0,
                level = if (status) RGBGroupBaseDialog.mLightLevel ?: groupFirstFixObj?.level ?: 0 else 0
            )
            OccuAutoShadowMapUtils.setConfigState(address, occuAutoShadowState)
        }
        baseRepository?.apply {
            addOperatorDisposable(controlRGBGroupStatus(4,
                address,
                status,
                {

                },
                {

                }))
        }
    }

    /**
     * Replaces all three channels at once, so the shadow takes them from the arguments and falls
     * back only for level and mixColorTemp. After setLevel(a, 60), for example, the shadow here
     * gets level 60.
     */
    override fun setRGBValue(address: Int, red: Int, green: Int, blue: Int) {
        RGBGroupBaseDialog.mRed = red
        RGBGroupBaseDialog.mGreen = green
        RGBGroupBaseDialog.mBlue = blue
        RGBGroupBaseDialog.mStatus = true

        if (RGBGroupBaseDialog != null && RGBGroupBaseDialog.isForAuto() == true) {

            val groupFirstFixObj = GroupObjectUtils.getGroupFirstFixObj(address)

            val occuAutoShadowState = AutomationShadow(addressLevel = address,
                isOn = true,
                level = RGBGroupBaseDialog.mLightLevel ?: groupFirstFixObj?.level ?: 0,
                blueRGB = blue,
                greenRGB = green,
                redRGB = red,
                mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: groupFirstFixObj?.mixColorTemp
                ?: 0
            )
            OccuAutoShadowMapUtils.setConfigState(address, occuAutoShadowState)
        }

        // Registered through addOperatorDisposable in the same way as the other repository
        // commands.
        baseRepository?.apply {
            addOperatorDisposable(
                controlGroupRGB(4,
                    address,
                    red,
                    green,
                    blue,
                    {

                    },
                    {

                    }))
        }
    }

    /**
     * Adds nothing to the inherited behaviour and does not itself update the dialog fields or
     * record a shadow.
     */
    override fun controlFixtureColorTempK(address: Int, colorTempK: Int, lightLevel: Int) {
        super.controlFixtureColorTempK(address, colorTempK, lightLevel)
    }


}
