package com.dranotix.tickets.util

import android.util.Base64

/**
 * The UTF-8 bytes of this text in Base64, on one line, e.g. "abc" gives "YWJj". Deep links pass a
 * whole query this way, so its '&' and '=' do not split the outer query.
 */
fun String.toBase64Encoded(): String = Base64.encodeToString(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
