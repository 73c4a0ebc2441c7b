/*
 * Names the HTTP 404 status code for comparisons with response codes.
 */
package com.dranotix.authenticationsdk.internal

internal object HttpErrorCodes {
    const val HTTP_NOT_FOUND = 404
}
