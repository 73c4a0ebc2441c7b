/*
 * Device countries the selector distinguishes; OTHER covers any without its own constant.
 */
package com.dranotix.tickets.newarchitecture.assign.features.countryselector.data.model

enum class CountryType {
    US, CA, MX, UK, IE, AU, NZ, OTHER
}
