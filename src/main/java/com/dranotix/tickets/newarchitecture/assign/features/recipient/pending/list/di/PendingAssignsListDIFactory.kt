/*
 * Builds the pending-assigns list view model and ties it to the given activity. A new
 * PendingAssignsViewModel is created at once and wrapped in its Factory, and ViewModelProvider
 * uses that factory only when the activity's store holds no instance yet.
 */
package com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.di

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.common.domain.usecases.GetPendingAssigns
import com.dranotix.tickets.newarchitecture.assign.features.recipient.pending.list.presentation.PendingAssignsViewModel

class PendingAssignsListDIFactory(
    activity: ComponentActivity,
    getPendingAssignsUseCase: GetPendingAssigns
) {
    val viewModel: PendingAssignsViewModel = ViewModelProvider(
        activity,
        PendingAssignsViewModel.Factory(
            PendingAssignsViewModel(getPendingAssignsUseCase)
        )
    )[PendingAssignsViewModel::class.java]
}
