/*
 * Plain error value with an integer code defaulting to 500 and a fixed default message.
 */
package com.dranotix.authenticationsdk

class Error(val code: Int = 500, val message: String = "Generic error")
