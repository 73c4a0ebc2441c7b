/*
 * Keeps the view only through a weak reference, so the presenter does not hold it in memory; the
 * view reads null before setView or after collection.
 */
package com.dranotix.tickets.base

import java.lang.ref.WeakReference

abstract class BasePresenter<V> {
    private var viewReference: WeakReference<V>? = null

    protected val view: V?
        @JvmName("attachedView") get() = viewReference?.get()

    fun setView(view: V) {
        this.viewReference = WeakReference(view)
    }

    protected fun getView(): V? {
        return viewReference?.get()
    }
}
