/*
 * Shows a modal bottom sheet with one message and one action; the caller owns the SheetState and
 * decides when the sheet is composed, and this function keeps no state of its own.
 */
package com.dranotix.tickets.newarchitecture.assign.common.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Bottom sheet with a title, a message and one button. The button and a dismissal both call
 * onAction, so the caller clears the flag that shows the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WarningSheet(
    state: SheetState,
    title: String,
    body: String,
    action: String,
    onAction: () -> Unit,
) {
    // The caller cannot tell a swipe down or an outside tap from a press on the button, since both
    // arrive as the same onAction call.
    ModalBottomSheet(onDismissRequest = onAction, sheetState = state, containerColor = Color.White) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = title, style = MaterialTheme.typography.titleLarge)
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = body, style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(16.dp))
            Button(onClick = onAction, modifier = Modifier.fillMaxWidth()) {
                Text(text = action)
            }
            // The trailing spacer keeps the button clear of the sheet's bottom edge.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
