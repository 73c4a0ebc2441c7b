/*
 * Compares e-mails or phones for sameness, as a plain two-argument function and as an infix
 * extension.
 */
package com.dranotix.tickets.newarchitecture.assign.common.ui

/**
 * True when both values are present, not blank and equal ignoring case, so two missing e-mails or
 * phones never count as the same person.
 */
fun isEqualsTo(first: String?, second: String?): Boolean =
    !first.isNullOrBlank() && !second.isNullOrBlank() && first.equals(second, ignoreCase = true)

/**
 * JvmName stops the extension from clashing on the JVM with the top-level function, since both
 * compile to isEqualsTo(String, String).
 */
@JvmName("isEqualsToValue")
infix fun String?.isEqualsTo(other: String?): Boolean = isEqualsTo(this, other)
