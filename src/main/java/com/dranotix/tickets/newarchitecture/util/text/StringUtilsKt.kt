package com.dranotix.tickets.newarchitecture.util.text

/**
 * Checks if the String is null or empty, and if so replaces it with the output of the passed defaultValue function.
 * @return The string if it is not null or empty, otherwise the value of defaultValue
 */
inline fun <R : CharSequence> R?.ifNullOrEmpty(
            defaultValue: () -> R
        ): R = if (this == null || this.isEmpty()) defaultValue() else this


/**
 * Returns true when this string is not null or empty and differs from obj.
 */
fun String?.compareNotNullAndEquals( obj: String?): Boolean {
    if (this.isNullOrEmpty()) return false
    // The comparison is case-sensitive, and a null obj counts as different, so this returns true.
    return !this.equals(obj, false)
}
