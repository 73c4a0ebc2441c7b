/*
 * Hosts the recipient's pending-assign screens in a Compose NavHost that always starts on the
 * pending list. Without the bridge from AssignInjector it closes at once. Otherwise it gives
 * AssignInjector the nav controller, sets up the details feature once for that controller, and
 * registers the list screen and the details graph. On a first launch whose intent carries an event
 * id, an assign id and a source, it goes straight to those details and drops the list from the
 * back stack.
 */
package com.dranotix.tickets.newarchitecture.assign.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dranotix.tickets.newarchitecture.assign.core.di.AssignInjector
import com.dranotix.tickets.newarchitecture.assign.core.navigation.PendingAssignsNavigatorImpl
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.navigation.AssignDetailsRoutes
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.ui.assignDetailsNavGraph
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.navigation.PendingTransfersRoutes
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.ui.PendingAssignsScreen

/**
 * The recipient's side of assigns: the list of pending assigns and the details of one, where it is
 * accepted. Started by the events list banner, with "eventId", "assignId" and "source" when a single
 * assign is pending (it then opens on its details), without them for the list. The caller has run
 * AssignInjector.initPendingAssignsList.
 */
class AssignActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val psdkBridge = AssignInjector.getPSDKBridge()
        // Nothing can be built without the bridge, so the activity closes before any content is
        // set.
        if (psdkBridge == null) {
            finish()
            return
        }
        val eventId = intent.getStringExtra(AssignDetailsRoutes.ASSIGN_DETAILS_EVENT_ID_ARG)
        val assignId = intent.getStringExtra(AssignDetailsRoutes.ASSIGN_DETAILS_ASSIGN_ID_ARG)
        // All three extras are needed for the jump to details; if any one is missing, only the
        // list is shown.
        val source = intent.getStringExtra(AssignDetailsRoutes.ASSIGN_DETAILS_SOURCE_ARG)

        setContent {
            MaterialTheme {
                val navController = rememberNavController()
                // The details navigator takes the controller current when it is built.
                remember(navController) {
                    // Set before initAssignDetails, because the details navigator takes whichever
                    // controller is current when it is built.
                    AssignInjector.navHostController = navController
                    AssignInjector.initAssignDetails(this, psdkBridge)
                }
                NavHost(navController = navController, startDestination = PendingTransfersRoutes.PENDING_TRANSFERS) {
                    composable(PendingTransfersRoutes.PENDING_TRANSFERS) {
                        PendingAssignsScreen(
                            AssignInjector.pendingAssignsListViewModel,
                            PendingAssignsNavigatorImpl(navController)
                        )
                    }
                    // lazy defers reading assignDetailsViewModel until the graph first asks for
                    // it.
                    assignDetailsNavGraph(lazy { AssignInjector.assignDetailsViewModel }, AssignInjector.assignDetailsNavigator)
                }
                // The null savedInstanceState limits the jump to the first launch. After
                // recreation the saved back stack is restored instead of navigating a second time.
                if (savedInstanceState == null && eventId != null && assignId != null && source != null) {
                    // Keyed on Unit, so the navigation runs once while this part of the
                    // composition stays.
                    LaunchedEffect(Unit) {
                        // The details replace the list, so closing them leaves the activity.
                        navController.navigate(AssignDetailsRoutes.getAssignDetailsRoute(eventId, assignId, source)) {
                            popUpTo(PendingTransfersRoutes.PENDING_TRANSFERS) { inclusive = true }
                        }
                    }
                }
            }
        }
    }
}
