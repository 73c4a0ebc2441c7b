/*
 * Sealed states for module visibility handling: idle, scroll bounds from a Rect, modules shown,
 * one module viewed by index, and a View registered as already viewed.
 */
package com.dranotix.tickets.event_tickets

import android.graphics.Rect
import android.view.View

internal sealed interface ModuleVisibilityState {
    object Idle : ModuleVisibilityState
    data class InitScrollBounds(val rect: Rect) : ModuleVisibilityState
    object ReportModulesShown : ModuleVisibilityState
    data class ReportSpecificModuleViewed(val index: Int) : ModuleVisibilityState
    data class RegisterViewAsAlreadyViewed(val view: View) : ModuleVisibilityState
}
