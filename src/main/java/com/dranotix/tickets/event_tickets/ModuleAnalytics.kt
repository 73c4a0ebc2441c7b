/*
 * Tracks which child modules of a scrolling container a user has seen and reports them as
 * analytics events. Each scroll change starts a coroutine that collects visibility states from
 * actionsHandler. Those states fill in the scroll view's bounds, record viewed views in a shared
 * set, or send events through handler. The set is read by actionsHandler and written here, so it
 * persists across scrolls.
 */
package com.dranotix.tickets.event_tickets

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleCoroutineScope
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ModuleAnalytics(
    private val handler: UserAnalyticsDelegate.Handler,
    private val actionsHandler: ModuleVisibilityActionHandler,
    private val coroutineScope: LifecycleCoroutineScope,
    private val scrollView: ScrollView,
    private val container: LinearLayout

) {
    /**
     * Holds views already recorded as viewed. It is never cleared.
     */
    private val map = hashSetOf<View>()

    /**
     * Each call registers one more scroll listener.
     */
    operator fun invoke() {
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            // A new coroutine starts per scroll event, so several collections may run at once.
            coroutineScope.launch {
                actionsHandler(map, scrollView, container)
                    .collect {
                        when (it) {
                            ModuleVisibilityState.Idle -> Unit

                            is ModuleVisibilityState.InitScrollBounds -> {
                                // getHitRect fills the state's rect in place.
                                scrollView.getHitRect(it.rect)
                            }

                            is ModuleVisibilityState.RegisterViewAsAlreadyViewed -> {
                                // Adding a view that is already present leaves the set unchanged.
                                map.add(it.view)
                            }

                            ModuleVisibilityState.ReportModulesShown ->
                                handler.sendAnalyticsEvent(UserAnalyticsDelegate.AnalyticsData(FIRST_MODULE_VIEWED))

                            is ModuleVisibilityState.ReportSpecificModuleViewed ->
                                handler.sendAnalyticsEvent(UserAnalyticsDelegate.AnalyticsData("$MODULE_VIEWED ${it.index}"))
                        }
                    }
            }
        }
    }

    companion object {
        private const val FIRST_MODULE_VIEWED = "FIRST MODULE VIEWED"
        private const val MODULE_VIEWED = "MODULE VIEWED: "
    }
}
