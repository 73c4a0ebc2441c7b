/*
 * Chooses between the default look and a custom look for the special screens.
 */
package com.belrelia.sdk.ui.data.repositories

/** The look of the special (mobile id) screens; stored by ordinal, so DEFAULT stays first. */
enum class SpecialTheme {
    DEFAULT,
    Custom
}
