/*
 * Covers the screen with a modal Compose dialog holding an indeterminate spinner, so the user
 * cannot interact while a request is in flight.
 */
package com.dranotix.tickets.newarchitecture.assign.common.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A spinner over the screen while a request runs; it can't be dismissed by the user.
 */
@Composable
fun ProgressDialog() {
    // With onDismissRequest empty and both dismiss options off, the dialog goes away only when the
    // caller stops composing ProgressDialog.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Box(modifier = Modifier.padding(16.dp)) {
            CircularProgressIndicator()
        }
    }
}
