/*
 * Joins entries as unencoded key=value pairs separated by '&', in iteration order; {a=1, b=2}
 * gives a=1&b=2.
 */
package com.dranotix.tickets.util

fun Map<String, String>.buildUrlPath(): String {
    var str = StringBuilder()
    var i = 0
    for (entry in this) {
        if (i > 0) str.append('&')
        str.append(entry.key)
        str.append('=')
        str.append(entry.value)
        i++
    }
    return str.toString()
}
