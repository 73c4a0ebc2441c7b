/*
 * Draws the events-list banner announcing pending assigns; the host decides whether to show it and
 * what a tap does.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.banner.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp
import com.dranotix.tickets.R

/**
 * The events list banner telling how many assigned tickets wait to be accepted; a tap opens them.
 */
@Composable
fun PendingAssignsBanner(
    itemsCount: Int,
    onClick: () -> Unit
) {
    // The background is a fixed hex colour, not a theme colour, so it ignores AssignTheme and the
    // host's branding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(android.graphics.Color.parseColor("#024ddf")))
            .clickable(onClick = onClick)
            .padding(16.dp)
    ) {
        // itemsCount goes in twice, to pick the plural form and to fill the format argument, so 1
        // gives the singular text with 1.
        Text(
            text = pluralStringResource(R.plurals.tickets_assign_pending_banner, itemsCount, itemsCount),
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
