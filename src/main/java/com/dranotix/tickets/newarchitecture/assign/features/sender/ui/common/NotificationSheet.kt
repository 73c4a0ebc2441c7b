package com.dranotix.tickets.newarchitecture.assign.features.sender.ui.common

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dranotix.tickets.R
import com.dranotix.tickets.newarchitecture.assign.common.ui.WarningSheet

/**
 * Bottom sheet telling the sender something; OK or a dismissal calls onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationSheet(
    state: SheetState,
    title: String,
    body: String,
    onDismiss: () -> Unit,
) = WarningSheet(state, title, body, stringResource(R.string.tickets_assign_ok), onDismiss)
