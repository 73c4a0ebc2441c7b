/*
 * Shows Android toasts from either a string resource or a literal message. The resource overloads
 * resolve the text with getString and pass it to one private show, which picks LENGTH_LONG or
 * LENGTH_SHORT. A null context, or a null or empty message, shows nothing.
 */
package com.dranotix.tickets.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object TmxToast {

    @JvmStatic
    fun showLong(context: Context?, @StringRes messageResId: Int) {
        show(context, messageResId, true)
    }

    @JvmStatic
    fun showShort(context: Context?, @StringRes messageResId: Int) {
        show(context, messageResId, false)
    }

    @JvmStatic
    fun showShort(context: Context?, message: String?) {
        show(context, message, false)
    }

    fun showLong(context: Context?, message: String?) {
        show(context, message, true)
    }

    private fun show(context: Context?, @StringRes messageResId: Int, isLong: Boolean) {
        // Returning here means getString is never called without a context.
        context ?: return
        show(context, context.getString(messageResId), isLong)
    }

    private fun show(context: Context?, message: String?, isLong: Boolean) {
        if (context == null || message.isNullOrEmpty()) return
        val duration = if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(context, message, duration).show()
    }
}
