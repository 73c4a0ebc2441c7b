/*
 * A callback, usable as a Kotlin lambda, that reports whether a step succeeded or why it failed.
 */
package com.dranotix.tickets.login

/**
 * Told when an asynchronous step ends: whether it succeeded and, if not, why.
 */
fun interface CompletionCallback {
    fun onCompletion(success: Boolean, error: String?)
}
