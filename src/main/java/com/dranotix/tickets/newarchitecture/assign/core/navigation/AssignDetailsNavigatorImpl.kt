/*
 * Turns navigation requests from the pending assign details screen into nav back-stack pops,
 * activity finishes, a caller-supplied jump callback and external view intents.
 */
package com.dranotix.tickets.newarchitecture.assign.core.navigation

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.navigation.NavHostController
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.details.navigation.AssignDetailsNavigator

class AssignDetailsNavigatorImpl(
    private val activity: ComponentActivity,
    private val navController: NavHostController?,
    private val jumpToEventsScreen: (String) -> Unit
) : AssignDetailsNavigator {

    override fun close() {
        when {
            navController != null -> {
                val popped = navController.popBackStack()
                // popBackStack returns false when nothing is left to pop, so the activity is
                // finished instead and the screen still closes when it is the root destination.
                if (!popped) {
                    activity.finish()
                }
            }
            else -> activity.finish()
        }
    }

    override fun toMyTicketsScreen(eventId: String) {
        activity.finish()
        jumpToEventsScreen(eventId)
    }

    override fun goToLearnMore(url: String) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        // Skips the launch when no installed app can handle the URL, which would otherwise make
        // startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

}
