/*
 * Base for presenters that hold a view and a data source and follow the view's lifecycle. attach
 * registers the presenter as the view lifecycle's observer, so ON_START calls start() and
 * ON_DESTROY runs destroy(), which detaches, drops the disposables and the repository.
 */
package com.zentetec.lightcn.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.zentetec.lightcn.common.data.source.BaseDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class AbsBasePresenter<V : BaseView, D : BaseDataSource>(baseRepository: D?) :
        BasePresenter<V> {
    var baseView: V? = null
        private set
    var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()
    var baseRepository: D? = baseRepository
        private set

    override fun attach(v: V?) {
        baseView = v
        baseView?.lifecycle?.addObserver(this)
    }

    /**
     * clear() disposes the running requests but keeps the container usable for later adds; the
     * view's refresh and loading indicators are then reset.
     */
    override fun cancel() {
        mCompositeDisposable?.clear()
        baseView?.setRefreshing(false)
        baseView?.dismissLoading()
    }

    fun addOperatorDisposable(disposable: Disposable) {
        mCompositeDisposable?.add(disposable)
    }

    override fun detach() {
        cancel()
        baseView?.lifecycle?.removeObserver(this)
        baseView = null
    }

    override fun destroy() {
        detach()
        mCompositeDisposable = null
        this.baseRepository = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destroy()
    }
}
