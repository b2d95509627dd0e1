/*
 * Adds colour-temperature commands to the fixture and group presenters as extension functions.
 * Each one forwards the address, temperature and level to the repository with a fixed first
 * argument of 4, and registers the returned disposable with the presenter. Both callbacks are
 * empty, so success and failure have no visible effect. When baseRepository is null, nothing is
 * sent.
 */
package com.zentetec.lightcn.strut.fragment.control.colorTempControl

import com.zentetec.lightcn.common.data.bean.FixtureControlResponse
import com.zentetec.lightcn.common.data.bean.GroupControlResponse
import com.zentetec.lightcn.strut.fragment.control.singleControl.FixtureControlPresenter
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlPresenter

/**
 * [FixtureControlPresenter] 控制单灯-色温
 */
fun FixtureControlPresenter.controlFixtureColdColorTempK(
    address: Int,
    coldColorTempPCT: Int,
    level: Int
) {
    // The disposable is handed to addOperatorDisposable rather than dropped.
    baseRepository?.let {
        addOperatorDisposable(
            it.controlFixtureColdColorTemp(
                4,
                address,
                coldColorTempPCT,
                level,
                { response: FixtureControlResponse -> },
                { e: Throwable -> }
            )
        )
    }
}

/**
 * [GroupControlPresenter] 控制组-色温
 */
fun GroupControlPresenter.controlGroupColorTempK(
    address: Int,
    coldColorTempPCT: Int,
    level: Int
) {
    // Same flow as the fixture version, but calls the repository's group command.
    baseRepository?.let {
        addOperatorDisposable(
            it.controlGroupColdColorTemp(
                4,
                address,
                coldColorTempPCT,
                level,
                { response: GroupControlResponse -> },
                { e: Throwable -> }
            )
        )
    }
}
