/*
 * Checks an IP address through ConfigNetDataRepository and reports to the attached view. A
 * non-null JsonObject means the IP is valid and a null one means it is invalid, while the error
 * callback calls showError. Any handle returned by checkIpAddress is passed to
 * addOperatorDisposable.
 */
package com.zentetec.lightcn.confignetwork.fragment.ethernet

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataRepository
import com.zentetec.lightcn.confignetwork.source.ConfigNetDataSource

class RescanEthernetPresenter:
    AbsBasePresenter<RescanEthernetContract.View, ConfigNetDataSource>(ConfigNetDataRepository()),
    RescanEthernetContract.Presenter {
  override fun start() {
  }

  override fun checkCpuWithIP(ip: String) {
    baseRepository?.checkIpAddress(
        ip,
        { jsonObject: JsonObject? ->
          if (jsonObject != null) {
            baseView?.showIpValid(ip)
          } else {
            baseView?.showIpInvalid()
          }
        },
        {
          baseView?.showError()
        }
    )?.let {
      addOperatorDisposable(
          it
      )
    }
  }
}
