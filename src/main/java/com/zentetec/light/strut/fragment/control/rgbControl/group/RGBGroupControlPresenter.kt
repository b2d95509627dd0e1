/*
 * Sends colour, colour-temperature, on/off and level commands for a light group and, while the
 * dialog is editing an automation, also records the group's resulting state. Each control method
 * first writes its inputs into static fields on RGBGroupBaseDialog, so values chosen in one call
 * fill in the state saved by later calls. When isForAuto is true it builds an AutomationShadow
 * from those fields, falling back to the group's first fixture and then to 0, and stores it by
 * address through OccuAutoShadowMapUtils. Colour, status and temperature commands go through the
 * repository, while on/off and level are handed to a GroupControlPresenter.
 */
package com.zentetec.light.strut.fragment.control.rgbControl.group

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.fragment.control.rgbControl.RGBControlBaseContract
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlPresenter

class RGBGroupControlPresenter : AbsBasePresenter<RGBControlBaseContract.View, StrutDataSource>(StrutDataRepository()), RGBControlBaseContract.Presenter {
    /**
     * Separate group presenter that turnOnOff and setLevel delegate their commands to.
     */
    val presenter = GroupControlPresenter()

    /**
     * Only forwards to the base implementation, so unlike the other methods it updates no dialog
     * fields and records no automation state.
     */
    override fun controlFixtureColorTempK(address: Int, colorTempPCT: Int, level: Int) {
        super.controlFixtureColorTempK(address, colorTempPCT, level)
    }

    override fun setRGBValue(address: Int, red: Int, green: Int, blue: Int) {
        RGBGroupBaseDialog.mRed = red
        RGBGroupBaseDialog.mGreen = green
        RGBGroupBaseDialog.mBlue = blue
        // Choosing a colour marks the group as on, so the shadow below is also saved with status
        // true.
        RGBGroupBaseDialog.mStatus = true
        // When editing an automation, remember the chosen state for the group
        if (RGBGroupBaseDialog.isForAuto == true) {
            val fixtureObject = GroupObjectUtils.getGroupFirstFixObj(address)
            // Each value takes the dialog's value first, then the first fixture's, then 0; for
            // example, mLightLevel null and fixture level 80 gives 80.
            val level = RGBGroupBaseDialog.mLightLevel ?: fixtureObject?.level ?: 0
            val mixColorTemp = RGBGroupBaseDialog.mMixColorTemp ?: fixtureObject?.mixColorTemp ?: 0
            val automationShadow = AutomationShadow("", -1, address, -1, true, level, 0, blue, green, red, 0,0,0,0,0,0,mixColorTemp)
            OccuAutoShadowMapUtils.setConfigState(address, automationShadow)
        }

        // When baseRepository is null no command is sent. Otherwise the returned subscription is
        // registered so it can be disposed together with the presenter.
        baseRepository?.controlGroupRGB(4, address, red, green, blue,  {
            //success
        }, {
            //error
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun controlRGBStatus(address: Int, status: Boolean) {
        RGBGroupBaseDialog.mStatus = status
        if (RGBGroupBaseDialog.isForAuto == true) {
            val fixtureObject = GroupObjectUtils.getGroupFirstFixObj(address)
            val blue: Int = RGBGroupBaseDialog.mBlue ?: fixtureObject?.blue ?: 0
            val green: Int = RGBGroupBaseDialog.mGreen?: fixtureObject?.green ?: 0
            val red: Int = RGBGroupBaseDialog.mRed ?: fixtureObject?.red ?: 0
            val mixColorTemp: Int = RGBGroupBaseDialog.mMixColorTemp?: fixtureObject?.mixColorTemp?: 0
            // An off status always stores level 0, whatever level was remembered; when on, with
            // mLightLevel null and fixture level 50, it stores 50.
            val level: Int = if (status) RGBGroupBaseDialog.mLightLevel ?: fixtureObject?.level ?: 0 else 0
            val automationShadow = AutomationShadow("", -1, address, -1,status,level, 0,
                blue,green,red,0,0,0,0,0,0,mixColorTemp)
            OccuAutoShadowMapUtils.setConfigState(address, automationShadow)
        }
        baseRepository?.controlRGBGroupStatus(4, address, status,  {
            //success
        }, {
            //error
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun controlGroupColorTempK(address: Int, coldColorTempPCT: Int, level: Int) {
        // The cold percentage is kept as the mix colour temperature, which later shadows then
        // reuse.
        RGBGroupBaseDialog.mMixColorTemp = coldColorTempPCT
        RGBGroupBaseDialog.mLightLevel = level
        RGBGroupBaseDialog.mStatus = true
        if (RGBGroupBaseDialog.isForAuto == true) {
            val fixtureObject = GroupObjectUtils.getGroupFirstFixObj(address)
            val blue: Int = RGBGroupBaseDialog.mBlue ?: fixtureObject?.blue ?: 0
            val green: Int = RGBGroupBaseDialog.mGreen?: fixtureObject?.green ?: 0
            val red: Int = RGBGroupBaseDialog.mRed ?: fixtureObject?.red ?: 0
            // The temperature and level passed in are stored directly, and only the RGB values
            // fall back to the dialog or the fixture.
            val automationShadow = AutomationShadow("", -1, address,-1, true, level,0,
                blue,green,red,0,0,0,0,0,
                0,coldColorTempPCT)
            OccuAutoShadowMapUtils.setConfigState(address, automationShadow)
        }

        baseRepository?.controlGroupColdColorTemp(4, address, coldColorTempPCT, level, {
            //success
        }, {
            //error
        })?.let {
            addOperatorDisposable(
                it
            )
        }
    }

    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        RGBGroupBaseDialog.mStatus = status
        // The dialog keeps the requested level even when switching off, so turning the group back
        // on can restore it.
        RGBGroupBaseDialog.mLightLevel = level
        if (RGBGroupBaseDialog.isForAuto == true) {
            val fixtureObject = GroupObjectUtils.getGroupFirstFixObj(address)
            // Only the saved shadow gets 0 when off; the command below still receives the original
            // level.
            val newLevel = if (status) level else 0
            val blue: Int = RGBGroupBaseDialog.mBlue ?: fixtureObject?.blue ?: 0
            val green: Int = RGBGroupBaseDialog.mGreen?: fixtureObject?.green ?: 0
            val red: Int = RGBGroupBaseDialog.mRed ?: fixtureObject?.red ?: 0
            val mixColorTemp: Int = RGBGroupBaseDialog.mMixColorTemp?: fixtureObject?.mixColorTemp?: 0
            val automationShadow = AutomationShadow("", -1,address,-1, status, newLevel, 0,
                blue,green,red,0,0,0,0,
                0,0,mixColorTemp)
            OccuAutoShadowMapUtils.setConfigState(address, automationShadow)

        }
        // The original level is passed even when status is false.
        presenter.turnOnOff(address, level, status)
    }

    override fun setLevel(address: Int, level: Int) {
        RGBGroupBaseDialog.mLightLevel = level
        RGBGroupBaseDialog.mStatus = true
        if (RGBGroupBaseDialog.isForAuto == true) {
            val fixtureObject = GroupObjectUtils.getGroupFirstFixObj(address)
            val blue: Int = RGBGroupBaseDialog.mBlue ?: fixtureObject?.blue ?: 0
            val green: Int = RGBGroupBaseDialog.mGreen?: fixtureObject?.green ?: 0
            val red: Int = RGBGroupBaseDialog.mRed ?: fixtureObject?.red ?: 0
            val mixColorTemp: Int = RGBGroupBaseDialog.mMixColorTemp?: fixtureObject?.mixColorTemp?: 0
            val automationShadow = AutomationShadow("", -1,address,-1, true, level, 0,
                blue,green,red,0,0,0,0,
                0,0,mixColorTemp)
            OccuAutoShadowMapUtils.setConfigState(address, automationShadow)
        }
        // The level command is sent after the dialog fields and shadow are updated.
        presenter.setLevel(address, level)
    }

    /**
     * Nothing is loaded on start.
     */
    override fun start() {}
}
