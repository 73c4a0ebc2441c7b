/*
 * Base for title-less dialogs whose subclasses call onButtonClicked with a button index; the
 * listener is optional.
 */
package com.dranotix.tickets.customui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window

/**
 * A dialog whose buttons report to one [ResultListener] with the index of the pressed button;
 * every button closes the dialog once the listener ran.
 */
abstract class AuroraBaseDialog(context: Context) : Dialog(context) {

    fun interface ResultListener {
        /**
         * [which] is the index of the button, in the order the buttons were added.
         */
        fun onResult(dialog: AuroraBaseDialog, which: Int)
    }

    private var resultListener: ResultListener? = null

    init {
        // Window features must be requested before content is set, so this runs in init, ahead of
        // any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    fun setResultListener(listener: ResultListener?) {
        resultListener = listener
    }

    protected fun onButtonClicked(which: Int) {
        // The listener runs while the dialog is still showing; without a listener the button only
        // closes it.
        resultListener?.onResult(this, which)
        dismiss()
    }
}
