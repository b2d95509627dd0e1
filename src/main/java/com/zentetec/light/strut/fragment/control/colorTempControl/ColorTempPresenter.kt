/*
 * Extension functions let the fixture and group control presenters send a cold colour temperature
 * percentage plus level through their repository, registering each returned disposable with the
 * presenter.
 */
package com.zentetec.light.strut.fragment.control.colorTempControl

import com.zentetec.light.strut.fragment.control.singleControl.FixtureControlPresenter
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlPresenter
import io.reactivex.functions.Consumer

// Responses and errors of these control commands are ignored.
fun FixtureControlPresenter.controlFixtureColdColorTempK(address:Int,coldColorTempPCT: Int,level: Int) {
    // A null baseRepository means no command is sent.
    baseRepository?.apply {
        addOperatorDisposable(controlFixtureColdColorTemp(4, address,coldColorTempPCT,level,Consumer {  },Consumer {  }))
    }
}

fun GroupControlPresenter.controlGroupColorTempK(address:Int,coldColorTempPCT: Int,level: Int) {
    baseRepository?.apply {
        // Same call as the fixture version, sent to a group address.
        addOperatorDisposable(controlGroupColdColorTemp(4, address,coldColorTempPCT,level,Consumer {  },Consumer {  }))
    }
}
