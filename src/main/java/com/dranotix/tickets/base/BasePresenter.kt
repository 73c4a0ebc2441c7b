package com.dranotix.tickets.base

import java.lang.ref.WeakReference

internal abstract class BasePresenter<V> {
    /**
     * Held weakly; getView() returns null once the view has been collected.
     */
    private var view: WeakReference<V>? = null

    fun setView(view: V) {
        this.view = WeakReference(view)
    }

    protected fun getView(): V? {
        return view?.get()
    }
}
