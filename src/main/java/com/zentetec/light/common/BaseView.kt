package com.zentetec.light.common

import androidx.lifecycle.LifecycleOwner

/**
 * Parent of every screen's Contract.View. Fragments and dialog fragments implement it through
 * BaseFragment and BaseDialogFragment; presenters observe its lifecycle.
 */
interface BaseView : LifecycleOwner {

    fun setRefreshing(enable: Boolean)

    fun dismissLoading()

    /**
     * A request failed before any answer came back.
     */
    fun showError()
}
