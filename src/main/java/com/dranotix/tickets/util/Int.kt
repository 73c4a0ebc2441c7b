/*
 * Returns a string whose length is the receiver, with each character drawn from a–z, A–Z and 0–9;
 * zero or a negative receiver gives an empty string.
 */
package com.dranotix.tickets.util

import kotlin.random.Random

fun Int.generateRandomString(): String {
    var result = (('a'..'z') + ('A'..'Z') + ('0'..'9')).run {
        (1..this@generateRandomString).map {
            Random.nextInt(0, size)
                .let { index -> get(index) }
        }.joinToString("")
    }
    return result
}
