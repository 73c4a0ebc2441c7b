/*
 * Thin wrappers that forward debug, info and error lines to android.util.Log. A null message is
 * written as empty text, and Java callers may leave out the throwable.
 */
package com.dranotix.tickets.util

/**
 * The SDK's logger: every tickets class logs through here, and it writes to Android's log.
 */
object Log {

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) {
        android.util.Log.d(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, throwable: Throwable? = null) {
        android.util.Log.i(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) {
        android.util.Log.e(tag, message.orEmpty(), throwable)
    }
}
