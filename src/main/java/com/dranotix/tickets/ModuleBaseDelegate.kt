/*
 * Callback for an action button press, giving its title and callback value.
 */
package com.dranotix.tickets

interface ModuleBaseDelegate {
    fun userDidPressActionButton(buttonTitle: String?, callbackValue: String?)
}
