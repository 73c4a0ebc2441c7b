/*
 * Regions the locale helpers map to domain suffixes; NONE marks unmatched tags.
 */
package com.dranotix.tickets.util.locale

enum class WebLocaleType {
    US,
    AU,
    NZ,
    UK,
    IE,
    MX,
    FR,

    AT,
    PL,
    NO,
    FI,
    BE,
    CZ,
    SV,
    ZA,
    ES,
    DE,
    AE,
    NL,
    CH,
    DK,

    NONE
}
